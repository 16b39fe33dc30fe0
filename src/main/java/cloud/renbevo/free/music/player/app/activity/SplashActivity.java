/*
 * Launch screen that plays an intro animation and then shows a terms dialog, a cached splash ad or
 * a first-launch ad, and moves on when these are done. SplashAnimController, TermsController and
 * the ad presenter call back into it through onAnimEnd, onInitialEnd, onAdShowEnd, onSkipClick,
 * onAdsClick and setBackable, and these paths lead to goNextPage. goNextPage opens the main screen
 * unless the intent carries is_through_splash, then finishes. Each launch chooses the old or the
 * new ad presenter at random from a server-set percentage. One Handler is shared by the animation
 * start and the delayed ad check, and onDestroy clears it.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.config.FirstUsageStats;
import cloud.renbevo.free.music.player.app.config.SplashCache;
import cloud.renbevo.free.music.player.app.event.EqualizerPreset;
import cloud.renbevo.free.music.player.app.network.Logger;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.ui.BaseSplashAd;
import cloud.renbevo.free.music.player.app.ui.FirstSplashAd;
import cloud.renbevo.free.music.player.app.ui.OldSplashAdPresenter;
import cloud.renbevo.free.music.player.app.ui.SplashAdPresenter;
import cloud.renbevo.free.music.player.app.ui.SplashAnimController;
import cloud.renbevo.free.music.player.app.ui.TermsController;

import com.flurry.android.FlurryAgent;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends BaseActivity implements SplashAnimController.AnimEndListener, BaseSplashAd.AdEventListener, TermsController.TermsListener
{
    private BaseSplashAd adPresenter;
    private SettingsPrefs configStore;
    private SplashAnimController animController;
    private TermsController termsDialog = null;
    private boolean isOldAdUser = false;
    private Handler handler = new Handler();

    /*初始化开屏动画, 展示或加载开屏广告*/
    private void initAnimAndAd()
    {
        // With terms accepted, a valid cached ad is shown at once and the animation marked started
        // so onResume will not run it; otherwise an ad load starts. Without acceptance, a terms
        // controller is made and onAnimEnd later shows it.
        animController = new SplashAnimController(this, handler, this);
        if(configStore.isTermsServiceAgree())
        {
            if(SplashCache.getInstance().isCachedAdValid())
            {
                adPresenter = isOldAdUser ? new OldSplashAdPresenter(this, this) : new SplashAdPresenter(this, this);
                if(adPresenter.showCachedAd(false))
                {
                    animController.started = true;
                }
                else
                {
                    SplashCache.getInstance().tryLoad(this);
                }
            }
            else
            {
                SplashCache.getInstance().tryLoad(this);
            }
        }
        else
        {
            termsDialog = new TermsController(this, this);
            animController.showAllFirst();
        }
    }
    /*进入下一页*/
    private void goNextPage()
    {
        // The isFinishing guard means several callbacks (ad end, skip, back, return after an ad
        // click) open the main screen at most once.
        if(!this.isFinishing())
        {
            Logger.debug("TAG_TEST_SPLASH", "goNextPage");
            // When entered through the splash flag, the screen only finishes and does not open the
            // main screen.
            if(isThroughSplash()) {

            }
            else {
                ActivityNavigator.toMain(this, true);
            }
            finish();
        }
    }
    /*读取intent中的is_through_splash标记*/
    private boolean isThroughSplash()
    {
        boolean throughSplash = false;
        try
        {
            throughSplash = getIntent().getBooleanExtra("is_through_splash", false);
        }
        catch (Exception e)
        {

        }
        return throughSplash;
    }

    /*展示缓存的开屏广告, 失败则进入下一页*/
    private void showCachedSplashAd()
    {
        if(adPresenter == null)
        {
            // Reuses a presenter built in initAnimAndAd if one exists; a failed show goes straight
            // on.
            adPresenter = isOldAdUser ? new OldSplashAdPresenter(this, this) : new SplashAdPresenter(this, this);
        }
        if(!adPresenter.showCachedAd(true))
        {
            goNextPage();
        }
    }
    /*展示首次启动的广告, 失败则进入下一页*/
    private void showFirstSplashAd()
    {
        if(adPresenter == null)
        {
            // A FirstSplashAd is created only when no presenter exists yet.
            adPresenter = new FirstSplashAd(this, this);
        }
        if(!adPresenter.showCachedAd(true))
        {
            goNextPage();
        }
    }
    @Override
    protected boolean isPassSplash()
    {
        return false;
    }
    @Override
    public void onAdShowEnd()
    {
        goNextPage();
    }
    @Override
    public void onAdsClick()
    {
        adClicked = true;
    }
    @Override
    public void onAnimEnd()
    {
        // The terms dialog comes first; otherwise a valid cached ad is shown, or after one 700 ms
        // wait the cache is checked once more before moving on without an ad.
        if(termsDialog != null)
        {
            termsDialog.showTerms();
        }
        else
        {
            if(SplashCache.getInstance().isCachedAdValid())
            {
                showCachedSplashAd();
            }
            else
            {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have finished during the wait, so the delayed check
                        // stops there.
                        if(isFinishing())
                        {
                            return;
                        }
                        if(SplashCache.getInstance().isCachedAdValid())
                        {
                            showCachedSplashAd();
                        }
                        else
                        {
                            goNextPage();
                        }
                    }
                }, 700);
            }
        }
    }
    @Override
    public void onBackPressed()
    {
        // Back is ignored until something marks the screen backable; if the terms dialog exists
        // and its progress has not started, back closes the screen normally, otherwise it moves
        // on.
        if(backable || (termsDialog != null && termsDialog.isBackable()))
        {
            if(termsDialog != null && !termsDialog.isProgressStarted())
            {
                super.onBackPressed();
            }
            else
            {
                goNextPage();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        registerEvent();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        configStore = SettingsPrefs.getInstance(this);
        configStore.setLaunchNumber(1);
        configStore.setShowSplashTime(System.currentTimeMillis());
        // nextInt(100) gives 0 to 99, so a percent of 30 picks the old presenter for values 0 to
        // 29, 30 in 100; 0 never picks it and 100 always does.
        isOldAdUser = new Random().nextInt(100) < ServerConfig.getInstance(SplashActivity.this).getSplashOldAdPercent();
        initAnimAndAd();
        FlurryAgent.logEvent("启动页-创建");
        if(!isThroughSplash())
        {
            FlurryAgent.logEvent("启动页-创建(N)");
        }
    }
    @Override
    protected void onDestroy()
    {
        Logger.debug("TAG_TEST_SPLASH", "onDestroy");
        // Drops the pending animation start and delayed ad check so they cannot run on a destroyed
        // screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if (termsDialog != null) {
            termsDialog.destroy();
        }
        if(adPresenter != null)
        {
            adPresenter.destroy();
            adPresenter = null;
        }
        unregisterEvent();
        // Posted after unregistering, so this instance does not receive it; any other registered
        // SplashActivity finishes itself in onEventMainThread.
        EventBus.getDefault().post(new EqualizerPreset());
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EqualizerPreset event)
    {
        if(!this.isFinishing())
        {
            finish();
        }
    }
    @Override
    public void onInitialEnd()
    {
        showFirstSplashAd();
    }
    boolean backable = false;
    /**
     * Set when the ad is tapped; the next onResume, on returning from the ad, moves on, and the
     * flag is reset at the end of onResume.
     */
    boolean adClicked = false;
    @Override
    protected void onResume()
    {
        super.onResume();
        // The animation start is posted while animController.started is false; initAnimAndAd sets
        // it true when a cached ad is shown at once.
        if(!animController.started)
        {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    animController.startAnim();
                }
            });
        }
        if(adClicked)
        {
            goNextPage();
        }
        else
        {
            FlurryAgent.logEvent("启动页-展示", FirstUsageStats.getResumeParams(this));
            if (termsDialog != null) {
                FlurryAgent.logEvent("启动页-展示Terms");
            }
        }
        adClicked = false;
    }
    @Override
    public void onSkipClick()
    {
        goNextPage();
    }
    @Override
    public void setBackable(boolean backable)
    {
        this. backable = backable;
    }
}
