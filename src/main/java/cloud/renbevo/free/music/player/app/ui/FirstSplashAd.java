/*
 * Shows the first splash ad from SplashCache inside an inflated layout that stays hidden until the
 * ad is actually displayed. The skip button and the ad callbacks are forwarded to the
 * AdEventListener. The AdManager handed over on display is kept so destroy can release it.
 */
package cloud.renbevo.free.music.player.app.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.ads.AdManager;
import cloud.renbevo.free.music.player.app.activity.SplashActivity;
import cloud.renbevo.free.music.player.app.config.SplashCache;

import com.flurry.android.FlurryAgent;

public class FirstSplashAd extends BaseSplashAd {
    final Activity activity;
    View adContainer;
    final View stubView;
    boolean clicked = false;

    private AdManager adObject = null;

    public FirstSplashAd(SplashActivity activity, AdEventListener listener) {
        this.activity = activity;
        this.listener = listener;
        // A ViewStub can be inflated only once, after which it leaves the view tree, so construct
        // this at most once per activity layout.
        stubView = ((ViewStub) this.activity.findViewById(R.id.vstub_splash_first_ads)).inflate();
        stubView.setVisibility(View.GONE);
        adContainer = stubView.findViewById(R.id.ll_ad_root);

        stubView.findViewById(R.id.fl_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSkipClick();
                }
            }
        });
    }


    @Override
    public boolean showCachedAd(boolean updateCache) {
        // The return value is whatever SplashCache reports for the attempt; the container is
        // revealed only later, in onAdShown.
        return SplashCache.getInstance().tryShowFirst(activity, adContainer, new AdManager.AdEventListener() {
            @Override
            public void onAdmobOpened() {
                onAdClicked();
            }

            @Override
            public void onAdmobShow(AdManager adObj) {
                // Kept so destroy can call finitAd on this ad; destroy then clears it, so a second
                // call does nothing.
                adObject = adObj;
                adObj.showAdmobLayout();
                onAdShown();
            }
        });
    }


    @Override
    public void destroy() {
        if (adObject != null) {
            adObject.finitAd();
            adObject = null;
        }
    }

    private void onAdClicked() {
        if (listener != null) {
            listener.onAdsClick();
        }
        clicked = true;
    }

    private void onAdShown() {
        FlurryAgent.logEvent("启动页-showAN-1st");
        stubView.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.setBackable(true);
        }
    }

}
