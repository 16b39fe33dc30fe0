/*
 * Lets the user tick songs from a list passed in the intent, then either hands the ticked songs to
 * the add-to-playlist screen or removes them from the playlist category passed in the intent. The
 * ticked state lives in each MusicInfo's checked flag, which the adapter, the per-item callback,
 * the select-all box and getCheckedMusic all read or write. The title shows how many songs are
 * ticked, and both listeners rewrite it. findViews must run before initAdapter and bindListeners.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.adapter.SelectMusicAdapter2;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.greendao.entity.MusicPlaylistCategory;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.ToastUtils;
import cloud.renbevo.free.music.player.app.storage.PlaylistManager;
import cloud.renbevo.free.music.player.app.view.FontCheckBox;

import java.util.ArrayList;
import java.util.List;

public class ManageMusicActivity extends BaseActivity implements View.OnClickListener {

    private List<MusicInfo> musicList;
    private TextView titleText;
    private FontCheckBox selectAllCheckBox;
    private ListView listView;
    private SelectMusicAdapter2 musicAdapter;
    /**
     * Read from the intent in initAdapter and used only by the remove action.
     */
    MusicPlaylistCategory playlistCategory;

    private void findViews() {
        listView = (ListView) findViewById(R.id.list_view);
        titleText = (TextView) findViewById(R.id.title);
        // The title starts at a count of zero, filled into the playlist_title format string.
        titleText.setText(String.format(getResources().getString(R.string.playlist_title),
                0));
        selectAllCheckBox = (FontCheckBox) findViewById(R.id.checkbox);
    }

    private void initAdapter() {
        musicList = new ArrayList<>();
        playlistCategory = getIntent().getParcelableExtra("music_info_list_playlist_category");

        musicAdapter = new SelectMusicAdapter2(ManageMusicActivity.this, musicList, new SelectMusicAdapter2.OnItemCheckChangeListener() {
            @Override
            public void onItemCheckChange(boolean isChecked, int position) {
                // Recounts every flag on each change instead of keeping a running total, so the
                // title stays correct whichever item changed.
                int count = 0;
                for (MusicInfo info : musicList) {
                    if (info.isChecked()) {
                        count++;
                    }
                }
                titleText.setText(String.format(getResources().getString(R.string.playlist_title),
                        count));
                // Select-all is ticked only when every song is ticked. With an empty list, 0 == 0,
                // so it shows as ticked.
                selectAllCheckBox.setChecked(count == musicList.size());
            }
        });
        listView.setAdapter(musicAdapter);

        loadIntentMusic();
    }

    private void bindListeners() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.add).setOnClickListener(this);
        findViewById(R.id.remove).setOnClickListener(this);
        selectAllCheckBox.setOnCheckedChangeListener(new FontCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChange(boolean isChecked) {
                // Sets every flag to the box's state, then redraws the list through the adapter.
                for (MusicInfo info : musicList) {
                    info.setChecked(isChecked);
                }
                titleText.setText(String.format(getResources().getString(R.string.playlist_title),
                        isChecked ? musicList.size() : 0));
                musicAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadIntentMusic() {
        // The extra must be present. addAll would throw a NullPointerException on a missing extra.
        ArrayList<MusicInfo> list = (ArrayList<MusicInfo>) getIntent().getSerializableExtra("music_info_list");
        musicList.clear();
        // Fills the list object the adapter already holds, so the adapter sees these songs without
        // needing a new list.
        musicList.addAll(list);
    }

    /**
     * Returns a new list of the ticked songs in display order. It is empty when none are ticked.
     */
    private ArrayList<MusicInfo> getCheckedMusic() {
        ArrayList<MusicInfo> selectedMusics = new ArrayList<>();
        for (MusicInfo info : musicList) {
            if (info.isChecked()) {
                selectedMusics.add(info);
            }
        }
        return selectedMusics;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add:
                ArrayList<MusicInfo> arrayList = getCheckedMusic();
                // With nothing ticked, the screen shows a prompt and stays open. Otherwise it
                // opens the add screen and closes itself.
                if (arrayList.size() > 0) {
                    ActivityNavigator.toAddMusicToPlaylistActivityByMusicPlayInfo(this, arrayList);
                    finish();
                } else {
                    ToastUtils.showToast(this, R.string.playlist_select);
                }
                break;
            case R.id.remove:
                List<MusicInfo> list = getCheckedMusic();
                if (list.size() > 0) {
                    // Removes the ticked songs from the playlist category taken from the intent,
                    // then confirms with a toast and closes.
                    PlaylistManager.removeMusicAtPlaylist(this, playlistCategory, list);
                    ToastUtils.showToast(this, R.string.playlist_remove_success);
                    finish();
                } else {
                    ToastUtils.showToast(this, R.string.playlist_select);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_music);
        CommonUtils.translucentStatusBar(this);

        // Views are bound first because initAdapter and bindListeners use them.
        findViews();
        initAdapter();
        bindListeners();
    }

}
