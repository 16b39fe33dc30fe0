/*
 * Holds one carousel entry: title, id, owner, the small_url and big_url strings and a subText,
 * each a field with plain accessors.
 */
package cloud.renbevo.free.music.player.app.beans.home;

public class MediaItem {
  private String title = null;
  private String id = null;
  private String owner = null;
  /**
   * title, id and owner start null, while small_url, big_url and subText start as empty strings,
   * so the URL getters return non-null unless a setter passes null.
   */
  private String small_url = "";
  private String big_url = "";
  private String subText = "";

  // 构造方法

  public MediaItem() {

  }

  // getter && setter

  public String getBig_url() {
    return big_url;
  }

  public String getId() {
    return id;
  }

  public String getOwner() {
    return owner;
  }

  public String getSmall_url() {
    return small_url;
  }

  public String getTitle() {
    return title;
  }

  public void setBig_url(String big_url) {
    this.big_url = big_url;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setOwner(String owner) {
    this.owner = owner;
  }

  public void setSmall_url(String small_url) {
    this.small_url = small_url;
  }

  public void setSubText(String subText) {
    this.subText = subText;
  }

  public void setTitle(String title) {
    this.title = title;
  }

}
