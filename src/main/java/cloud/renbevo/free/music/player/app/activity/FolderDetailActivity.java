/*
 * Lists the tracks under a folder path passed as an intent extra. LocalMusicQuery loads them off
 * the main thread with RxJava, and they appear in a vertical RecyclerView once the result arrives.
 * Tapping a row plays the whole list from that position with a folder-specific source type.
 * Opening a row's menu remembers its position, so a later delete event can remove that row.
 * EventBus handlers, registered in onCreate and unregistered in onDestroy, keep the playing-track
 * highlight in step with the player.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.adapter.MusicListAdapter;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.callback.MusicMenuListener;
import cloud.renbevo.free.music.player.app.data.LocalMusicQuery;
import cloud.renbevo.free.music.player.app.event.InitState;
import cloud.renbevo.free.music.player.app.event.TypeHolder;
import cloud.renbevo.free.music.player.app.music.MusicPlayerManager;
import cloud.renbevo.free.music.player.app.music.PlayerController;
import cloud.renbevo.free.music.player.app.music.utils.MusicMenuUtil;
import cloud.renbevo.free.music.player.app.music.utils.SourceTypeUtil;
import cloud.renbevo.free.music.player.app.network.CommonUtils;

import com.flurry.android.FlurryAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FolderDetailActivity extends BaseActivity implements View.OnClickListener, MusicMenuListener {

    private String folderPath;
    private MusicListAdapter adapter;
    private RecyclerView recyclerView;
    private TextView titleView;
    private View backView;
    /**
     * This is the same list the adapter was built with, so removing from it and notifying the
     * adapter updates the view.
     */
    private List<MusicInfo> musicList;
    /**
     * Stays -1 until a row menu is opened. onMusicMenu sets it and the delete handler reads it.
     */
    private int clickedPosition = -1;

    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.folder_recycler_view);
        backView = findViewById(R.id.back_press_font_view);
        titleView = (TextView) findViewById(R.id.title_name);
    }

    private void initData() {
        folderPath = getIntent().getStringExtra("folder_path");
        titleView.setText(getIntent().getStringExtra("folder_name"));
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // Runs after folderPath has been read, because the query depends on it.
        loadFolderMusic();
    }

    private void bindListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void loadFolderMusic() {
        // The result is delivered on the main thread, and the adapter is created only then. Until
        // the first result arrives, adapter and musicList are null, and the handlers that use them
        // check for this.
        LocalMusicQuery.getMusicByFolderRoot(this, folderPath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MusicInfo>>() {
                    @Override
                    public void accept(List<MusicInfo> musicInfoList) throws Exception {
                        musicList = musicInfoList;
                        adapter = new MusicListAdapter(FolderDetailActivity.this, musicList);
                        adapter.setOnItemClickListener(FolderDetailActivity.this);
                        recyclerView.setAdapter(adapter);
                        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                    }
                });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_detail);
        CommonUtils.translucentStatusBar(this);
        findViews();
        initData();
        bindListeners();
        registerEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEvent();
    }

    @Override
    public void onItemClick(View itemView, int position, Object item) {
        FlurryAgent.logEvent("Folders-点击直接播放");
        // The item is cast to the whole track list rather than a single track, and position
        // indexes into that list.
        List<MusicInfo> playList = (List<MusicInfo>) item;
        PlayerController.getInstance().play(this, playList, position, SourceTypeUtil.getFolderSourceType(folderPath));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicDeleteUpdateEvent(TypeHolder typeHolder) {
        // A type 0 event removes the row whose menu was last opened; for example, opening the menu
        // on position 3 of 5 rows leaves 4 rows. The size check skips positions that are no longer
        // in the list.
        if (typeHolder.getType() == 0 && musicList != null && clickedPosition != -1 && musicList.size() > clickedPosition) {
            musicList.remove(clickedPosition);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicPlayStatusEvent(InitState initState) {
        // An init event marks the current track. State 4 clears the marker, and any other state
        // redraws only the row at the current play position.
        if (initState.isInit()) {
            if (adapter != null) {
                adapter.setMusicPlayInfo(MusicPlayerManager.getInstance().getMusicPlayMessage().getCurrentPlayMusicInfo());
            }
        } else {
            switch (initState.getState()) {
                case 4:
                    if (adapter != null) {
                        adapter.setMusicPlayInfo(null);
                    }
                    break;
                default:
                    if (adapter != null) {
                        adapter.notifyItemChanged(adapter.getCurrentPlayItemPosition());
                    }
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            // The playing track may have changed while the page was hidden, so the highlight is
            // refreshed on return.
            adapter.refreshPlayLocationState();
        }
    }

    @Override
    public void onMusicMenu(int position, Object object) {
        clickedPosition = position;
        MusicMenuUtil.showMusicMenu(getFragmentManager(), (MusicInfo) object);
    }
}
