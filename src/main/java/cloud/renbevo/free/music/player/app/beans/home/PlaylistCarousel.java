/*
 * Carousel subtype adding nothing; HomeBean stores one as its playlist carousel.
 */
package cloud.renbevo.free.music.player.app.beans.home;

public class PlaylistCarousel  extends Carousel {
  public PlaylistCarousel() {
    super();
  }
}
