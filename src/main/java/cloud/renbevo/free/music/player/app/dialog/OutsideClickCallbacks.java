/*
 * Holds the callback type used to report touches outside a dialog.
 */
package cloud.renbevo.free.music.player.app.dialog;

public class OutsideClickCallbacks {
    public interface OnOutsideClickListener {
        void onOutSideClick();
    }
}
