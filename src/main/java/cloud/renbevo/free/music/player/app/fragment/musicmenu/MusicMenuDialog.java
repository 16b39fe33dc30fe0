/*
 * Shows a bottom-anchored menu of actions for a song, album, artist, folder, playlist or saved
 * playlist, and runs the action the user taps. Two argument codes drive it: the data type picks
 * which item list MusicMenuUtil supplies, and the source type picks which target fields are read
 * and which branch each action method takes. onCreateView finds the views, then setupMenu reads
 * the arguments, fills menuItems, wires the RecyclerView and creates the player helper. A tap on a
 * row goes through the holder's click handler, which dispatches on the item's menu type, logs the
 * tap to Flurry and usually dismisses.
 */
package cloud.renbevo.free.music.player.app.fragment.musicmenu;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.activity.ActivityNavigator;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.beans.MusicMenuItem;
import cloud.renbevo.free.music.player.app.config.DialogHelper;
import cloud.renbevo.free.music.player.app.event.ArtistProfile;
import cloud.renbevo.free.music.player.app.greendao.entity.MusicPlaylistCategory;
import cloud.renbevo.free.music.player.app.music.MusicPlayHelper;
import cloud.renbevo.free.music.player.app.music.utils.MusicMenuUtil;
import cloud.renbevo.free.music.player.app.music.utils.PlaylistNavigationUtil;
import cloud.renbevo.free.music.player.app.share.ShareHelper;
import cloud.renbevo.free.music.player.app.storage.FavouritePlaylistStore;
import cloud.renbevo.free.music.player.app.storage.PlaylistManager;
import cloud.renbevo.free.music.player.app.network.Logger;
import cloud.renbevo.free.music.player.app.network.ToastUtils;
import cloud.renbevo.free.music.player.app.view.decoration.DividerItemDecoration;

import com.flurry.android.FlurryAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.support.content.res.SkinCompatResources;

/**
 * The context field used by the action methods is not declared here, so it comes from
 * BaseDialogFragment.
 */
public class MusicMenuDialog extends BaseDialogFragment implements View.OnClickListener {

    private View rootView;
    private RecyclerView recyclerView;
    private TextView cancelButton;
    /**
     * Filled only when the source type is 7, from the "call_back" parcelable argument.
     */
    private MusicMenuUtil.ActionCallBack callBack;

    /**
     * Created at the end of setupMenu, so play, next and queue actions only work after
     * onCreateView has run.
     */
    private MusicPlayHelper musicPlayer;
    /**
     * The target fields below are set only for the source types that use them; the rest keep their
     * defaults of 0 or null.
     */
    private MusicInfo musicInfo;
    private long albumId, artistId;
    private String collectionPlaylistId;
    private String folderPath;
    private MusicPlaylistCategory playlistCategory;
    /**
     * Filled by loadMenuItems and read directly by MenuAdapter; items are appended and the list is
     * never cleared here.
     */
    private List<MusicMenuItem> menuItems = new ArrayList<>();

    /**
     * Source type from "menu_from_type"; stays 0 (the song source) when no arguments are given.
     */
    private int fromType = 0;
    /**
     * Data type from "menu_data_type"; it chooses the item list, independently of fromType.
     */
    private int menuDataType = 0;

    /**
     * Maps a menu item type to the English label used only in click analytics. Types without a
     * case, such as 9 (delete saved playlist), return null, and logMenuClick then skips logging.
     */
    private String getMenuTitle(int menuType) {
        String title = null;
        switch (menuType) {
            case 2:
                title = "Play";
                break;
            case 0:
                title = "Play next";
                break;
            case 4:
                title = "Queue";
                break;
            case 1:
                title = "Add song to playlist";
                break;
            case 3:
                title = "Delete song";
                break;
            case 7:
                title = "Delete playlist";
                break;
            case 5:
                title = "Remove song at playlist";
                break;
            case 6:
                title = "Rename playlist";
                break;
            case 8:
                title = "Music Source";
                break;
            case 11:
                title = "Artist";
                break;
            case 10:
                title = "Share";
                break;
        }
        return title;
    }

    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_menu);
        cancelButton = (TextView) rootView.findViewById(R.id.action_cancel);
    }

    /**
     * With null arguments both codes stay 0, so the default item list loads and the actions see
     * the song source with a null musicInfo.
     */
    private void setupMenu() {

        if (getArguments() != null) {
            menuDataType = getArguments().getInt("menu_data_type");
            fromType = getArguments().getInt("menu_from_type");

            // Each source type reads only its own target keys; for example, source 5 reads both a
            // song and its playlist category, so the remove-from-playlist action has both.
            switch (fromType) {
                case 0:
                    musicInfo = (MusicInfo) getArguments().getSerializable("music_info");
                    break;
                case 1:
                    albumId = getArguments().getLong("albumId");
                    break;
                case 2:
                    artistId = getArguments().getLong("artistId");
                    break;
                case 3:
                    folderPath = getArguments().getString("data");
                    break;
                case 4:
                    playlistCategory = getArguments().getParcelable("music_playlist_category");
                    break;
                case 5:
                    musicInfo = (MusicInfo) getArguments().getSerializable("music_info");
                    playlistCategory = getArguments().getParcelable("music_playlist_category");
                    break;
                case 6:
                    musicInfo = (MusicInfo) getArguments().getSerializable("music_info");
                    break;
                case 7:
                    musicInfo = (MusicInfo) getArguments().getSerializable("music_info");
                    callBack = getArguments().getParcelable("call_back");
                    break;
                case 8:
                    collectionPlaylistId = getArguments().getString("collection_playlist_id");
                    break;
            }

        }

        // Must follow the argument reads, because data type 6 builds its items from musicInfo.
        loadMenuItems();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Divider dimensions are read as floats from resources and truncated to whole pixels by
        // the int casts.
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(),
                0,
                true,
                false,
                (int) getResources().getDimension(R.dimen.recycleView_divider),
                R.color.color_common_content_lines,
                (int) getResources().getDimension(R.dimen.dp60),
                0
        );
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is set after menuItems is filled, so it needs no change notification.
        recyclerView.setAdapter(new MenuAdapter());

        musicPlayer = new MusicPlayHelper();

        // Runs after the argument reads, because the source name depends on fromType and
        // playlistCategory.
        reportMenuOpen();
    }

    /**
     * Joins the source name and the action title with a fixed separator into one event name; for
     * example, source 1 with type 2 starts with "Album" and ends with "Play". Nothing is logged
     * when either part is null or empty.
     */
    private void logMenuClick(int type) {
        String fromName = getMenuSourceName();
        String title = getMenuTitle(type);
        if (!TextUtils.isEmpty(fromName) && !TextUtils.isEmpty(title)) {
            FlurryAgent.logEvent(fromName + "-点击菜单-" + title);
        }
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
    }

    /**
     * Data type codes without a case, such as values above 7, leave the list empty, so no menu
     * rows are shown.
     */
    private void loadMenuItems() {

        switch (menuDataType) {
            case 0:
                menuItems.addAll(MusicMenuUtil.getDefaultMenuData());
                break;
            case 1:
                menuItems.addAll(MusicMenuUtil.getOnLineMenuData());
                break;
            case 3:
                menuItems.addAll(MusicMenuUtil.getPlaylistDetailMenuData());
                break;
            case 2:
                menuItems.addAll(MusicMenuUtil.getPlaylistRecentAddDetailMenuData());
                break;
            case 4:
                menuItems.addAll(MusicMenuUtil.getSysPlaylistMenuData());
                break;
            case 5:
                menuItems.addAll(MusicMenuUtil.getUserPlaylistMenuData());
                break;
            case 6:
                menuItems.addAll(MusicMenuUtil.getPlayDetailMenuData(musicInfo));
                break;

            case 7:
                menuItems.addAll(MusicMenuUtil.getCollectionPlaylistMenuData());
                break;
        }
    }

    /**
     * Sources 0, 5 and 6 play the single song. Source 4 branches on the playlist type: 0 plays
     * that playlist and 1 plays the favourites. Other playlist types, and sources 7 and 8, do
     * nothing.
     */
    private void playMusic() {
        switch (fromType) {
            case 6:
            case 0:
            case 5:
                musicPlayer.playByMusicInfo(musicInfo);
                break;
            case 1:
                musicPlayer.playByAlbumId(albumId);
                break;
            case 2:
                musicPlayer.playByArtistId(artistId);
                break;
            case 3:
                musicPlayer.playByFolderRoot(folderPath);
                break;
            case 4:
                if (playlistCategory != null) {
                    switch (playlistCategory.getPlaylistType()) {
                        case 0:
                            musicPlayer.playByPlaylistId(playlistCategory);
                            break;
                        case 1:
                            musicPlayer.playByFavourite();
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Uses the same dispatch as playMusic but calls the helper's playNext variants.
     */
    private void playNext() {
        switch (fromType) {
            case 6:
            case 0:
            case 5:
                musicPlayer.playNextByMusicInfo(musicInfo);
                break;
            case 1:
                musicPlayer.playNextByAlbumId(albumId);
                break;
            case 2:
                musicPlayer.playNextByArtistId(artistId);
                break;
            case 3:
                musicPlayer.playNextByFolderRoot(folderPath);
                break;
            case 4:
                if (playlistCategory != null) {
                    switch (playlistCategory.getPlaylistType()) {
                        case 0:
                            musicPlayer.playNextByPlaylistId(playlistCategory);
                            break;
                        case 1:
                            musicPlayer.playNextByFavourite();
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Only starts a confirmation dialog through DialogHelper. For the single-song sources 7, 0 and
     * 5, the song's data path is passed as a one-element list, and nothing happens when musicInfo
     * is null.
     */
    private void deleteMusic() {
        switch (fromType) {
            case 7:
            case 0:
            case 5:
                if (musicInfo != null) {
                    // The double-brace initializer creates an anonymous ArrayList subclass whose
                    // instance block adds the one path.
                    DialogHelper.showDeleteMusicDialog(context, new ArrayList<String>() {{
                        add(musicInfo.getData());
                    }});
                }
                break;
            case 1:
                DialogHelper.showDeleteMusicDialogByAlbumId(context, albumId);
                break;
            case 2:
                DialogHelper.showDeleteMusicDialogByArtistId(context, artistId);
                break;
            case 3:
                DialogHelper.showDeleteMusicDialogByFolderRoot(context, folderPath);
                break;
        }
    }

    /**
     * Uses the same dispatch as playMusic but calls the helper's queue variants.
     */
    private void addToQueue() {
        switch (fromType) {
            case 6:
            case 0:
            case 5:
                musicPlayer.queueByMusicInfo(musicInfo);
                break;
            case 1:
                musicPlayer.queueByAlbumId(albumId);
                break;
            case 2:
                musicPlayer.queueByArtistId(artistId);
                break;
            case 3:
                musicPlayer.queueByFolderRoot(folderPath);
                break;
            case 4:
                if (playlistCategory != null) {
                    switch (playlistCategory.getPlaylistType()) {
                        case 0:
                            musicPlayer.queueByPlaylistId(playlistCategory);
                            break;
                        case 1:
                            musicPlayer.queueByFavourite();
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Opens the add-to-playlist screen with whichever target the source type set; sources 6 and 8
     * have no case and do nothing.
     */
    private void addToPlaylist() {
        switch (fromType) {
            case 5:
            case 7:
            case 0:
                ActivityNavigator.toAddMusicToPlaylistActivityByMusicInfo(context, musicInfo);
                break;
            case 3:
                ActivityNavigator.toAddMusicToPlaylistActivityByFolderRoot(context, folderPath);
                break;
            case 1:
                ActivityNavigator.toAddMusicToPlaylistActivityByAlbum(context, albumId);
                break;
            case 2:
                ActivityNavigator.toAddMusicToPlaylistActivityByArtist(context, artistId);
                break;
            case 4:
                ActivityNavigator.toAddMusicToPlaylistActivityByPlaylist(context, playlistCategory);
                break;
        }
    }

    /**
     * Relies on both playlistCategory and musicInfo, which only source 5 sets together; the toast
     * is shown without checking the result of the removal.
     */
    private void removeFromPlaylist() {

        PlaylistManager.removeMusicAtPlaylist(context, playlistCategory, musicInfo);
        ToastUtils.showToast(context, R.string.toast_remove_music_at_playlist);

    }

    /**
     * Returns early so the delete dialog is never built without a playlist or a context.
     */
    private void deletePlaylist() {
        if (playlistCategory == null || context == null) {
            return;
        }

        DialogHelper.showDeletePlaylistDialog(context, playlistCategory);

    }

    private void renamePlaylist() {

        DialogHelper.showPlaylistRenameDialog(context, playlistCategory);

    }

    /**
     * The result doubles as the dismiss flag in the click handler: false, for example when
     * musicInfo is null, keeps the menu open.
     */
    private boolean openMusicPlaylist() {
        if (musicInfo == null || context == null) {
            return false;
        } else {
            return PlaylistNavigationUtil.toPlaylistByMusicPlaylistId(context, musicInfo);
        }
    }

    /**
     * After the stored entry for collectionPlaylistId is deleted, an ArtistProfile event is posted
     * so EventBus subscribers can react.
     */
    private void deleteCollectionPlaylist() {
        FavouritePlaylistStore.deleteByPlaylistId(context, collectionPlaylistId);

        EventBus.getDefault().post(new ArtistProfile());
    }

    /**
     * Builds text such as "Artist - Title" and inserts it into the share_content format string.
     */
    private void shareMusic() {
        if (context != null && musicInfo != null) {
            String content = getString(R.string.share_content, musicInfo.getArtistName() + " - " + musicInfo.getTitle());
            ShareHelper.shareText(context, content);
        }
    }

    /**
     * Passes the artist name and the fixed value 4 to the artist detail screen.
     */
    private void openArtistDetail() {
        if (context != null && musicInfo != null) {
            ActivityNavigator.toLocalArtistDetailActivity(context, musicInfo.getArtistName(), 4);
        }
    }

    /**
     * Maps the source type to an analytics name. Source 8, and source 4 with a null category or a
     * playlist type outside 0 to 3, yield null, which suppresses both analytics events.
     */
    private String getMenuSourceName() {
        String fromName = null;
        switch (fromType) {
            case 0:
                fromName = "Songs";
                break;
            case 1:
                fromName = "Album";
                break;
            case 2:
                fromName = "Artist";
                break;
            case 3:
                fromName = "Folder";
                break;
            case 4:
                if (playlistCategory != null) {
                    switch (playlistCategory.getPlaylistType()) {
                        case 0:
                            fromName = "Playlist";
                            break;
                        case 1:
                            fromName = "Favourites";
                            break;
                        case 2:
                            fromName = "Recently add";
                            break;
                        case 3:
                            fromName = "Recently played";
                            break;
                    }
                }
                break;
            case 5:
                fromName = "Songs playlist detail";
                break;
            case 6:
                fromName = "Online music";
                break;
            case 7:
                fromName = "Play detail";
                break;
        }
        return fromName;
    }

    /**
     * Sends one event with the source name under the "Menu from" key, and only when a name exists.
     */
    private void reportMenuOpen() {
        String fromName = getMenuSourceName();
        if (!TextUtils.isEmpty(fromName)) {
            Map<String, String> params = new HashMap<>();
            params.put("Menu from", fromName);
            FlurryAgent.logEvent("Songs menu-展示", params);
        }
    }

    /**
     * Only the cancel button is registered with this listener; row taps are handled in
     * MenuViewHolder.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is created, for it to take effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomMusicMenuDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature is requested before any content is added to the dialog window.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Anchors the dialog at the bottom of the screen, centred horizontally.
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setAttributes(params);
        }
        // The layout is inflated once per instance and reused on later view creations.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_music_menu, container);
        }
        // Order matters: views are found before setupMenu uses recyclerView, and listeners are
        // bound after cancelButton exists.
        initViews();
        setupMenu();
        bindListeners();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart because the window exists by then; the menu spans the full width and
        // wraps its height.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touching outside the dialog cancels it, in addition to the cancel button.
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Reads the enclosing dialog's menuItems, musicInfo and context directly, as an inner class.
     */
    class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

        @Override
        public int getItemCount() {
            return menuItems.size();
        }

        @Override
        public void onBindViewHolder(MenuViewHolder holder, int position) {
            MusicMenuItem menuItem = menuItems.get(position);

            // The music-source row (type 8) is greyed and made unclickable when the song's
            // playlist id is "-1"; the try block catches failures in the colour lookup or the
            // playlist id read.
            if (menuItem.getMenuType() == 8) {
                try {
                    if (musicInfo.getPlaylistId().equals("-1")) {
                        holder.itemView.setClickable(false);
                        holder.nameView.setTextColor(SkinCompatResources.getColor(context,
                                R.color.color_menu_txt_press));
                        holder.iconView.setTextColor(SkinCompatResources.getColor(context,
                                R.color.color_menu_icon_press));
                    } else {
                        holder.itemView.setClickable(true);
                        holder.nameView.setTextColor(SkinCompatResources.getColor(context,
                                R.color.color_menu_txt));
                        holder.iconView.setTextColor(SkinCompatResources.getColor(context,
                                R.color.color_menu_icon));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Type 8 and 11 names are format strings filled with the playlist name and the
                // artist name, so these rows need a non-null musicInfo.
                holder.nameView.setText(getString(menuItem.getMenuNameResId(), musicInfo.getPlaylistName()));
            } else if (menuItem.getMenuType() == 11) {
                holder.nameView.setText(getString(menuItem.getMenuNameResId(), musicInfo.getArtistName()));
            } else {
                holder.nameView.setText(menuItem.getMenuNameResId());
            }

            // Icons are text resources, so the icon view is a TextView tinted through its text
            // colour.
            holder.iconView.setText(menuItem.getMenuIconResId());

        }

        @Override
        public MenuAdapter.MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
            return new MenuViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_music_menu, parent, false));
        }

        public class MenuViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener {

            private TextView iconView;
            private TextView nameView;

            public MenuViewHolder(View itemView) {
                super(itemView);
                iconView = (TextView) itemView.findViewById(R.id.tv_music_menu_icon);
                nameView = (TextView) itemView.findViewById(R.id.tv_music_menu_name);

                // Each holder listens to its own row, so the click handler can look up its item by
                // adapter position.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                Logger.debug("TAG_TEST_MENU", "点击菜单");
                int position = getAdapterPosition();
                // NO_POSITION means the holder is no longer bound, for example during a layout
                // change, so the tap is ignored.
                if (position == RecyclerView.NO_POSITION) return;

                // Defaults to dismissing; only the open-music-playlist action can keep the menu
                // open.
                boolean isDismiss = true;

                MusicMenuItem menuItem = menuItems.get(position);
                if (menuItem != null) {
                    switch (menuItem.getMenuType()) {
                        case 2://播放
                            playMusic();
                            break;
                        case 0://下一首播放
                            playNext();
                            break;
                        case 4://加入播放队列
                            addToQueue();
                            break;
                        case 1://添加到播放列表
                            addToPlaylist();
                            break;
                        case 3://删除
                            deleteMusic();
                            break;
                        case 5://移除播放列表
                            removeFromPlaylist();
                            break;
                        case 6://重命名播放列表
                            renamePlaylist();
                            break;
                        case 7://删除播放列表
                            deletePlaylist();
                            break;
                        case 8://打开音乐播放列表
                            isDismiss = openMusicPlaylist();
                            break;
                        case 9://删除收藏歌单
                            deleteCollectionPlaylist();
                            break;
                        case 10://分享音乐
                            shareMusic();
                            break;
                        case 11://打开艺人详情
                            openArtistDetail();
                            break;
                    }

                    // Logged after every handled tap, whatever the action did; types without a
                    // title, such as 9, are skipped inside logMenuClick.
                    logMenuClick(menuItem.getMenuType());

                    if (isDismiss) {
                        dismiss();
                    }

                }

            }
        }

    }
}
