/*
 * Builds the option lists for the track and playlist menus, and opens MusicMenuDialog with
 * arguments saying where the menu came from and which option set to show. Each get...MenuData
 * method returns a new list of MusicMenuItem entries, each pairing a title string, an icon string
 * and a number. Each show... method puts a payload into a Bundle, such as a MusicInfo, an id, a
 * plain string or a MusicPlaylistCategory. It adds the integers menu_from_type and menu_data_type,
 * then shows the dialog under the tag music_menu.
 */
package cloud.renbevo.free.music.player.app.music.utils;

import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.beans.MusicMenuItem;
import cloud.renbevo.free.music.player.app.data.LocalArtistRepository;
import cloud.renbevo.free.music.player.app.fragment.musicmenu.MusicMenuDialog;
import cloud.renbevo.free.music.player.app.greendao.entity.MusicPlaylistCategory;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

public class MusicMenuUtil {

    /**
     * Full option set for a track: play next, play, queue, add to playlist and delete. The
     * trailing number is the same for the same option in every builder here (play next 0, add to
     * playlist 1, play 2, delete 3, queue 4), and list order does not follow these numbers.
     */
    public static List<MusicMenuItem> getDefaultMenuData() {
        List<MusicMenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MusicMenuItem(R.string.play_next, R.string.icon_music_menu_play_next, 0));
        menuItems.add(new MusicMenuItem(R.string.play, R.string.icon_play_large, 2));
        menuItems.add(new MusicMenuItem(R.string.queue, R.string.icon_music_menu_queue, 4));
        menuItems.add(new MusicMenuItem(R.string.add_to_playlist, R.string.icon_music_menu_add_playlist, 1));
        menuItems.add(new MusicMenuItem(R.string.delete, R.string.icon_music_menu_delete, 3));
        return menuItems;
    }

    /**
     * The same first three options as the default set, without add to playlist or delete.
     */
    public static List<MusicMenuItem> getOnLineMenuData() {
        List<MusicMenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MusicMenuItem(R.string.play_next, R.string.icon_music_menu_play_next, 0));
        menuItems.add(new MusicMenuItem(R.string.play, R.string.icon_play_large, 2));
        menuItems.add(new MusicMenuItem(R.string.queue, R.string.icon_music_menu_queue, 4));
        return menuItems;
    }

    /**
     * Built per track. The artist option comes first, and only when LocalArtistRepository finds
     * the track's artist name through the application context. Delete is left out when the track's
     * type is 2. Example: a type-2 track whose artist is not found gives source, add to playlist
     * and share.
     */
    public static List<MusicMenuItem> getPlayDetailMenuData(MusicInfo musicInfo) {
        List<MusicMenuItem> menuItems = new ArrayList<>();
        if (LocalArtistRepository.isContain(ApplicationEx.getInstance().getApplicationContext(),
                musicInfo.getArtistName())) {
            menuItems.add(new MusicMenuItem(R.string.artist, R.string.icon_artist, 11));
        }
        menuItems.add(new MusicMenuItem(R.string.source, R.string.icon_music_source, 8));
        menuItems.add(new MusicMenuItem(R.string.add_to_playlist, R.string.icon_music_menu_add_playlist, 1));

        if (musicInfo.getType() != 2) {
            menuItems.add(new MusicMenuItem(R.string.delete, R.string.icon_music_menu_delete, 3));
        }
        menuItems.add(new MusicMenuItem(R.string.share, R.string.icon_share, 10));
        return menuItems;
    }

    /**
     * Like the default set, except that the last entry is remove, numbered 5, instead of delete
     * numbered 3.
     */
    public static List<MusicMenuItem> getPlaylistDetailMenuData() {
        List<MusicMenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MusicMenuItem(R.string.play_next, R.string.icon_music_menu_play_next, 0));
        menuItems.add(new MusicMenuItem(R.string.play, R.string.icon_play_large, 2));
        menuItems.add(new MusicMenuItem(R.string.queue, R.string.icon_music_menu_queue, 4));
        menuItems.add(new MusicMenuItem(R.string.add_to_playlist, R.string.icon_music_menu_add_playlist, 1));
        menuItems.add(new MusicMenuItem(R.string.remove, R.string.icon_music_menu_delete, 5));
        return menuItems;
    }

    /**
     * Same five entries, in the same order and with the same numbers, as getDefaultMenuData.
     */
    public static List<MusicMenuItem> getPlaylistRecentAddDetailMenuData() {
        List<MusicMenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MusicMenuItem(R.string.play_next, R.string.icon_music_menu_play_next, 0));
        menuItems.add(new MusicMenuItem(R.string.play, R.string.icon_play_large, 2));
        menuItems.add(new MusicMenuItem(R.string.queue, R.string.icon_music_menu_queue, 4));
        menuItems.add(new MusicMenuItem(R.string.add_to_playlist, R.string.icon_music_menu_add_playlist, 1));
        menuItems.add(new MusicMenuItem(R.string.delete, R.string.icon_music_menu_delete, 3));
        return menuItems;
    }

    /**
     * The default set without its delete entry.
     */
    public static List<MusicMenuItem> getSysPlaylistMenuData() {
        List<MusicMenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MusicMenuItem(R.string.play_next, R.string.icon_music_menu_play_next, 0));
        menuItems.add(new MusicMenuItem(R.string.play, R.string.icon_play_large, 2));
        menuItems.add(new MusicMenuItem(R.string.queue, R.string.icon_music_menu_queue, 4));
        menuItems.add(new MusicMenuItem(R.string.add_to_playlist, R.string.icon_music_menu_add_playlist, 1));
        return menuItems;
    }

    /**
     * After the four shared options it adds rename (6) and a delete numbered 7, distinct from the
     * track delete numbered 3.
     */
    public static List<MusicMenuItem> getUserPlaylistMenuData() {
        List<MusicMenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MusicMenuItem(R.string.play_next, R.string.icon_music_menu_play_next, 0));
        menuItems.add(new MusicMenuItem(R.string.play, R.string.icon_play_large, 2));
        menuItems.add(new MusicMenuItem(R.string.queue, R.string.icon_music_menu_queue, 4));
        menuItems.add(new MusicMenuItem(R.string.add_to_playlist, R.string.icon_music_menu_add_playlist, 1));
        menuItems.add(new MusicMenuItem(R.string.rename, R.string.icon_music_menu_rename, 6));
        menuItems.add(new MusicMenuItem(R.string.delete, R.string.icon_music_menu_delete, 7));
        return menuItems;
    }

    /**
     * A single entry: delete, numbered 9, unlike the 3 and 7 used by the other delete entries.
     */
    public static List<MusicMenuItem> getCollectionPlaylistMenuData() {
        List<MusicMenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MusicMenuItem(R.string.delete, R.string.icon_music_menu_delete, 9));
        return menuItems;
    }

    /**
     * Opens the menu with menu_from_type 8 and menu_data_type 7. The id goes in through
     * putSerializable, which a String satisfies, under collection_playlist_id.
     */
    public static void showCollectionPlaylistMenu(FragmentManager fragmentManager, String collectionPlaylistId) {
        MusicMenuDialog musicMenuDialog = new MusicMenuDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("collection_playlist_id", collectionPlaylistId);
        bundle.putInt("menu_from_type", 8);
        bundle.putInt("menu_data_type", 7);
        musicMenuDialog.setArguments(bundle);
        musicMenuDialog.show(fragmentManager, "music_menu");
    }

    /**
     * Logs a Flurry event for the tap, then opens the menu with menu_data_type 0. Callers that
     * pass their own data type through the three-argument overload skip the event.
     */
    public static void showMusicMenu(FragmentManager fragmentManager, MusicInfo musicInfo) {
        FlurryAgent.logEvent("Songs-点击菜单");
        showMusicMenu(fragmentManager, musicInfo, 0);
    }

    /**
     * menu_from_type is fixed at 0 while menu_data_type comes from the caller, so the same track
     * payload can be shown with different option sets.
     */
    public static void showMusicMenu(FragmentManager fragmentManager, MusicInfo musicInfo, int menuDataType) {
        MusicMenuDialog musicMenuDialog = new MusicMenuDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("music_info", musicInfo);
        bundle.putInt("menu_from_type", 0);
        bundle.putInt("menu_data_type", menuDataType);
        musicMenuDialog.setArguments(bundle);
        musicMenuDialog.show(fragmentManager, "music_menu");
    }

    /**
     * Sends only the album id under albumId, with menu_from_type 1; no MusicInfo is included.
     */
    public static void showMusicMenuByAlbumId(FragmentManager fragmentManager, long albumId) {
        MusicMenuDialog musicMenuDialog = new MusicMenuDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("albumId", albumId);
        bundle.putInt("menu_from_type", 1);
        bundle.putInt("menu_data_type", 0);
        musicMenuDialog.setArguments(bundle);
        musicMenuDialog.show(fragmentManager, "music_menu");
    }

    /**
     * Same as the album variant, but with the artist id under artistId and menu_from_type 2.
     */
    public static void showMusicMenuByArtistId(FragmentManager fragmentManager, long artistId) {
        MusicMenuDialog musicMenuDialog = new MusicMenuDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("artistId", artistId);
        bundle.putInt("menu_from_type", 2);
        bundle.putInt("menu_data_type", 0);
        musicMenuDialog.setArguments(bundle);
        musicMenuDialog.show(fragmentManager, "music_menu");
    }

    /**
     * Online track: menu_from_type 6 with menu_data_type 1, and the track under music_info.
     */
    public static void showMusicMenuByOnline(FragmentManager fragmentManager, MusicInfo musicInfo) {
        MusicMenuDialog musicMenuDialog = new MusicMenuDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("music_info", musicInfo);
        bundle.putInt("menu_from_type", 6);
        bundle.putInt("menu_data_type", 1);
        musicMenuDialog.setArguments(bundle);
        musicMenuDialog.show(fragmentManager, "music_menu");
    }

    /**
     * Picks menu_data_type from the playlist type: type 0 gives 5 and any other type gives 4. The
     * category is sent as a Parcelable under music_playlist_category, and no track is included.
     */
    public static void showMusicMenuByPlaylist(FragmentManager fragmentManager, MusicPlaylistCategory musicPlaylistCategory) {
        MusicMenuDialog musicMenuDialog = new MusicMenuDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("menu_from_type", 4);
        if (musicPlaylistCategory.getPlaylistType() == 0) {
            bundle.putInt("menu_data_type", 5);
        } else {
            bundle.putInt("menu_data_type", 4);
        }
        bundle.putParcelable("music_playlist_category", musicPlaylistCategory);
        musicMenuDialog.setArguments(bundle);
        musicMenuDialog.show(fragmentManager, "music_menu");
    }

    /**
     * For a track inside a playlist, after a Flurry event is logged. menu_from_type is 5, and
     * menu_data_type is 2 when the playlist type is 2, otherwise 3. Both the track and the
     * category travel in the bundle.
     */
    public static void showMusicMenuByPlaylistDetail(FragmentManager fragmentManager, MusicInfo musicInfo, MusicPlaylistCategory playlistCategory) {
        FlurryAgent.logEvent("Songs playlist detail-点击菜单");

        MusicMenuDialog musicMenuDialog = new MusicMenuDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("music_info", musicInfo);
        bundle.putInt("menu_from_type", 5);
        if (playlistCategory.getPlaylistType() == 2) {
            bundle.putInt("menu_data_type", 2);
        } else {
            bundle.putInt("menu_data_type", 3);
        }
        bundle.putParcelable("music_playlist_category", playlistCategory);
        musicMenuDialog.setArguments(bundle);
        musicMenuDialog.show(fragmentManager, "music_menu");
    }

    /**
     * Passes the string under data, with menu_from_type 3 and menu_data_type 0.
     */
    public static void showMusicMenuFolderRoot(FragmentManager fragmentManager, String data) {
        MusicMenuDialog musicMenuDialog = new MusicMenuDialog();
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        bundle.putInt("menu_from_type", 3);
        bundle.putInt("menu_data_type", 0);
        musicMenuDialog.setArguments(bundle);
        musicMenuDialog.show(fragmentManager, "music_menu");
    }

    /**
     * Player detail menu: menu_from_type 7 with menu_data_type 6, and the track under music_info.
     */
    public static void showPlayDetailMenu(FragmentManager fragmentManager, MusicInfo musicInfo) {
        MusicMenuDialog musicMenuDialog = new MusicMenuDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("music_info", musicInfo);
        bundle.putInt("menu_from_type", 7);
        bundle.putInt("menu_data_type", 6);
        musicMenuDialog.setArguments(bundle);
        musicMenuDialog.show(fragmentManager, "music_menu");
    }

    /**
     * A Parcelable with no fields. writeToParcel writes nothing and the Parcel constructor reads
     * nothing, so unparceling yields a fresh instance that carries no state.
     */
    public static class ActionCallBack implements Parcelable {
        public ActionCallBack() {
        }

        protected ActionCallBack(Parcel in) {
        }

        /**
         * Required by Parcelable for recreating single instances and arrays of this type from a
         * Parcel.
         */
        public static final Creator<ActionCallBack> CREATOR = new Creator<ActionCallBack>() {
            @Override
            public ActionCallBack createFromParcel(Parcel in) {
                return new ActionCallBack(in);
            }

            @Override
            public ActionCallBack[] newArray(int size) {
                return new ActionCallBack[size];
            }
        };

        @Override
        public int describeContents() {
            // No file descriptors are written, so the content flags are 0.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }
}
