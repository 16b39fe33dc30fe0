/*
 * Carries one string set at construction, with a getter and no setter.
 */
package cloud.renbevo.free.music.player.app.event;

public class DataHolder {

    private String data;

    public DataHolder(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
