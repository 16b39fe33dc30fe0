/*
 * Callback for a dialog's three outcomes: cancel, continue, or an outside tap.
 */
package cloud.renbevo.free.music.player.app.callback;

public interface DialogCallback {

    /**
     * 取消
     */
    void cancel();

    /**
     * 继续
     */
    void continueHandle();

    /**
     * 点击外部区域
     */
    void outSideClick();

}
