/*
 * Holds a public int type and converts type codes into short labels.
 */
package cloud.renbevo.free.music.player.app.event;

public class PlayTypeHolder {
    public int type;

    public PlayTypeHolder(int type) {
        this.type = type;
    }

    /**
     * 1 gives "PLAY", 2 gives "DL", and any other value, for example 0, gives "NONE". The method
     * is static, so it does not read the type field.
     */
    public static String getTypeString(int type) {
        String typeString;
        switch (type) {
            case 1:
                typeString = "PLAY";
                break;
            case 2:
                typeString = "DL";
                break;
            default:
                typeString = "NONE";
                break;
        }
        return typeString;
    }
}
