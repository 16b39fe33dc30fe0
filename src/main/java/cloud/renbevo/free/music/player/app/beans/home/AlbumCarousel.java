/*
 * Carousel subtype adding nothing; HomeBean stores one as its album carousel.
 */
package cloud.renbevo.free.music.player.app.beans.home;

public class AlbumCarousel extends Carousel {
  public AlbumCarousel() {
    super();
  }
}
