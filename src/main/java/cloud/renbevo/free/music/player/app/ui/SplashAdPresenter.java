/*
 * Shows a cached splash-screen native ad from SplashCache.tryShow in a layout inflated from a
 * ViewStub, and decides whether the ad ends itself or waits for the user. Show callbacks keep the
 * AdManager, lay out the matching network's view and fade the ad in; click callbacks set
 * adClicked, which blocks auto close. After a configured wait, shouldAutoClose chooses between a
 * timer that calls onAdShowEnd and enabling back. Every runnable goes to the shared static handler
 * tagged with this instance, so destroy drops them all in one call before releasing the AdManager.
 */
package cloud.renbevo.free.music.player.app.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.ads.AdManager;
import cloud.renbevo.free.music.player.app.activity.SplashActivity;
import cloud.renbevo.free.music.player.app.config.SplashCache;
import cloud.renbevo.free.music.player.app.network.DateUtils;
import cloud.renbevo.free.music.player.app.network.Logger;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.view.CircleProgressBar;

import com.flurry.android.FlurryAgent;

public class SplashAdPresenter extends BaseSplashAd {

  final View adView;
  final Activity activity;
  final ServerConfig splashConfig;
  final SettingsPrefs sharedPrefs;
  private CircleProgressBar progressBar;
  View adRootView;
  /**
   * Shared by all instances; the per-instance token lets destroy remove only this presenter's
   * runnables.
   */
  private static Handler handler = new Handler();
  /**
   * Once true, autoCloseRunnable no longer calls onAdShowEnd.
   */
  boolean adClicked = false;
  /**
   * Held between the show callback and destroy, which calls finitAd on it.
   */
  private AdManager nativeAd = null;

  public SplashAdPresenter(SplashActivity activity, AdEventListener listener) {
    this.activity = activity;
    this.listener = listener;
    splashConfig = ServerConfig.getInstance(activity);
    sharedPrefs = SettingsPrefs.getInstance(activity);

    // A ViewStub replaces itself once inflated, so a second presenter on the same activity would
    // not find it.
    ViewStub viewStub = activity.findViewById(R.id.vstub_splash_ads);
    adView = viewStub.inflate();
    adView.setVisibility(View.INVISIBLE);
    adRootView = adView.findViewById(R.id.ll_ad_root);
    progressBar = adView.findViewById(R.id.splash_cancel_progress);
    progressBar.setAnimStyle(false);
    progressBar.setClockwise(false);
    progressBar.setStartAngle(-90);
    progressBar.setProgress(100);
    progressBar.setProgressAnim(0);
    // Skip is active from construction, before any ad is shown.
    adView.findViewById(R.id.layout_skip_countdown_root).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (SplashAdPresenter.this.listener != null) {
          SplashAdPresenter.this.listener.onSkipClick();
        }
      }
    });
  }

  private void onAdClicked() {
    if (listener != null) {
      listener.onAdsClick();
    }
    adClicked = true;
  }

  /**
   * After getSplashWaitShowCloseTime ms, runs shouldAutoClose. A manual close is counted only for
   * ads that stay on screen that long, since destroy removes the pending runnable.
   */
  private void showAdView(final boolean isFacebook) {
    if (adView == null) {
      return;
    }
    adView.setVisibility(View.VISIBLE);
    // postAtTime with this as token and uptime plus the delay works like postDelayed, but lets
    // removeCallbacksAndMessages(this) find the runnable.
    handler.postAtTime(new Runnable() {
      @Override
      public void run() {
        if (shouldAutoClose()) {
          startAutoCloseTimer();
        } else if (listener != null) {
          listener.setBackable(true);
        }
      }
    }, this, SystemClock.uptimeMillis() + splashConfig.getSplashWaitShowCloseTime());
  }

  /**
   * Back availability is set from disableSplashAdBack before the ad appears; with animation,
   * showAdView and its wait begin only after the 700 ms fade-in ends.
   */
  private void showAdWithAnimation(boolean enableAnimate, final boolean isFacebook) {
    FlurryAgent.logEvent("启动页-showAN");
    if (listener != null) {
      listener.setBackable(!ServerConfig.getInstance(activity).disableSplashAdBack());
    }
    if (enableAnimate) {
      Animation alphaAnim = new AlphaAnimation(0.f, 1.f);
      alphaAnim.setDuration(700);
      alphaAnim.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
          showAdView(isFacebook);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      });
      adView.startAnimation(alphaAnim);
    } else {
      showAdView(isFacebook);
    }
  }

  private Runnable autoCloseRunnable = new Runnable() {
    @Override
    public void run() {
      if (!adClicked && listener != null) {
        listener.onAdShowEnd();
      }
    }
  };

  private void startAutoCloseTimer() {
    // Same token, so destroy cancels this timer too; the delay is getSplashAutoCloseTime ms.
    handler.postAtTime(autoCloseRunnable, this, SystemClock.uptimeMillis() + splashConfig.getSplashAutoCloseTime());
  }

  /**
   * Returns false only when today's manual-close quota has room and isInInstallLimitedRemote is
   * false, and it records that close. Example with a max of 2: a stored count of 1 from today is
   * below 2, so it stores 2 and returns false. The next call today returns true. A count stored on
   * a day for which isSameToady is false is treated as 0.
   */
  private boolean shouldAutoClose() {
    // 是否超过手动关闭的最大次数
    int maxtime = splashConfig.getSplashManualCloseCount();
    // A max of zero or less turns manual closing off.
    if (maxtime > 0) {
      long lastShowTime = sharedPrefs.getLong("splash_last_manual_close_time", 0);
      int manualCloseCount = sharedPrefs.getInt("splash_last_manual_close_count", 0);
      if (!DateUtils.isSameToady(lastShowTime)) {
        manualCloseCount = 0;
      }
      Logger.debug("RedTube", "manualCloseCount:" + manualCloseCount + ", manualMaxtime:" + maxtime);
      if (manualCloseCount >= maxtime) {
        Logger.debug("RedTube", "isAdAutoClose: true, cause over maxCount");
        return true;
      }
      // 是否在安装时间限制的地方
      if (!DateUtils.isInInstallLimitedRemote(activity, splashConfig.getSplashManualCloseLimitHour())) {
        // Recorded before returning so the next splash sees this close.
        sharedPrefs.setLong("splash_last_manual_close_time", System.currentTimeMillis());
        sharedPrefs.setInt("splash_last_manual_close_count", manualCloseCount + 1);

        Logger.error("RedTube", "isAdAutoClose: false!");
        return false;
      } else {
        // The install limit applies, so the ad closes itself and the stored count is left
        // unchanged.
        Logger.debug("RedTube", "isAdAutoClose: true, cause not arrive install preday.");
      }
    } else {
      Logger.debug("RedTube", "isAdAutoClose: true, cause maxtime is 0(Disabled).");
    }
    Logger.debug("RedTube", "isAdAutoClose: true, cause DEFAULT!");
    return true;
  }

  @Override
  public void destroy() {
    // Removes every pending runnable posted with this token, covering both the wait runnable and
    // the auto-close timer.
    handler.removeCallbacksAndMessages(this);
    if (nativeAd != null) {
      nativeAd.finitAd();
      nativeAd = null;
    }
  }

  @Override
  public boolean showCachedAd(final boolean enableAnimate) {
    // Returns what tryShow reports; only the Facebook path passes isFacebook true.
    return SplashCache.getInstance().tryShow(activity, adRootView, new AdManager.AdEventListener() {
      @Override
      public void onMpClicked() {
        onAdClicked();
      }

      @Override
      public void onAdmobOpened() {
        onAdClicked();
      }

      @Override
      public void onFbClicked() {
        onAdClicked();
      }

      @Override
      public void onAdmobShow(AdManager ad) {
        nativeAd = ad;
        ad.showAdmobLayout();
        showAdWithAnimation(enableAnimate, false);
      }

      @Override
      public void onFbShow(AdManager ad) {
        nativeAd = ad;
        ad.showFbLayout();
        showAdWithAnimation(enableAnimate, true);
      }

      @Override
      public void onMpShow(AdManager ad) {
        nativeAd = ad;
        ad.showMopubLayout();
        showAdWithAnimation(enableAnimate, false);
      }

    });
  }
}
