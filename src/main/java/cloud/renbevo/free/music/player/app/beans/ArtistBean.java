/*
 * Holds one artist's name, image, top-tracks playlist id and album list as a plain getter and
 * setter bean.
 */
package cloud.renbevo.free.music.player.app.beans;

import java.util.List;

import cloud.renbevo.free.music.player.app.greendao.entity.LocalArtistAlbum;

public class ArtistBean {
    private List<LocalArtistAlbum> albums;
    private String artist_img;
    private String artist_name;
    private String top_tracks_playlist_id;

    public List<LocalArtistAlbum> getAlbums() {
        return this.albums;
    }

    public String getArtist_img() {
        return this.artist_img;
    }

    public String getArtist_name() {
        return this.artist_name;
    }

    public String getTop_tracks_playlist_id() {
        return this.top_tracks_playlist_id;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through getAlbums.
     */
    public void setAlbums(List<LocalArtistAlbum> albums) {
        this.albums = albums;
    }

    public void setArtist_img(String artistImg) {
        this.artist_img = artistImg;
    }

    public void setArtist_name(String artistName) {
        this.artist_name = artistName;
    }

    public void setTop_tracks_playlist_id(String topTracksPlaylistId) {
        this.top_tracks_playlist_id = topTracksPlaylistId;
    }
}
