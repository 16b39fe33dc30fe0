/*
 * Base dialog that reports touches outside its window to an optional listener and ignores
 * exceptions thrown while showing or dismissing.
 */
package cloud.renbevo.free.music.player.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class OutsideTouchDialog extends Dialog {
    private OutsideClickCallbacks.OnOutsideClickListener outsideClickListener;

    public OutsideTouchDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void notifyOutsideClick() {
        if (this.outsideClickListener != null) {
            this.outsideClickListener.onOutSideClick();
        }
    }

    /**
     * A touch counts as outside only beyond the window touch slop. With a slop of 16 and a decor
     * 600 pixels wide, x = 610 is inside and x = 620 is outside.
     */
    private boolean isOutsideTouch(Context context, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int offset = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decor = this.getWindow().getDecorView();
        return x < -offset || y < -offset || x > decor.getWidth() + offset
                || y > decor.getHeight() + offset;
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.isOutsideTouch(this.getContext(), event)) {
            this.notifyOutsideClick();
        }
        // The listener is notified first, then the event still reaches Dialog's own handling,
        // which may cancel the dialog.
        return super.onTouchEvent(event);
    }

    public void setOutSideClickListener(OutsideClickCallbacks.OnOutsideClickListener listener) {
        this.outsideClickListener = listener;
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception ignored) {
        }
    }

}
