/*
 * Shows music folders in a RecyclerView, opens a folder detail screen on tap, and shows a menu for
 * each folder. Folders load only when a ListState event with state 1 arrives. The repository query
 * runs on an io thread, and showFolders applies the result on the main thread, creating the
 * adapter once and reusing it afterwards. A TypeHolder event of type 3 removes the folder whose
 * menu was opened last, which selectedPosition tracks.
 */
package cloud.renbevo.free.music.player.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.activity.FolderDetailActivity;
import cloud.renbevo.free.music.player.app.adapter.FolderAdapter;
import cloud.renbevo.free.music.player.app.callback.MusicMenuListener;
import cloud.renbevo.free.music.player.app.data.FolderRepository;
import cloud.renbevo.free.music.player.app.event.ListState;
import cloud.renbevo.free.music.player.app.event.TypeHolder;
import cloud.renbevo.free.music.player.app.greendao.entity.FolderInfo;
import cloud.renbevo.free.music.player.app.music.utils.MusicMenuUtil;
import cloud.renbevo.free.music.player.app.view.decoration.DividerItemDecoration;

import com.flurry.android.FlurryAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文件夹列表Fragment
 */
public class FolderListFragment extends BaseLoadingFragment implements MusicMenuListener {

    private View rootView;
    private RecyclerView recyclerView;
    private FolderAdapter adapter;
    private List<FolderInfo> folders;
    /**
     * Position whose menu was opened last, set by onMusicMenu; it is -1 until then and is not
     * reset after a removal.
     */
    private int selectedPosition = -1;

    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.folders_recycler_view);
    }


    @Override
    protected String getStatisticStayName() {
        return null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused, but the RecyclerView lookup, the layout
        // manager and the loading views are set up again on every call, which also puts the
        // loading view back into its loading state.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_folders, null);
        }
        initRecyclerView();
        setupLayoutManager();
        initLoadingData(rootView);
        registerEvent();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEvent();
    }

    @Override
    public void onItemClick(View v, int position, Object data) {
        FlurryAgent.logEvent("Folders-点击进入详情");
        FolderInfo folder = (FolderInfo) data;
        Intent intent = new Intent(getActivity(), FolderDetailActivity.class);
        intent.putExtra("folder_path", folder.getFolderRoot());
        intent.putExtra("folder_name", folder.getFolderName());
        getActivity().startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicDeleteUpdateEvent(TypeHolder typeHolder) {
        // Type 3 removes the folder whose menu was opened last. The guard returns when no folders
        // are loaded, no menu has been opened yet, or the index is past the end, for example
        // selectedPosition 3 with three folders.
        if (typeHolder.getType() == 3) {
            if (folders == null || selectedPosition == -1 || folders.size() <= selectedPosition) return;
            folders.remove(selectedPosition);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMusicMenu(int position, Object data) {
        FlurryAgent.logEvent("Folders-点击菜单");
        selectedPosition = position;
        // The menu receives data converted with String.valueOf, so a null data arrives as the text
        // "null".
        MusicMenuUtil.showMusicMenuFolderRoot(getActivity().getFragmentManager(), String
                .valueOf(data));
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @SuppressLint("CheckResult")
    public void onMusicUpdateEvent(ListState listState) {
        // Only state 1 starts a query; any other state leaves the current list unchanged. A failed
        // query is shown as an empty folder list, which switches to the empty view.
        if (listState.getState() == 1) {
            FolderRepository.getAllFolders(getActivity())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<FolderInfo>>() {
                        @Override
                        public void accept(List<FolderInfo> folderInfoList) throws Exception {
                            showFolders(folderInfoList);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            showFolders(new ArrayList<FolderInfo>());
                        }
                    });
        }
    }

    /**
     * Replaces the folders reference instead of editing the old list, so on later calls the new
     * list reaches the adapter through setFolderInfoDataList.
     */
    private void showFolders(List<FolderInfo> folderList) {
        folders = folderList;
        if (adapter == null) {
            adapter = new FolderAdapter(getActivity(), folders);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
            // The divider is added only when the adapter is first created, so repeated refreshes
            // do not stack decorations; it is skipped when the fragment has no activity.
            if(getActivity()!=null)
                recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 0,
                    true, (int) getResources().getDimension(R.dimen.recycleView_divider), R.color
                    .color_common_content_lines, (int) getResources().getDimension(R.dimen.dp76), 0));
        } else {
            adapter.setFolderInfoDataList(folders);
            adapter.notifyDataSetChanged();
        }
        // An empty result shows the empty view, and any other size shows the list.
        endLoading(folders.size() == 0 ? false : true);
    }

    private void setupLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(layoutManager);
    }


    @Override
    public void onResume() {
        super.onResume();


    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
