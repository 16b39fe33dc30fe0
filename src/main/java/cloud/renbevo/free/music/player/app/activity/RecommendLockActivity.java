/*
 * Shows a two-page pager over the lock screen. Page 0 is an empty Fragment and page 1 is
 * RecommendLockFragment, which opens first and receives a bitmap and playlist from the intent
 * bundle. Swiping to page 0 dismisses the keyguard if it is locked, then leaves through
 * dealWithScreenLockActivity. The settings click and the finish broadcast leave the same way. Back
 * is ignored, and the display event is logged only if the screen is still resumed when the posted
 * runnable runs.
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

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.adapter.FragmentListAdapter;
import cloud.renbevo.free.music.player.app.beans.HomeBean;
import cloud.renbevo.free.music.player.app.fragment.RecommendLockFragment;
import cloud.renbevo.free.music.player.app.network.KeyguardUtils;
import cloud.renbevo.free.music.player.app.network.OnlineApi;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

public class RecommendLockActivity extends BaseActivity {
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private FragmentListAdapter pagerAdapter;
    private RecommendLockFragment lockFragment;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only listens while the activity
     * exists.
     */
    private ScreenUnlockReceiver screenReceiver = new ScreenUnlockReceiver();

    /**
     * Back is swallowed, so the only ways out are the swipe, the settings click and the finish
     * broadcast.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected boolean enableStatistics() {
        return false;
    }

    @Override
    protected boolean enableUseAppActive() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SHOW_WHEN_LOCKED lets this window appear above the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cloud.renbevo.free.music.player.app.action_finish_lock_screen");
        registerReceiver(screenReceiver, intentFilter);
        setContentView(R.layout.activity_playlock);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        initViewPager();
        readIntentBundle();
    }

    protected void initViewPager() {
        // Order matters here: index 0 must be the blank page that triggers unlocking, and index 1
        // is the page shown at start. An offscreen limit of 2 keeps both pages alive.
        fragments = new ArrayList<Fragment>();
        fragments.add(new Fragment());
        lockFragment = new RecommendLockFragment();
        fragments.add(lockFragment);
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(1, true);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // swiping to the empty first page unlocks
                if (i == 0) {
                    FlurryAgent.logEvent("RecommendLock-解锁");
                    // DismissKeyguardActivity is started only when a keyguard is actually locked.
                    // Either way, the screen then closes.
                    if (KeyguardUtils.isKeyguardLocked(RecommendLockActivity.this)) {
                        startActivity(new Intent(RecommendLockActivity.this, DismissKeyguardActivity.class));
                    }
                    dealWithScreenLockActivity();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Must run after initViewPager, because it writes straight into lockFragment's fields. Without
     * a bundle, those fields are left unset.
     */
    private void readIntentBundle() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            lockFragment.bitmap = bundle.getParcelable("bitmap");
            lockFragment.playlist = (HomeBean) bundle.getSerializable("homebean");
        }
    }

    /**
     * Opening settings also closes the lock screen and records the time, just like an unlock.
     */
    public void onSettingClick() {
        startActivity(new Intent(this, SettingActivity.class));
        dealWithScreenLockActivity();
    }

    /**
     * This is the single exit shared by the swipe, the settings click and the broadcast. It stores
     * the current time in ms as the last-shown time and calls
     * OnlineApi.dealWithRecommendListResult before finishing.
     */
    public void dealWithScreenLockActivity() {
        SettingsPrefs.getInstance(this).setLastShowRecommendLockTime(System.currentTimeMillis());
        OnlineApi.dealWithRecommendListResult(this);
        finish();
    }

    class ScreenUnlockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the app's own finish action is acted on, although onReceive is called for any
            // intent the filter lets through.
            if ("cloud.renbevo.free.music.player.app.action_finish_lock_screen".equals(action)) {
                dealWithScreenLockActivity();
            }
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(screenReceiver);
        super.onDestroy();
    }

    @Override
    protected boolean isPassSplash() {
        return false;
    }

    Handler handler = new Handler();
    Runnable resumeRunnable = new Runnable() {
        @Override
        public void run() {
            // The post runs after onResume returns, so a pause in between skips the display event.
            if (resumed) {
                FlurryAgent.logEvent("RecommendLock-展示");
            }
        }
    };

    boolean resumed = false;

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Removing the callback first keeps repeated resumes from logging twice.
        handler.removeCallbacks(resumeRunnable);
        handler.post(resumeRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }
}
