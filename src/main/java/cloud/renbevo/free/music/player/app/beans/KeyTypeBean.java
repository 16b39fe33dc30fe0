/*
 * Holds a key and a type string, both starting empty so the getters return non-null until set to
 * null.
 */
package cloud.renbevo.free.music.player.app.beans;

public class KeyTypeBean {

    private String key = "";

    private String type = "";

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setType(String type) {
        this.type = type;
    }
}
