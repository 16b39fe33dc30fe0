/*
 * Base for dialogs that show an AdManager ad and report ad clicks to an optional
 * OnAdClickListener; subclasses supply showAd and close-button sizing.
 */
package cloud.renbevo.free.music.player.app.dialog;

import android.content.Context;

import cloud.renbevo.free.music.player.app.ads.AdManager;

public abstract class BaseAdDialog extends OutsideTouchDialog {

    private OnAdClickListener adClickListener;

    public BaseAdDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Does nothing when no listener is set.
     */
    protected void onAdClick() {
        if (adClickListener != null) {
            adClickListener.onAdClick();
        }
    }

    public abstract void setCloseSize(int sizeDp);

    public abstract void showAd(AdManager adManager);

    public interface OnAdClickListener {
        void onAdClick();
    }
}
