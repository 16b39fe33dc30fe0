/*
 * Carousel subtype adding nothing; HomeBean stores one as its artist carousel.
 */
package cloud.renbevo.free.music.player.app.beans.home;

public class ArtistCarousel extends Carousel {
  public ArtistCarousel() {
    super();
  }
}
