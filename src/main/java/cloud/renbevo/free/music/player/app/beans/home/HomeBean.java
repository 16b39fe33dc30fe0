/*
 * Groups one artist, one album and one playlist carousel with a list of MusicInfo. Each slot is
 * set and read on its own through plain accessors, and the object holds no logic.
 */
package cloud.renbevo.free.music.player.app.beans.home;

import cloud.renbevo.free.music.player.app.beans.MusicInfo;

import java.util.List;

public class HomeBean {
  private ArtistCarousel artistCarousel;
  private AlbumCarousel albumCarousel;
  private PlaylistCarousel playlistCarousel;
  private List<MusicInfo> musicInfos;

  /**
   * Every slot starts null and stays null until its setter runs, so each getter can return null
   * and readers must check before use.
   */
  public HomeBean() {
    artistCarousel = null;
    albumCarousel = null;
    playlistCarousel = null;
    musicInfos = null;
  }

  public AlbumCarousel getAlbumCarousel() {
    return albumCarousel;
  }

  public ArtistCarousel getArtistCarousel() {
    return artistCarousel;
  }

  public List<MusicInfo> getMusicInfos() {
    return musicInfos;
  }

  public PlaylistCarousel getPlaylistCarousel() {
    return playlistCarousel;
  }

  public void setAlbumCarousel(AlbumCarousel albumCarousel) {
    this.albumCarousel = albumCarousel;
  }

  public void setArtistCarousel(ArtistCarousel artistCarousel) {
    this.artistCarousel = artistCarousel;
  }

  /**
   * Keeps the caller's list reference as passed, so later changes to that list show through
   * getMusicInfos.
   */
  public void setMusicInfos(List<MusicInfo> musicInfos) {
    this.musicInfos = musicInfos;
  }

  public void setPlaylistCarousel(PlaylistCarousel playlistCarousel) {
    this.playlistCarousel = playlistCarousel;
  }
}
