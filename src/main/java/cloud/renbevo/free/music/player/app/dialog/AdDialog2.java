/*
 * Shows a full-width ad dialog that the back key cannot close, whose ad_layout container is filled
 * by an AdManager. showAd hands that container and four network layouts to the manager, then keeps
 * it as currentAd and releases the ad it replaces. Every click or open callback from the manager
 * goes through onAdClick, which dismisses, and the close button dismisses too. dismiss frees the
 * ad two seconds later, so showAd and dismiss share currentAd and must run on the same looper
 * thread.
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

/**
 * 广告弹窗
 */
public class AdDialog2 extends BaseAdDialog {

    /**
     * Looked up in the constructor so that setCloseSize can resize it before the dialog is first
     * shown; its click listener is attached later, in onCreate.
     */
    private View closeButton;
    private int screenWidth;
    private Activity activity;
    private AdManager currentAd = null;

    public AdDialog2(final Activity activity) {
        super(activity, R.style.dialog_ad);
        setContentView(R.layout.dialog_sch_ad);
        this.activity = activity;

        closeButton = findViewById(R.id.close);

        // The display width in pixels is written into the window attributes, so the dialog spans
        // the whole screen width whatever width the dialog_ad style gives it.
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = screenWidth;
        getWindow().setAttributes(lp);

        // With cancel disabled, only the close button or an ad click closes the dialog.
        setCancelable(false);

    }

    /**
     * 关闭弹窗，2秒后释放当前广告
     */
    @Override
    public void dismiss() {
        // The runnable releases the ad that was current when it was posted, unless a newer ad has
        // replaced it meanwhile (showAd has then already released it).
        super.dismiss();
        // Captured before posting, so the delayed check compares against the ad that was current
        // at dismiss time.
        final AdManager adToRelease = currentAd;
        // A Handler built with no argument binds to the calling thread's looper, so dismiss has to
        // be called from a thread that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adToRelease != null && currentAd == adToRelease) {
                    adToRelease.finitAd();
                    currentAd = null;
                }
            }
        }, 2000);
    }

    @Override
    protected void onAdClick() {
        super.onAdClick();
        // The base click handling runs first, then the dialog closes, which schedules the ad's
        // release.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void setCloseSize(int dpValue) {
        // Zero or negative sizes leave the layout untouched; a positive value sets width and
        // height to the same pixel count, so the button stays square.
        if (dpValue > 0) {
            int pxValue = CommonUtils.dp2Px(dpValue);
            closeButton.getLayoutParams().height = pxValue;
            closeButton.getLayoutParams().width = pxValue;
            // Passing the params back in makes the view lay itself out again with the new size.
            closeButton.setLayoutParams(closeButton.getLayoutParams());
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void showAd(AdManager adManager) {
        // The ad width is set on the manager before showAd, so the manager has it when it builds
        // the layout.
        adManager.customWidth = getContext().getResources().getDimensionPixelSize(R.dimen.dp270);
        adManager.showAd(activity, findViewById(R.id.ad_layout),
                R.layout.facebook_dialog_ad,
                R.layout.admob_dialog_sch_ad_install,
                R.layout.admob_dialog_sch_ad_content,
                R.layout.mp_dialog_ad,
                new AdManager.AdEventListener() {
                    // Each clicked or opened callback funnels into onAdClick, and each show
                    // callback asks the ad to reveal the layout for its own network.
                    @Override
                    public void onMpClicked() {
                        onAdClick();
                    }

                    @Override
                    public void onMpShow(AdManager ad) {
                        ad.showMopubLayout();
                    }

                    @Override
                    public void onFbClicked() {
                        onAdClick();
                    }

                    @Override
                    public void onFbShow(AdManager ad) {
                        ad.showFbLayout();
                    }

                    @Override
                    public void onAdmobOpened() {
                        onAdClick();
                    }

                    @Override
                    public void onAdmobShow(AdManager ad) {
                        ad.showAdmobLayout();
                    }

                    @Override
                    public void onAdmobBannerOpened() {
                        onAdClick();
                    }

                    @Override
                    public void onAdmobBannerShow(AdManager ad) {
                        ad.showAdmobBannerLayout();
                    }
                }, true, true, CommonUtils.dp2Px(32), false);

        // The previous ad is released only after the new one has been started; currentAd then
        // moves on, so a pending dismiss runnable no longer matches the old ad.
        if (currentAd != null) {
            currentAd.finitAd();
        }
        currentAd = adManager;
    }
}
