/*
 * Acts as a lock-screen player shown above the keyguard in fullscreen. A ViewPager holds a blank
 * page 0 and the PlayLockFragment page 1, and opens on page 1. Swiping to the blank page logs an
 * event, starts DismissKeyguardActivity if the keyguard is locked, and finishes. A receiver
 * registered in onCreate and unregistered in onDestroy closes the screen when the
 * finish-lock-screen action arrives. While the keyguard is locked, startActivity parks intents
 * matched by the ad checks on the application object and launches DismissKeyguardActivity instead.
 * Each resume posts a task that logs a display event.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.adapter.FragmentListAdapter;
import cloud.renbevo.free.music.player.app.ads.PriorityListProvider;
import cloud.renbevo.free.music.player.app.fragment.PlayLockFragment;
import cloud.renbevo.free.music.player.app.network.KeyguardUtils;
import cloud.renbevo.free.music.player.app.network.Logger;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

public class PlayLockActivity extends BaseActivity {

    private ViewPager viewPager;
    private List<Fragment> pages;
    private FragmentListAdapter pagerAdapter;
    private PlayLockFragment lockFragment;
    private UnlockReceiver unlockReceiver = new UnlockReceiver();

    @Override
    protected boolean isPassSplash() {
        return false;
    }

    @Override
    protected boolean isFlurryActive() {
        return false;
    }

    @Override
    protected boolean enableUseAppActive() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SHOW_WHEN_LOCKED lets this window appear above the keyguard, and FLAG_FULLSCREEN
        // hides the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        IntentFilter filter = new IntentFilter();
        filter.addAction("cloud.renbevo.free.music.player.app.action_finish_lock_screen");
        // This registration is paired with unregisterReceiver in onDestroy.
        registerReceiver(unlockReceiver, filter);
        setContentView(R.layout.activity_playlock);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        initViewPager();

        // Only the first entry of the "PLK" priority list is checked. A null or empty list leaves
        // hasPriorityAd false.
        List<String> priorityList = PriorityListProvider.initInstance().getPriorityList(getApplicationContext(), "PLK");
        if(priorityList != null && priorityList.size() > 0) {
            Logger.d("RedTube", "PlayLock priority:" + priorityList.get(0));
            hasPriorityAd = !"none".equals(priorityList.get(0));
        }
    }

    protected void initViewPager() {
        pages = new ArrayList<Fragment>();
        // A bare Fragment serves as the empty page 0 that the user swipes onto to unlock.
        pages.add(new Fragment());
        lockFragment = new PlayLockFragment();
        pages.add(lockFragment);

        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(1, true);
        // A limit of 2 keeps both pages alive while the user swipes between them.
        viewPager.setOffscreenPageLimit(2);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    FlurryAgent.logEvent("PlayLock-解锁");
                    if (KeyguardUtils.isKeyguardLocked(PlayLockActivity.this)) {
                        PlayLockActivity.this.startActivity(new Intent(PlayLockActivity.this, DismissKeyguardActivity.class));
                    }
                    finish();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(unlockReceiver);
        super.onDestroy();
    }

    /**
     * True only between onResume and onPause. The posted task checks it because it runs later,
     * possibly after the screen has paused.
     */
    boolean resumed = false;

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Removing the task before posting it keeps repeated resumes from queuing more than one
        // pending run.
        uiHandler.removeCallbacks(refreshTask);
        uiHandler.post(refreshTask);
    }

    private boolean hasPriorityAd = false;
    Handler uiHandler = new Handler();
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (resumed) {
                FlurryAgent.logEvent("PlayLock-展示");
                if(hasPriorityAd){
                    FlurryAgent.logEvent("PlayLock-展示(可AN)");
                }
            }
        }
    };

    @Override
    public void startActivity(Intent intent) {
        // When the keyguard is not locked, every intent passes straight through. The AdMob branch
        // finishes this screen, while the FB branch leaves it open.
        if (KeyguardUtils.isKeyguardLocked(PlayLockActivity.this)) {
            ApplicationEx instance = ApplicationEx.getInstance();
            if (isAdMobOpen(intent)) {
                adShown = true;
                // With no application instance the intent is not stored, but
                // DismissKeyguardActivity is still started.
                if (instance != null) {
                    instance.setLockIntent(intent);
                }
                super.startActivity(new Intent(PlayLockActivity.this, DismissKeyguardActivity.class));
                finish();
            } else if (isAdFBOpen(intent)) {
                adShown = true;
                if (instance != null) {
                    instance.setLockIntent(intent);
                }
                super.startActivity(new Intent(PlayLockActivity.this, DismissKeyguardActivity.class));
            } else {
                super.startActivity(intent);
            }
        } else {
            super.startActivity(intent);
        }
    }

    private boolean adShown = false;

    class UnlockReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if ("cloud.renbevo.free.music.player.app.action_finish_lock_screen".equals(intent.getAction())) {
                PlayLockActivity.this.finish();
            }
        }
    }

}
