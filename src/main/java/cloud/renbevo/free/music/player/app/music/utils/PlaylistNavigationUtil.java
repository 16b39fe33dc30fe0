/*
 * Opens the screen for the playlist a track was started from, based on the playlist id stored on
 * the track. Reserved ids lead to the download manager or local music screens. Online playlists go
 * to the online detail page through a HomeBean built from the track. Other ids are parsed as
 * integers and looked up among the local playlist categories. The result is false only for an
 * empty id or -1.
 */
package cloud.renbevo.free.music.player.app.music.utils;

import android.content.Context;
import android.text.TextUtils;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.activity.ActivityNavigator;
import cloud.renbevo.free.music.player.app.beans.HomeBean;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.data.PlaylistCategoryQuery;
import cloud.renbevo.free.music.player.app.greendao.entity.MusicPlaylistCategory;
import cloud.renbevo.free.music.player.app.network.ToastUtils;

public class PlaylistNavigationUtil {

    // Maps the music source of a track to the playlist source of the online playlist page
    private static HomeBean toPlaylistInfo(MusicInfo musicInfo) {
        HomeBean homePageBean = new HomeBean();
        homePageBean.setPlaylistId(musicInfo.getPlaylistId());
        homePageBean.setTitle(musicInfo.getPlaylistName());
        // Sources not listed, such as 2 and 7, leave setPlaylistSource uncalled. For example, a
        // track from source 4 yields playlist source 5, while 8 and 9 keep the same number.
        switch (musicInfo.getMusicSource()) {
            case 1:
                homePageBean.setPlaylistSource(2);
                break;
            case 3:
                homePageBean.setPlaylistSource(1);
                break;
            case 4:
                homePageBean.setPlaylistSource(5);
                break;
            case 5:
                homePageBean.setPlaylistSource(3);
                break;
            case 8:
                homePageBean.setPlaylistSource(8);
                break;
            case 6:
                homePageBean.setPlaylistSource(4);
                break;
            case 9:
                homePageBean.setPlaylistSource(9);
                break;
            default:
                break;
        }
        return homePageBean;
    }

    public static boolean toPlaylistByMusicPlaylistId(Context context, MusicInfo musicInfo) {
        boolean res = true;
        String playlistId = musicInfo.getPlaylistId();

        // TextUtils.isEmpty treats both null and an empty string as empty.
        if (TextUtils.isEmpty(playlistId)) {
            res = false;
        } else {
            switch (playlistId) {
                case "-2":
                    ActivityNavigator.toDownloadManagerActivity(context);
                    break;
                case "-3":
                    ActivityNavigator.toLocalMusic(context);
                    break;
                case "-1":
                    res = false;
                    break;
                default:
                    // Any exception, such as a NumberFormatException from a non-numeric id, is
                    // printed and swallowed, and the method still returns true.
                    try {
                        if (musicInfo.isOnlinePlaylist()) { //onlineplaylist id
                            ActivityNavigator.toOnlineMusicListDetailActivity(context, toPlaylistInfo(musicInfo), false);
                        } else {
                            MusicPlaylistCategory musicPlaylistCategory = PlaylistCategoryQuery.getPlayListCategoryByPlaylistId(context, Integer.parseInt(playlistId));
                            if (musicPlaylistCategory != null) {
                                ActivityNavigator.toMusicListDetailActivityByPlaylist(context, musicPlaylistCategory.getPlaylistName(), musicPlaylistCategory.getPlaylistCoverPicPath(), musicPlaylistCategory);

                            } else {
                                // A missing category only shows a toast; the result stays true.
                                ToastUtils.showToast(context, R.string.toast_playlist_not_found);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        return res;
    }
}
