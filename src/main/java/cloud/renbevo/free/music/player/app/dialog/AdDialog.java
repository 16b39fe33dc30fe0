/*
 * Shows an ad inside a full-width, non-cancelable dialog and closes it when the ad is clicked or
 * the close button is tapped. showAd hands the dialog's ad container to an AdManager. Its event
 * listener reveals the layout for whichever network delivered the ad, and sends every ad click
 * through onAdClick, which notifies the listener set in BaseAdDialog and then dismisses. The
 * manager last passed to showAd is held until dismiss, which releases it after a delay.
 */
package cloud.renbevo.free.music.player.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.ads.AdManager;
import cloud.renbevo.free.music.player.app.network.CommonUtils;

public class AdDialog extends BaseAdDialog {

    /**
     * Kept because AdManager.showAd takes an Activity, not just the dialog's Context.
     */
    private Activity activity;
    private AdManager adManager = null;
    private View closeButton;
    private int screenWidth;

    /**
     * setContentView runs before findViewById, so the close button lookup finds the inflated view.
     * The window width is then forced to the screen's full pixel width, for example 1080 on a
     * 1080-pixel-wide display.
     */
    public AdDialog(Activity activity) {
        super(activity, R.style.dialog_ad);
        setContentView(R.layout.dialog_ad);
        this.activity = activity;
        closeButton = findViewById(R.id.close);
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = screenWidth;
        getWindow().setAttributes(lp);
        // The back key and outside touches cannot close the dialog; only the close button or an ad
        // click does.
        setCancelable(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The ad manager is released 2000 ms after the window closes, on the calling thread's
        // looper. It is taken and reset now, so a repeated dismiss does not finish it twice.
        final AdManager dismissedManager = adManager;
        adManager = null;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dismissedManager != null) {
                    dismissedManager.finitAd();
                }
            }
        }, 2000);
    }

    @Override
    protected void onAdClick() {
        super.onAdClick();
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void setCloseSize(int sizeDp) {
        if (sizeDp > 0) {
            int sizePx = CommonUtils.dp2Px(sizeDp);
            closeButton.getLayoutParams().height = sizePx;
            closeButton.getLayoutParams().width = sizePx;
            closeButton.setLayoutParams(closeButton.getLayoutParams());
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void showAd(final AdManager adManager) {
        adManager.showAd(activity, findViewById(R.id.ad_content), R.layout.facebook_dialog_ad, R.layout.admob_dialog_ad_install, R.layout.admob_dialog_ad_content, R.layout.mp_dialog_ad, new AdManager.AdEventListener() {
            @Override
            public void onAdmobBannerOpened() {
                AdDialog.this.onAdClick();
            }

            @Override
            public void onAdmobBannerShow(AdManager adManager) {
                adManager.showAdmobBannerLayout();
            }

            @Override
            public void onAdmobOpened() {
                AdDialog.this.onAdClick();
            }

            @Override
            public void onAdmobShow(AdManager adManager) {
                adManager.showAdmobLayout();
            }

            @Override
            public void onFbClicked() {
                AdDialog.this.onAdClick();
            }

            @Override
            public void onFbShow(AdManager adManager) {
                adManager.showFbLayout();
            }

            @Override
            public void onMpClicked() {
                AdDialog.this.onAdClick();
            }

            @Override
            public void onMpShow(AdManager adManager) {
                adManager.showMopubLayout();
            }
        }, true, true, CommonUtils.dp2Px(32), false);
        if (this.adManager != null) {
            this.adManager.finitAd();
        }
        this.adManager = adManager;
    }
}
