package cloud.renbevo.free.music.player.app.beans;

/**
 * One row of a music menu: its name and icon glyph as string resources, and the type that the
 * menu dialogs switch on when the row is tapped.
 */
public class MusicMenuItem {
    private int menuNameResId;
    private int menuIconResId;
    private int menuType;

    public MusicMenuItem(int menuNameResId, int menuIconResId, int menuType) {
        this.menuNameResId = menuNameResId;
        this.menuIconResId = menuIconResId;
        this.menuType = menuType;
    }

    public int getMenuNameResId() {
        return menuNameResId;
    }

    public int getMenuIconResId() {
        return menuIconResId;
    }

    public int getMenuType() {
        return menuType;
    }
}
