/*
 * Carries an int type set at construction and read through getType.
 */
package cloud.renbevo.free.music.player.app.event;

public class TypeHolder {

    private int type;

    public TypeHolder(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
