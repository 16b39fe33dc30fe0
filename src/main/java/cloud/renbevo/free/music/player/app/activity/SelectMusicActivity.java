/*
 * Lets the user tick local songs to add to a playlist. initAdapter sets up a list adapter over
 * musicList and starts an asynchronous load that fills it with every local song not already in the
 * intent's list, compared by getData. Item checks and the select-all box both keep the title's
 * count up to date. The complete button passes the checked songs and the intent's playlist
 * category to PlaylistManager.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.adapter.SelectMusicAdapter;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.data.LocalMusicQuery;
import cloud.renbevo.free.music.player.app.greendao.entity.MusicPlaylistCategory;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.ToastUtils;
import cloud.renbevo.free.music.player.app.storage.PlaylistManager;
import cloud.renbevo.free.music.player.app.view.FontCheckBox;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectMusicActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    /**
     * Shared by the adapter, the listeners and loadMusic. It is refilled in place and assigned
     * only in initAdapter, so the adapter keeps seeing the same list.
     */
    private List<MusicInfo> musicList;
    private SelectMusicAdapter adapter;
    private TextView titleText;
    private FontCheckBox selectAllBox;

    /**
     * Binds views, with the title starting at 0 songs. It must run before initAdapter, which
     * sets the adapter on listView.
     */
    private void findViews() {
        listView = findViewById(R.id.list_view);
        titleText = findViewById(R.id.title);
        titleText.setText(String.format(getResources().getString(R.string.song_args), 0));
        selectAllBox = findViewById(R.id.checkbox);
    }

    private void initAdapter() {

        musicList = new ArrayList<>();
        // After any item toggles, recounts every checked item rather than adjusting by one, then
        // sets the title count. The select-all box is ticked only when all items are checked; an
        // empty list counts as all checked, since 0 equals 0.
        adapter = new SelectMusicAdapter(this, musicList, new SelectMusicAdapter.OnItemCheckChangeListener() {
            @Override
            public void onItemCheckChange(boolean check, int position) {
                int sum = 0;
                for (MusicInfo musicInfo : musicList) {
                    if (musicInfo.isChecked()) {
                        sum++;
                    }
                }
                titleText.setText(String.format(getResources().getString(R.string.song_args), sum));
                boolean allChecked = (sum == musicList.size());
                selectAllBox.setChecked(allChecked);
            }
        });
        listView.setAdapter(adapter);
        loadMusic();
    }

    private void bindListeners() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.complete).setOnClickListener(this);
        // Applies the box's state to every song, sets the title to the full size or to 0, then
        // redraws the rows.
        selectAllBox.setOnCheckedChangeListener(new FontCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChange(boolean isChecked) {
                for (MusicInfo musicInfo : musicList) {
                    musicInfo.setChecked(isChecked);
                }
                titleText.setText(String.format(getResources().getString(R.string.song_args), isChecked ? musicList.size() : 0));
                adapter.notifyDataSetChanged();
            }
        });
    }

    // Loads all local music, leaving out the songs passed in the intent
    @SuppressLint("CheckResult")
    private void loadMusic() {
        // The query runs on the io scheduler and the result is handled on the main thread, so
        // musicList changes and adapter updates happen on the UI thread.
        LocalMusicQuery.getAllMusic(this).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<List<MusicInfo>>() {
            @Override
            public void accept(List<MusicInfo> list) throws Exception {
                musicList.clear();
                ArrayList<MusicInfo> musicInfoList = (ArrayList<MusicInfo>) getIntent().getSerializableExtra("music_info_list");
                // Holds the getData paths of the songs passed in; any local song whose path is in
                // the set is skipped. For example, 10 local songs with 3 of them passed in leaves
                // 7 rows.
                Set<String> set = new HashSet<>();
                for (MusicInfo musicInfo : musicInfoList) {
                    set.add(musicInfo.getData());
                }
                for (MusicInfo musicInfo : list) {
                    if (!set.contains(musicInfo.getData())) {
                        musicList.add(musicInfo);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On failure the list is emptied, so the screen shows no rows.
                musicList.clear();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_music);
        CommonUtils.translucentStatusBar(this);
        findViews();
        initAdapter();
        bindListeners();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.complete:
                // Collects only the checked songs. With none, it shows a hint toast and stays
                // open; otherwise it adds them to the playlist category from the intent, confirms
                // with a toast and closes.
                MusicPlaylistCategory category = getIntent().getParcelableExtra("music_info_list_playlist_category");
                ArrayList<MusicInfo> list = new ArrayList<>();
                for (MusicInfo musicInfo : musicList) {
                    if (musicInfo.isChecked()) {
                        list.add(musicInfo);
                    }
                }
                if (list.size() > 0) {
                    PlaylistManager.addMusicToPlaylist(this, category, list);
                    ToastUtils.showToast(this, R.string.playlist_add_to_playlist);
                    finish();
                } else {
                    ToastUtils.showToast(this, R.string.playlist_select);
                }

                break;
        }
    }

}
