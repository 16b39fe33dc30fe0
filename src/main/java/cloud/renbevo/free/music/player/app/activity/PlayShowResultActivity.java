/*
 * Shows a result screen with ads and a one-time intro animation. onCreate lays out the views,
 * tries to show the interstitial and the cached ad in adLayout, and centres the logo layout over
 * the title layout. Each onResume posts animationRunnable. The runnable starts the animation only
 * if the screen is still resumed, and startResultAnimation runs it at most once. While the
 * animation plays, the first back tap is ignored.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.animation.TypeEvaluator;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.ads.AdManager;
import cloud.renbevo.free.music.player.app.config.CachedAdManager;
import cloud.renbevo.free.music.player.app.config.InterstitialAdManager;
import cloud.renbevo.free.music.player.app.network.AnimUtils;
import cloud.renbevo.free.music.player.app.network.CommonUtils;

public class PlayShowResultActivity extends BaseActivity implements
        View.OnClickListener {

    private View backIcon;
    private View adLayout;
    private View imgLayout;
    private View titleLayout;
    private ImageView bgImage;
    private TextView titleText;
    private ImageView logoImage;

    /**
     * Counts back taps swallowed during the animation. Only the first one is swallowed.
     */
    int backPressCount = 0;
    /**
     * Set in onResume and cleared in onPause. Because animationRunnable is posted to run later, a
     * pause in between keeps the animation from starting.
     */
    boolean resumed = false;
    Handler handler = new Handler();
    Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            if (resumed) {
                startResultAnimation();
            }
        }
    };

    private void findViews() {
        adLayout = findViewById(R.id.ad_layout);
        titleText = (TextView) findViewById(R.id.tv_result_title);
        backIcon = findViewById(R.id.font_icon_back);
        backIcon.setOnClickListener(this);

        imgLayout = findViewById(R.id.img_layout);
        bgImage = (ImageView) findViewById(R.id.bg_img);
        logoImage = (ImageView) findViewById(R.id.img);
        titleLayout = findViewById(R.id.title_layout);
    }

    private void showAdsAndCenterLogo() {
        InterstitialAdManager.getInstance().tryShow();
        CachedAdManager.getInstance().tryShow(this, adLayout, adListener);
        // measure(0, 0) uses an unspecified spec, so the views report their wanted size before
        // layout. Integer division gives the centred x: for a 600px title and a 200px image, 300 -
        // 100 = 200.
        imgLayout.measure(0, 0);
        titleLayout.measure(0, 0);
        imgLayout.setX(titleLayout.getMeasuredWidth() / 2 - imgLayout.getMeasuredWidth() / 2);

    }

    /**
     * animationStarted keeps the animation to one run for the life of the activity. animating
     * stays true until the end listener clears it, which is what onClick checks.
     */
    boolean animationStarted = false;
    boolean animating = false;

    /**
     * Runs the result animation once: fades in the images, slides the image layout, then fades in the title.
     */
    private void startResultAnimation() {
        if (!animationStarted) {
            animationStarted = true;
            animating = true;
            imgLayout.measure(0, 0);
            titleLayout.measure(0, 0);
            // w is the centered x offset computed the same way as in showAdsAndCenterLogo.
            final int w = titleLayout.getMeasuredWidth() / 2 - imgLayout.getMeasuredWidth() / 2;

            int animatorDuration = 3500;
            // The evaluator is used only for its side effects across four quarters of 3500ms. In
            // the third quarter x goes from w down to 0; for example, fraction 0.6 with w=200
            // gives (3 - 2.4) * 200 = 120.
            AnimUtils.newValueAnimator(animatorDuration, new TypeEvaluator() {
                @Override
                public Object evaluate(float fraction, Object startValue, Object endValue) {
                    if (fraction < 0.25) {
                        logoImage.setAlpha(fraction * 4);
                    } else if (fraction < 0.5) {
                        bgImage.setAlpha((fraction - 0.25f) * 4);
                    } else if (fraction < 0.75) {
                        imgLayout.setX((3f - fraction * 4) * w);
                    } else {
                        titleText.setAlpha((fraction - 0.75f) * 4);
                    }
                    return null;
                }
            }, new AnimUtils.AnimatorEndListener() {
                @Override
                public void onAnimatorEnd() {
                    animating = false;
                }
            }).start();
        }
    }

    /**
     * Load callbacks retry CachedAdManager.tryShow with this same listener. Show callbacks pick
     * the layout for the network that is ready.
     */
    AdManager.AdEventListener adListener = new AdManager.AdEventListener() {

        @Override
        public void onAdmobLoaded() {
            showCachedAd();
        }

        @Override
        public void onFbLoaded() {
            showCachedAd();
        }

        @Override
        public void onAdmobShow(AdManager adManager) {
            adManager.showAdmobLayout();
        }

        @Override
        public void onFbShow(AdManager adManager) {
            adManager.showFbLayout();
        }
    };

    private void showCachedAd() {
        CachedAdManager.getInstance().tryShow(this, adLayout, adListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.font_icon_back:
                // During the animation, the first tap is counted and ignored. A second tap, or any
                // tap after the animation ends, finishes the screen.
                if (animating && backPressCount == 0) {
                    backPressCount++;
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_result);
        CommonUtils.translateStatusBar(this);
        findViews();
        showAdsAndCenterLogo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Removing before posting keeps quick resume-pause-resume cycles from queuing the runnable
        // twice.
        handler.removeCallbacks(animationRunnable);
        handler.post(animationRunnable);
    }
}
