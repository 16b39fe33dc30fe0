package cloud.renbevo.free.music.player.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.remote.onlinethemes.theme.OnlineTheme;

import java.util.ArrayList;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.beans.HomeBean;
import cloud.renbevo.free.music.player.app.beans.HomeCategory;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.beans.ScheduledPlaylist;
import cloud.renbevo.free.music.player.app.beans.StyleBean;
import cloud.renbevo.free.music.player.app.data.PlaylistCategoryQuery;
import cloud.renbevo.free.music.player.app.greendao.entity.MusicPlaylistCategory;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;

/**
 * The one place that opens the app's screens. Each method builds the intent with the extras that
 * the target activity reads in onCreate. A context that is not an activity (a service, the
 * application, a notification) gets FLAG_ACTIVITY_NEW_TASK.
 */
public class ActivityNavigator {

    /**
     * Creates an intent for the screen, adding FLAG_ACTIVITY_NEW_TASK when the context is not an
     * activity.
     */
    private static Intent newIntent(Context context, Class<?> screen) {
        Intent intent = new Intent(context, screen);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Opens the main screen. fromInApp keeps it from redirecting to the splash screen.
     */
    public static void toMain(Context context, boolean fromInApp) {
        Intent intent = newIntent(context, MainActivity.class);
        intent.putExtra("from_inapp", fromInApp);
        context.startActivity(intent);
    }

    /**
     * Opens the main screen, asking it to try its interstitial when launchInters is set.
     */
    public static void toMain(Context context, boolean fromInApp, boolean launchInters, boolean showMInters) {
        Intent intent = newIntent(context, MainActivity.class);
        intent.putExtra("from_inapp", fromInApp);
        intent.putExtra("launch_inters", launchInters);
        intent.putExtra("is_fcshow_minter", showMInters);
        context.startActivity(intent);
    }

    /**
     * The main screen opened from a notification; index is the notification that opens it.
     */
    public static Intent getMainIntentFromToolsbar(Context context, int index) {
        Intent intent = newIntent(context, MainActivity.class);
        intent.putExtra("enter_tools_bar", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Opens the splash screen. With throughSplash set it only shows and returns to the caller.
     */
    public static void toSplash(Context context, boolean throughSplash) {
        Intent intent = newIntent(context, SplashActivity.class);
        intent.putExtra("is_through_splash", throughSplash);
        context.startActivity(intent);
    }

    /**
     * Opens the search screen chosen by the server config, filled with the keyword.
     */
    public static void toSearchActivity(Context context, String keyword) {
        Intent intent = newIntent(context, ServerConfig.getInstance(context).isSearchMB()
                ? SearchNewActivity.class : SoundCloudActivity.class);
        intent.putExtra("search_keyword", keyword);
        context.startActivity(intent);
    }

    /**
     * Opens the YouTube search results for the keyword.
     */
    public static void toYoutubeSearchActivity(Context context, String keyword) {
        Intent intent = newIntent(context, YoutubeSearchResultActivity.class);
        intent.putExtra("title", keyword);
        context.startActivity(intent);
    }

    /**
     * Opens the url in the in-app YouTube web page. The page shows its own title.
     */
    public static void toYoutubeWebActivity(Context context, String url, String title) {
        Intent intent = newIntent(context, YoutubeWebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Opens the url in the in-app browser.
     */
    public static void toBrowser(Context context, String url, String title) {
        Intent intent = newIntent(context, BrowserActivity.class);
        intent.putExtra("fromAboutUsURL", url);
        context.startActivity(intent);
    }

    public static void toSettingActivity(Context context) {
        context.startActivity(getToSettingActivityIntent(context));
    }

    public static Intent getToSettingActivityIntent(Context context) {
        return newIntent(context, SettingActivity.class);
    }

    /**
     * Opens one setting page: mode 0 is the head set, 1 the recommended playlist. fromToolBar
     * makes the page open the main screen when it closes.
     */
    public static void toSettingMoreItem(Context context, boolean fromToolBar, int mode) {
        Intent intent = newIntent(context, SettingItemActivity.class);
        intent.putExtra("from_tool_bar", fromToolBar);
        intent.putExtra("setting_mode", mode);
        context.startActivity(intent);
    }

    public static void toThemeActivity(Context context) {
        context.startActivity(newIntent(context, ThemeActivity.class));
    }

    public static void toMusicScanActivity(Context context) {
        context.startActivity(newIntent(context, ScanActivity.class));
    }

    public static void toLocalMusic(Context context) {
        context.startActivity(newIntent(context, LocalMusicActivity.class));
    }

    /**
     * The local music screen opened from a notification; index is the notification that opens it.
     */
    public static Intent getLocalMusicIntentFromToolsbar(Context context, int index) {
        Intent intent = newIntent(context, LocalMusicActivity.class);
        intent.putExtra("enter_tools_bar", true);
        return intent;
    }

    public static void toDownloadManagerActivity(Context context) {
        context.startActivity(newIntent(context, DownloadManagerActivity.class));
    }

    /**
     * The download manager opened from a notification; index is the notification that opens it.
     */
    public static Intent getDownloadManagerIntentFromToolsbar(Context context, int index) {
        Intent intent = newIntent(context, DownloadManagerActivity.class);
        intent.putExtra("enter_tools_bar", true);
        return intent;
    }

    public static void toPlayListActivity(Context context) {
        context.startActivity(newIntent(context, PlayListActivity.class));
    }

    public static void toLocalArtistListActivity(Context context) {
        context.startActivity(newIntent(context, LocalArtistListActivity.class));
    }

    /**
     * Opens a local artist; from (1 to 4) tells the screen where it was opened from.
     */
    public static void toLocalArtistDetailActivity(Context context, String artistName, int from) {
        Intent intent = newIntent(context, LocalArtistDetailActivity.class);
        intent.putExtra("artist_detail_local_artist", artistName);
        intent.putExtra("artist_detail_from", from);
        context.startActivity(intent);
    }

    /**
     * Opens an online artist by its name and id.
     */
    public static void toOnlineArtistDetailActivity(Context context, String keyword, String vid) {
        Intent intent = newIntent(context, OnlineArtistDetailActivity.class);
        intent.putExtra("artist_keyword", keyword);
        intent.putExtra("artist_vid", vid);
        context.startActivity(intent);
    }

    /**
     * Opens the download screen for the song.
     */
    public static void toDownloadActivity(Context context, MusicInfo musicInfo) {
        Intent intent = newIntent(context, DownloadActivity.class);
        intent.putExtra("music_info", musicInfo);
        context.startActivity(intent);
    }

    /**
     * Opens the download screen for the song, showing the video ad first.
     */
    public static void toDownloadActivityWithVideo(Context context, MusicInfo musicInfo) {
        Intent intent = newIntent(context, DownloadActivity.class);
        intent.putExtra("music_info", musicInfo);
        intent.putExtra("show_vg", true);
        context.startActivity(intent);
    }

    /**
     * Opens the player screen on the current song.
     */
    public static void toMusicPlayDetailActivity(Context context) {
        context.startActivity(getMusicPlayDetailIntent(context, false));
    }

    /**
     * Opens the player screen on the given song.
     */
    public static void toMusicPlayDetailActivity(Context context, MusicInfo musicInfo) {
        Intent intent = getMusicPlayDetailIntent(context, false);
        intent.putExtra("data_music_info", musicInfo);
        context.startActivity(intent);
    }

    /**
     * The player screen; enterToolsBar marks it as opened from the notification.
     */
    public static Intent getMusicPlayDetailIntent(Context context, boolean enterToolsBar) {
        Intent intent = newIntent(context, MusicPlayDetailActivity.class);
        intent.putExtra("enter_tools_bar", enterToolsBar);
        return intent;
    }

    /**
     * Opens a local playlist with its title and cover.
     */
    public static void toMusicListDetailActivityByPlaylist(Context context, String title, String coverPicUrl,
                                                           MusicPlaylistCategory playlist) {
        Intent intent = newIntent(context, MusicListDetailActivity.class);
        intent.putExtra("music_list_detail_title_name", title);
        intent.putExtra("music_list_detail_cover_pic_url", coverPicUrl);
        intent.putExtra("music_list_detail_data_type", MusicListDetailActivity.ListType.PLAY_LIST);
        intent.putExtra("music_list_detail_obj", playlist);
        context.startActivity(intent);
    }

    /**
     * The list opened from the daily tools bar: index 0 is the favourites, 1 the recently played,
     * any other the downloads.
     */
    public static Intent getMusicListDetailActivityByPlayListFromPushToolsBar(Context context, int index) {
        Intent intent = newIntent(context, MusicListDetailActivity.class);
        intent.putExtra("enter_tools_bar", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (index == 0 || index == 1) {
            MusicPlaylistCategory playlist = PlaylistCategoryQuery.getPlayListCategoryByPlaylistType(context,
                    index == 0 ? 1 : 3);
            intent.putExtra("music_list_detail_title_name", context.getString(index == 0
                    ? R.string.playlist_favorite : R.string.playlist_recently_played));
            if (playlist != null) {
                intent.putExtra("music_list_detail_cover_pic_url", playlist.getPlaylistCoverPicPath());
            }
            intent.putExtra("music_list_detail_data_type", MusicListDetailActivity.ListType.PLAY_LIST);
            intent.putExtra("music_list_detail_obj", playlist);
            intent.putExtra("NOTIFICATION_FLAG", index == 0
                    ? "click_notification_favorite" : "click_notification_recently_played");
        } else {
            intent.putExtra("music_list_detail_title_name", context.getString(R.string.download));
            intent.putExtra("music_list_detail_data_type", MusicListDetailActivity.ListType.DOWNLOAD);
            intent.putExtra("NOTIFICATION_FLAG", "click_notification_download_music");
        }
        return intent;
    }

    /**
     * Picks songs to add to the playlist, leaving out the songs it already holds.
     */
    public static Intent getToSelectMusicActivityIntent(Context context, ArrayList<MusicInfo> musicList,
                                                        MusicPlaylistCategory playlist) {
        Intent intent = newIntent(context, SelectMusicActivity.class);
        intent.putExtra("music_info_list", musicList);
        intent.putExtra("music_info_list_playlist_category", playlist);
        return intent;
    }

    /**
     * Manages (removes, adds elsewhere) the songs of the playlist.
     */
    public static Intent getToManageMusicActivityIntent(Context context, ArrayList<MusicInfo> musicList,
                                                        MusicPlaylistCategory playlist) {
        Intent intent = newIntent(context, ManageMusicActivity.class);
        intent.putExtra("music_info_list", musicList);
        intent.putExtra("music_info_list_playlist_category", playlist);
        return intent;
    }

    public static void toAddMusicToPlaylistActivityByPlaylist(Context context, MusicPlaylistCategory playlist) {
        Intent intent = newAddMusicToPlaylistIntent(context, AddMusicToPlaylistActivity.DataType.PLAYLIST);
        intent.putExtra("add_music_to_playlist_data_obj", playlist);
        context.startActivity(intent);
    }

    public static void toAddMusicToPlaylistActivityByArtist(Context context, long artistId) {
        Intent intent = newAddMusicToPlaylistIntent(context, AddMusicToPlaylistActivity.DataType.ARTIST);
        intent.putExtra("add_music_to_playlist_data_obj", artistId);
        context.startActivity(intent);
    }

    public static void toAddMusicToPlaylistActivityByAlbum(Context context, long albumId) {
        Intent intent = newAddMusicToPlaylistIntent(context, AddMusicToPlaylistActivity.DataType.ALBUM);
        intent.putExtra("add_music_to_playlist_data_obj", albumId);
        context.startActivity(intent);
    }

    public static void toAddMusicToPlaylistActivityByFolderRoot(Context context, String folderRoot) {
        Intent intent = newAddMusicToPlaylistIntent(context, AddMusicToPlaylistActivity.DataType.FOLDER_ROOT);
        intent.putExtra("add_music_to_playlist_data_obj", folderRoot);
        context.startActivity(intent);
    }

    public static void toAddMusicToPlaylistActivityByMusicInfo(Context context, MusicInfo musicInfo) {
        Intent intent = newAddMusicToPlaylistIntent(context, AddMusicToPlaylistActivity.DataType.MUSIC_INFO);
        intent.putExtra("add_music_to_playlist_data_obj", musicInfo);
        context.startActivity(intent);
    }

    public static void toAddMusicToPlaylistActivityByMusicPlayInfo(Context context, ArrayList<MusicInfo> musicList) {
        Intent intent = newAddMusicToPlaylistIntent(context, AddMusicToPlaylistActivity.DataType.MUSIC_INFO_LIST);
        intent.putExtra("add_music_to_playlist_data_obj", musicList);
        context.startActivity(intent);
    }

    /**
     * The add-to-playlist screen; the data type says what the "data_obj" extra holds.
     */
    private static Intent newAddMusicToPlaylistIntent(Context context, AddMusicToPlaylistActivity.DataType type) {
        Intent intent = newIntent(context, AddMusicToPlaylistActivity.class);
        intent.putExtra("add_music_to_playlist_data_type", type);
        return intent;
    }

    /**
     * Opens an online playlist. enterToolsBar marks it as opened from a notification, the lock
     * screen or the recommend window; it then returns to the main screen when closed.
     */
    public static void toOnlineMusicListDetailActivity(Context context, HomeBean playlist, boolean enterToolsBar) {
        context.startActivity(getOnlineMusicListDetailActivityIntent(context, playlist, enterToolsBar));
    }

    public static Intent getOnlineMusicListDetailActivityIntent(Context context, HomeBean playlist,
                                                                boolean enterToolsBar) {
        Intent intent = newIntent(context, OnlineMusicListDetailActivity.class);
        intent.putExtra("online_music_home_bean", playlist);
        intent.putExtra("enter_tools_bar", enterToolsBar);
        return intent;
    }

    /**
     * Opens the full list of a home section.
     */
    public static void toHomeMoreListActivity(Context context, HomeCategory category) {
        Intent intent = newIntent(context, HomeMoreListActivity.class);
        intent.putExtra("playlist_home_list_bean", category);
        context.startActivity(intent);
    }

    /**
     * Opens the styles of a home section.
     */
    public static void toHomeStyleListActivity(Context context, HomeCategory category) {
        Intent intent = newIntent(context, HomeStyleListActivity.class);
        intent.putExtra("playlist_home_list_bean", category);
        context.startActivity(intent);
    }

    /**
     * Opens the playlists of one style.
     */
    public static void toHomeMoreStyleListActivity(Context context, StyleBean style) {
        Intent intent = newIntent(context, HomeMoreStyleListActivity.class);
        intent.putExtra("playlist_home_style_bean", style);
        context.startActivity(intent);
    }

    public static void toPlayShowActivity(Context context) {
        context.startActivity(getToPlayShowActivityIntent(context, false));
    }

    /**
     * The play-show list; fromToolBar makes it return to the main screen when closed.
     */
    public static Intent getToPlayShowActivityIntent(Context context, boolean fromToolBar) {
        Intent intent = newIntent(context, PlayShowActivity.class);
        intent.putExtra("from_tool_bar", fromToolBar);
        return intent;
    }

    /**
     * Opens one play-show theme at its position in the list.
     */
    public static void toPlayShowDetailActivity(Context context, OnlineTheme theme, int position) {
        Intent intent = newIntent(context, PlayShowDetailActivity.class);
        intent.putExtra("play_show_bean", theme);
        intent.putExtra("play_show_position", position);
        context.startActivity(intent);
    }

    public static void toPlayShowResult(Context context) {
        context.startActivity(newIntent(context, PlayShowResultActivity.class));
    }

    /**
     * Shows the recommend window as a screen, for the scheduled playlist.
     */
    public static void toRecommendWindow(Context context, ScheduledPlaylist playlist) {
        Intent intent = newIntent(context, RecommendWindowActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("playlist_youtube_reminder_bean", playlist);
        context.startActivity(intent);
    }
}
