/*
 * Lets the user pick YouTube playlists to import into the local library. Each playlist's checked
 * state lives in checkedMap, which is shared with ImportPlaylistAdapter. The adapter flips entries
 * and calls back, so the selected count, the select-all checkbox and the OK color are recomputed.
 * The select-all row sets every entry at once, and OK creates a local playlist for each checked
 * one, opens the detail screen of the first one found in the database, shows a toast and closes.
 */
package cloud.renbevo.free.music.player.app.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.adapter.ImportPlaylistAdapter;
import cloud.renbevo.free.music.player.app.data.PlaylistCategoryQuery;
import cloud.renbevo.free.music.player.app.activity.ActivityNavigator;
import cloud.renbevo.free.music.player.app.greendao.entity.MusicPlaylistCategory;
import cloud.renbevo.free.music.player.app.network.ToastUtils;
import cloud.renbevo.free.music.player.app.storage.PlaylistManager;
import cloud.renbevo.free.music.player.app.view.FontCheckBox;

import com.flurry.android.FlurryAgent;
import com.google.api.services.youtube.model.Playlist;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImportYoutubePlaylistDialog extends OutsideTouchDialog implements View.OnClickListener {

    private Context context;
    private List<Playlist> playlists;
    /**
     * Keyed by the Playlist objects themselves. Every playlist is put in as false before the
     * adapter is made, so lookups while counting always find an entry.
     */
    private Map<Playlist, Boolean> checkedMap;

    private ListView listView;
    private ImportPlaylistAdapter playlistAdapter;

    private View checkAllLayout;
    private TextView selectedTextView;
    private FontCheckBox checkBox;
    private TextView cancelButton;
    private TextView okButton;

    /**
     * setContentView must come before initViews, whose findViewById calls need the layout. The
     * window is widened to the full screen width and sized to its content height.
     */
    public ImportYoutubePlaylistDialog(Context context, List<Playlist> playlists) {
        super(context, R.style.alert_dialog);
        setContentView(R.layout.dialog_import_youtube_playlist);
        this.context = context;
        this.playlists = playlists;
        this.checkedMap = new HashMap<>();
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
        initViews();
        setupList();
        setupListeners();
    }

    private void initViews() {
        checkAllLayout = findViewById(R.id.check_all_layout);
        selectedTextView = findViewById(R.id.selected_text_view);
        checkBox = findViewById(R.id.checkbox);
        // Not clickable, so taps reach the surrounding select-all row and the box changes only in
        // code.
        checkBox.setClickable(false);
        listView = findViewById(R.id.list_view);
        cancelButton = findViewById(R.id.cancel);
        okButton = findViewById(R.id.ok);
    }

    private void setupList() {
        selectedTextView.setText(
                String.format(context.getResources().getString(R.string.youtube_import_selected), 0)
        );
        // With a null list, no adapter is set and the list stays empty.
        if (playlists != null) {
            for (Playlist playlist : playlists) {
                checkedMap.put(playlist, false);
            }
            playlistAdapter = new ImportPlaylistAdapter(context, playlists, checkedMap, new ImportPlaylistAdapter.OnItemCheckChangeListener() {
                @Override
                public void onItemCheckChange(boolean isChecked, int position) {
                    int selectedCount = 0;
                    for (Playlist playlist : playlists) {
                        if (checkedMap.get(playlist)) {
                            selectedCount++;
                        }
                    }
                    selectedTextView.setText(
                            String.format(context.getResources().getString(R.string.youtube_import_selected), selectedCount)
                    );
                    checkBox.setChecked(selectedCount == playlists.size());
                    if (selectedCount != 0) {
                        okButton.setTextColor(context.getResources().getColor(R.color.theme_colorMainHighlight));
                    } else {
                        okButton.setTextColor(context.getResources().getColor(R.color.txtContentDark));
                    }
                }
            });
            listView.setAdapter(playlistAdapter);
        }
    }

    private void setupListeners() {
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        checkAllLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.ok:
                // Becomes true once a detail screen is opened, so only the first matching playlist
                // navigates and the success event is logged at most once.
                boolean isGoListDetailCompleted = false;
                for (Playlist playlist : playlists) {
                    if (checkedMap.get(playlist)) {
                        // Every checked playlist is created, even after the dialog was dismissed,
                        // because the loop keeps going. The entry stores the title, item count, id
                        // and the high-resolution thumbnail URL.
                        PlaylistManager.createPlaylist(context, playlist.getSnippet().getTitle(), 7,
                                playlist.getContentDetails().getItemCount(), playlist.getId(), playlist.getSnippet().getThumbnails().getHigh().getUrl());
                        if (!isGoListDetailCompleted) {
                            // The local category is looked up by the YouTube id just stored. If
                            // none is found, the next checked playlist is tried; if none match,
                            // the dialog stays open with no toast or event.
                            MusicPlaylistCategory category = PlaylistCategoryQuery.getPlayListCategoryByYoutubeId(context, playlist.getId());
                            if (category != null) {
                                isGoListDetailCompleted = true;
                                ActivityNavigator.toMusicListDetailActivityByPlaylist(context, category.getPlaylistName(), category.getPlaylistCoverPicPath(), category);
                                ToastUtils.showToast(context, R.string.youtube_import_success);
                                dismiss();
                            }
                        }
                    }
                }
                if (isGoListDetailCompleted) {
                    FlurryAgent.logEvent("Library- 导入youtube歌单成功");
                }
                break;
            case R.id.check_all_layout:
                // The new state is the opposite of the checkbox, so a partly selected list becomes
                // fully selected.
                boolean isChecked = !(checkBox.isChecked());
                checkBox.setChecked(isChecked);
                for (Playlist playlist : playlists) {
                    checkedMap.put(playlist, isChecked);
                }
                // The adapter must redraw because checkedMap was changed directly, not through its
                // rows.
                playlistAdapter.notifyDataSetChanged();
                if (isChecked) {
                    selectedTextView.setText(
                            String.format(context.getResources().getString(R.string.youtube_import_selected), playlists.size())
                    );
                    okButton.setTextColor(context.getResources().getColor(R.color.theme_colorMainHighlight));
                } else {
                    selectedTextView.setText(
                            String.format(context.getResources().getString(R.string.youtube_import_selected), 0)
                    );
                    okButton.setTextColor(context.getResources().getColor(R.color.txtContentDark));
                }
                break;
        }
    }
}
