/*
 * Lets the user check, delete and reorder user playlists. Categories are queried on an RxJava I/O
 * thread, filtered to playlistType 0, sorted, and kept in a list shared with
 * CheckablePlaylistAdapter. The check flag lives on each category object, so the row checkboxes,
 * the select-all box, the title count and the delete button all read and write the same objects.
 * Dragging swaps order values between two entries. Those values are written back only in
 * onDestroy, where the pending query is disposed, every listed category is saved, and the last
 * entry's order is stored in settings.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.adapter.CheckablePlaylistAdapter;
import cloud.renbevo.free.music.player.app.data.PlaylistCategoryQuery;
import cloud.renbevo.free.music.player.app.greendao.entity.MusicPlaylistCategory;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.ToastUtils;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.storage.PlaylistManager;
import cloud.renbevo.free.music.player.app.view.DragListView;
import cloud.renbevo.free.music.player.app.view.FontCheckBox;

import com.flurry.android.FlurryAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class PlayListActivity extends BaseActivity implements View.OnClickListener {

    private List<MusicPlaylistCategory> playlists;
    private CheckablePlaylistAdapter playlistAdapter;
    private final CompositeDisposable disposables = new CompositeDisposable();

    private DragListView playlistView;
    private TextView titleView;
    private FontCheckBox selectAllBox;
    private TextView deleteButton;

    private void findViews() {

        playlistView = (DragListView) findViewById(R.id.list_view);

        titleView = (TextView) findViewById(R.id.title);
        // The title starts at a count of 0 because nothing is checked yet.
        titleView.setText(String.format(getResources().getString(R.string.playlist_title), 0));

        selectAllBox = (FontCheckBox) findViewById(R.id.checkbox);

        deleteButton = (TextView) findViewById(R.id.delete);
    }

    private void initAdapter() {
        playlists = new ArrayList<>();
        playlistAdapter = new CheckablePlaylistAdapter(this, playlists, new CheckablePlaylistAdapter.PlaylistCheckListener() {
            @Override
            public void onItemCheckChange(boolean checked, int position) {
                // The count is rebuilt by scanning the whole list instead of using the callback's
                // arguments, so it stays right whichever row changed. With 3 playlists and 2
                // checked, the title shows 2 and select-all is cleared; checking the third makes 3
                // equal the size, so select-all is set.
                int checkedCount = 0;
                for (MusicPlaylistCategory playlist : playlists) {
                    if (playlist.isCheck()) {
                        checkedCount++;
                    }
                }
                titleView.setText(String.format(getResources().getString(R.string.playlist_title), checkedCount));
                selectAllBox.setChecked(checkedCount == playlists.size());

                if(checkedCount == 0){
                    // With nothing checked, the background colour comes through
                    // SkinCompatResources, so it follows the active skin.
                    deleteButton.setBackgroundColor(SkinCompatResources.getColor(PlayListActivity.this, R.color.theme_colorMainHighlight));
                    deleteButton.setTextColor(getResources().getColor(R.color.txtContentDark));
                }else {
                    deleteButton.setBackgroundColor(getResources().getColor(R.color.check_red));
                    deleteButton.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
        playlistView.setAdapter(playlistAdapter);
        loadPlaylists();
    }

    private void bindListeners() {
        findViewById(R.id.back).setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        selectAllBox.setOnCheckedChangeListener(new FontCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChange(boolean isChecked) {
                // Select-all writes the flag onto every category and then redraws the rows. The
                // title uses the list size or 0 directly, without a recount.
                for (MusicPlaylistCategory playlist : playlists) {
                    playlist.setCheck(isChecked);
                }
                titleView.setText(String.format(getResources().getString(R.string.playlist_title), isChecked ? playlists.size() : 0));
                if (isChecked) {
                    deleteButton.setBackgroundColor(getResources().getColor(R.color.check_red));
                    deleteButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    deleteButton.setBackgroundColor(getResources().getColor(R.color.not_check_gray));
                    deleteButton.setTextColor(getResources().getColor(R.color.txtContentDark));
                }
                playlistAdapter.notifyDataSetChanged();
            }
        });

        playlistView.setOnDragListener(new DragListView.DragListener() {
            @Override
            public void onDrag(int srcPos, int dstPos) {
                // Only the playlistOrder values of the two entries are swapped; list positions are
                // not touched here. If the source has order 5 and the destination has order 2, the
                // source becomes 2 and the destination becomes 5. The new values are persisted
                // only in onDestroy.
                long order = playlists.get(srcPos).getPlaylistOrder();
                playlists.get(srcPos).setPlaylistOrder(playlists.get(dstPos).getPlaylistOrder());
                playlists.get(dstPos).setPlaylistOrder(order);
            }
        });


    }

    private void loadPlaylists() {
        // The query runs on the io scheduler and delivers to the main thread. Its Disposable is
        // kept in the composite so that onDestroy can cancel it.
        disposables.add(PlaylistCategoryQuery.getAllMusicPlayListCategory(this).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MusicPlaylistCategory>>() {
                    @Override
                    public void accept(List<MusicPlaylistCategory> categories) throws Exception {
                        playlists.clear();
                        for (MusicPlaylistCategory category : categories) {
                            // Only categories of type 0 are listed; categories of other types are
                            // left out.
                            if (category.getPlaylistType() == 0)
                                playlists.add(category);
                        }
                        Collections.sort(playlists);
                        playlistAdapter.notifyDataSetChanged();
                        // Once no type-0 playlists remain, for example after the last one is
                        // deleted, the screen closes itself.
                        if (playlists.size() == 0) {
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On a query error the list is emptied so that no stale rows remain.
                        playlists.clear();
                        playlistAdapter.notifyDataSetChanged();
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.delete:
                // Collects the checked categories. With none checked it only shows a toast;
                // otherwise it deletes them, shows a toast, and reloads the list from the
                // database.
                List<MusicPlaylistCategory> delete = new ArrayList<>();
                for (MusicPlaylistCategory playlist : playlists) {
                    if (playlist.isCheck()) {
                        delete.add(playlist);
                    }
                }
                if (delete.size() == 0) {
                    ToastUtils.showToast(this, getResources().getString(R.string.playlist_select));
                } else {
                    PlaylistManager.deletePlaylistCategory(this, delete);
                    ToastUtils.showToast(this, getResources().getString(R.string.playlist_delete_success));
                    loadPlaylists();
                    FlurryAgent.logEvent("Playlist- 删除歌单");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_list);
        CommonUtils.translateStatusBar(this);
        findViews();
        initAdapter();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending load so that its callback does not run after the screen is gone.
        disposables.dispose();
        // Saves the whole list, including any order values swapped by dragging.
        PlaylistManager.updatePlaylistCategory(this, playlists);
        if(playlists.size()>0){
            // Stores the order of the last entry in the list. This is skipped when the list is
            // empty, which keeps get(size - 1) from being called with -1.
            SettingsPrefs.getInstance(this).setPlayListMaxOrder(playlists.get(playlists.size()-1).getPlaylistOrder());
        }
        super.onDestroy();
    }
}
