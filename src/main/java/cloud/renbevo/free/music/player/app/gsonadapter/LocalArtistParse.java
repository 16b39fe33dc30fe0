package cloud.renbevo.free.music.player.app.gsonadapter;

import java.util.List;

/**
 * Holds an artist's name, image, album list and top-tracks playlist id behind getters only;
 * nothing in this class sets them, and getAlbums returns the stored list itself.
 */
public class LocalArtistParse {
    private String artist_img;
    private String artist_name;
    private List<AlbumsBean> albums;
    private String top_tracks_playlist_id;

    public List<AlbumsBean> getAlbums() {
        return albums;
    }



    public String getArtist_img() {
        return artist_img;
    }

    public String getArtist_name() {
        return artist_name;
    }



    public String getTop_tracks_playlist_id() {
        return top_tracks_playlist_id;
    }


}
