/*
 * Writes playlist changes straight to the music_play_list_category table with raw SQL through the
 * DAO's database, matching rows by playlist_id. Deletion and the single-item update return quietly
 * on a null DAO or item, and print any SQL exception instead of throwing. The list form runs the
 * single-item update on each element in turn.
 */
package cloud.renbevo.free.music.player.app.greendao.query;

import cloud.renbevo.free.music.player.app.greendao.entity.MusicPlaylistCategory;
import cloud.renbevo.free.music.player.app.greendao.gen.MusicPlaylistCategoryDao;

import java.util.List;

public class PlaylistCategoryWriter {

    public void deletePlaylistCategory(MusicPlaylistCategoryDao musicPlaylistCategoryDao, MusicPlaylistCategory musicPlaylistCategory) {
        if (musicPlaylistCategoryDao == null || musicPlaylistCategory == null) {
            return;
        }
        try {
            // playlistId is a long, so concatenating it yields a plain number. Every row with that
            // playlist_id is removed, and an id with no row removes nothing.
            String sql = "delete from music_play_list_category where playlist_id =" + musicPlaylistCategory.getPlaylistId();
            musicPlaylistCategoryDao.getDatabase().execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type, creation time and the YouTube id are not written, so changes to those fields stay in
     * memory only.
     */
    public void updatePlaylistCategory(MusicPlaylistCategoryDao musicPlaylistCategoryDao, MusicPlaylistCategory musicPlaylistCategory) {
        if (musicPlaylistCategoryDao == null || musicPlaylistCategory == null) {
            return;
        }
        try {
            // text values are bound so quotes in names or paths cannot break the statement
            String sql = "update music_play_list_category set playlist_name =?,music_count =?,playlist_order =?"
                    + ",playlist_cover_pic_path = ? where playlist_id =?";
            // A null name or cover path is bound as SQL NULL.
            musicPlaylistCategoryDao.getDatabase().execSQL(sql, new Object[]{
                    musicPlaylistCategory.getPlaylistName(),
                    musicPlaylistCategory.getMusicCount(),
                    musicPlaylistCategory.getPlaylistOrder(),
                    musicPlaylistCategory.getPlaylistCoverPicPath(),
                    musicPlaylistCategory.getPlaylistId()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The list must not be null. A null element is skipped by the single-item check, and a failure
     * on one element is caught inside that call, so later elements are still written.
     */
    public void updatePlaylistCategory(MusicPlaylistCategoryDao musicPlaylistCategoryDao, List<MusicPlaylistCategory> musicCategories) {
        for (MusicPlaylistCategory musicPlaylistCategory : musicCategories) {
            updatePlaylistCategory(musicPlaylistCategoryDao, musicPlaylistCategory);
        }
    }

}
