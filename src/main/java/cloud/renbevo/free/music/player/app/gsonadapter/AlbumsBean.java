package cloud.renbevo.free.music.player.app.gsonadapter;

/**
 * Holds one album's name, image URL, track count and playlist id behind getters only; nothing in
 * this class sets them.
 */
public class AlbumsBean {
    private String album_name;
    private String img_url;
    private int music_count;
    private String playlist_id;

    public String getAlbum_name() {
        return album_name;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getPlaylist_id() {
        return playlist_id;
    }
}
