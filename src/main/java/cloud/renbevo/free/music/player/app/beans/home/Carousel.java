/*
 * Holds a title and a list of MediaItem entries. The list starts empty, and the getter returns the
 * stored list itself, so callers that add to it change the carousel.
 */
package cloud.renbevo.free.music.player.app.beans.home;

import java.util.ArrayList;

public class Carousel {
  private String title;
  private ArrayList<MediaItem> commonSearchBeans;

  public Carousel() {
    // Starts empty rather than null, so getCommonSearchBeans can be iterated at once unless the
    // setter passes null.
    commonSearchBeans = new ArrayList<>();
  }

  public ArrayList<MediaItem> getCommonSearchBeans() {
    return commonSearchBeans;
  }

  public void setCommonSearchBeans(ArrayList<MediaItem> commonSearchBeans) {
    this.commonSearchBeans = commonSearchBeans;
  }

  public void setTitle(String title) {
    this.title = title;
  }
}
