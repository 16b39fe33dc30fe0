/*
 * Runs a timed scan screen. After a short delay it animates a progress gauge to about 50 on a
 * worker thread, then asks MusicDataService to rescan local music and waits for a sticky ListState
 * event with state 1 to animate from 50 to 100. Completion then chains animations through
 * callbacks: the scan frame flips out, the OK frame flips in, the song count fades in, and the
 * result panel slides up. A native ad loads alongside and slides in only once both it and the
 * result panel are ready. Worker threads never touch views directly; they post each view update
 * through one Handler.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.ads.AdUnitIds;
import cloud.renbevo.free.music.player.app.ads.NativeAdManager;
import cloud.renbevo.free.music.player.app.event.ListState;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.Logger;
import cloud.renbevo.free.music.player.app.service.MusicDataService;
import cloud.renbevo.free.music.player.app.view.Rotate3dAnimation;
import cloud.renbevo.free.music.player.app.view.ScanView;

import com.flurry.android.FlurryAgent;

import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScanActivity extends BaseActivity {


    /**
     * Set by the scan thread once the first half of the progress is drawn. ListState events that
     * arrive earlier, including a sticky one delivered at register time, fail the check in
     * onMusicUpdateEvent and are ignored.
     */
    boolean firstHalfDone = false;
    /**
     * Created along with the activity on the main thread, so the runnables the worker threads post
     * here run on the main thread and may touch views.
     */
    Handler handler = new Handler();
    /**
     * Written by the first-half thread and read inside the runnable it posts, so the runnable
     * shows the field's value when it runs, not the value at post time.
     */
    float progress = 0;


    TextView progressText;
    View backView;
    TextView addCountText;

    View scanFrame;
    View okFrame;


    View mainLayout;


    View resultLayout;
    View resultContent;
    TextView resultText;

    /**
     * Holds the last HTML built for the count text or the result text; each builder overwrites it.
     */
    String resultHtml = "";

    /**
     * Stays 0 unless the ListState's first list is non-null, in which case it becomes that list's
     * size.
     */
    int songCount = 0;

    View scanningMusicView;


    /**
     * Stage used by the back-press analytics: 0 while scanning, 1 once the scan frame has flipped
     * out, and 2 once the result panel has finished sliding in.
     */
    int step = 0;
    /**
     * Guards startScan so the progress thread and the service rescan start at most once.
     */
    boolean scanStarted = false;

    ScanView scanView;


    View adLayout;


    NativeAdManager adManager;

    /**
     * resultShown and adLoaded are the two conditions that showAdIfReady waits for; adShown keeps
     * the ad animation from running twice.
     */
    private boolean resultShown = false;
    private boolean adShown = false;
    private boolean adLoaded = false;

    private void refreshAd() {
        if (adManager != null) {
            adManager.refreshAd();
        }
    }

    private void bindBackButton() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void findViews() {
        scanView = findViewById(R.id.scan_view);
        scanningMusicView = findViewById(R.id.scanning_music_view);
        progressText = findViewById(R.id.progress_textview);
        backView = findViewById(R.id.back_press_font_view);
        addCountText = findViewById(R.id.add_view_count_tv);

        scanFrame = findViewById(R.id.framelayout_scan);
        okFrame = findViewById(R.id.framelayout_ok);

        mainLayout = findViewById(R.id.scan_main_ll);

        resultLayout = findViewById(R.id.scan_main_result_ll);
        resultContent = findViewById(R.id.scan_main_result_ll_content);
        resultText = findViewById(R.id.scan_result_tv);

        adLayout = findViewById(R.id.ad_layout);
    }

    /**
     * registerEvent runs before the timer thread starts. The service update starts only after the
     * flag is set, so the event it produces passes the firstHalfDone check.
     */
    private void startScan() {
        if (!scanStarted) {
            FlurryAgent.logEvent("扫描-开始扫描");
            scanStarted = true;
            registerEvent();
            // Fills the first half of the progress while the scan service runs
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int count = 100;
                    Random random = new Random();
                    // Each step sleeps 5 to 9 ms. With count at 100, the reroll test below passes
                    // only at i = 0, so one delay is used for all 100 steps, about 0.5 to 0.9 s in
                    // total.
                    long time = random.nextInt(5) + 5;
                    for (int i = 0; i < count; i++) {
                        if (i % 100 == 0) {
                            time = random.nextInt(5) + 5;
                        }
                        try {
                            Thread.sleep(time);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Maps steps 0..99 to progress 0..49.5, so this half never reaches 50; the
                        // second half starts at 50.1.
                        progress = i / 2f;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateProgressView(progress);
                            }
                        });
                    }
                    firstHalfDone = true;
                    // Started only after firstHalfDone is true, so its resulting ListState is acted
                    // on.
                    MusicDataService.updateLocalMusicByService();
                }
            }).start();
        }
    }

    /**
     * Starts the result sequence by rotating scanFrame around a point computed from its centre.
     * When that animation ends it swaps the scan frame for the OK frame, advances step to 1 and
     * starts the inward rotation.
     */
    private void flipOutScanFrame() {
        findViewById(R.id.title_name).setVisibility(View.VISIBLE);
        final Rotate3dAnimation rotation = new Rotate3dAnimation(
                scanFrame.getWidth() / 2,
                (scanFrame.getTop() + scanFrame.getBottom()) / 2,
                0, 0, 0, 0,
                -90, true, true,
                2, 500, new LinearInterpolator());
        scanFrame.startAnimation(rotation);
        rotation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                scanFrame.setVisibility(View.VISIBLE);
                okFrame.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scanFrame.setVisibility(View.GONE);
                okFrame.setVisibility(View.VISIBLE);
                step = 1;
                flipInOkFrame();
            }
        });
    }

    /**
     * Rotates okFrame in using scanFrame's size and position for the centre point, matching the
     * outward rotation. When it ends, it starts fading in the count text.
     */
    private void flipInOkFrame() {

        final Rotate3dAnimation rotation = new Rotate3dAnimation(
                scanFrame.getWidth() / 2,
                (scanFrame.getTop() + scanFrame.getBottom()) / 2,
                0, 0, 0, 90,
                0, true,
                true,
                2, 500, new LinearInterpolator());
        okFrame.startAnimation(rotation);
        rotation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                scanFrame.setVisibility(View.GONE);
                okFrame.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fadeInCountText();
            }
        });
    }

    /**
     * Makes the count text visible at alpha 0 and raises it in 50 steps of 10 ms, about 0.5 s. It
     * then plays the result animation on mainLayout, and the end of that animation calls
     * showResultText.
     */
    private void fadeInCountText() {
        final Animation anim = AnimationUtils.loadAnimation(ScanActivity.this, R.anim.anim_scan_result_img);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showResultText();
            }
        });
        addCountText.setVisibility(View.VISIBLE);
        addCountText.setAlpha(0);
        // Fades the count text in, then starts the result animation
        new Thread(new Runnable() {
            @Override
            public void run() {
                int count = 50;
                for (int i = 0; i < count; i++) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Copied into a final local so each posted runnable keeps its own step; alpha
                    // goes from 0 to 0.98 in steps of 0.02.
                    final int finalI = i;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            addCountText.setAlpha(finalI * 0.02f);
                        }
                    });
                }
                // Posted after the last alpha step, so the handler's queue order starts the
                // animation only after the fade has been applied.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("scantag", "start");
                        mainLayout.startAnimation(anim);
                    }
                });
            }
        }).start();
    }

    /**
     * Swaps mainLayout for the result layout and slides resultContent up from mainLayout's
     * measured height to its place over one second. At the end it marks the result as shown, sets
     * step to 2 and gives the ad its chance to appear.
     */
    private void showResultText() {
        resultLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        TranslateAnimation anim = new TranslateAnimation(0, 0, mainLayout.getMeasuredHeight(), 0);
        anim.setDuration(1000);

        // Integer.toHexString of an opaque ARGB colour gives eight hex digits, and substring(2)
        // drops the alpha pair; for example, 0xFFE91E63 gives "ffe91e63" and then "e91e63".
        // songCount was set earlier by onMusicUpdateEvent.
        resultHtml = "<font color='#" + Integer.toHexString(skin.support.content.res.SkinCompatResources.getColor(ScanActivity.this, R.color.theme_colorMainHighlight)).substring(2) + "'>" + songCount + " song(s) </font>" +
                "<font color='" + skin.support.content.res.SkinCompatResources.getColor(ScanActivity.this, R.color.color_scan_result_text) + "'>" + getResources().getString(R.string.scan_music_result) + "</font>";
        resultText.setText(Html.fromHtml(resultHtml));
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                resultShown = true;
                resultContent.setVisibility(View.VISIBLE);

                step = 2;
                showAdIfReady();
            }
        });
        resultContent.startAnimation(anim);
    }

    /**
     * Called both when an ad finishes loading and when the result panel finishes sliding in, so
     * whichever happens second shows the ad; adShown makes any later call do nothing.
     */
    private void showAdIfReady() {
        if (adLoaded && resultShown && !adShown) {
            adShown = true;
            // Slides the ad up from a distance equal to its own measured height over one second,
            // and makes the layout visible only when the slide ends.
            TranslateAnimation anim = new TranslateAnimation(0, 0, adLayout.getMeasuredHeight(), 0);
            anim.setDuration(1000);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    adLayout.setVisibility(View.VISIBLE);
                }
            });
            adLayout.startAnimation(anim);
        }
    }

    /**
     * Configures the native ad manager with the result-screen ad unit, one layout per ad network
     * and adLayout as its host. Every load callback, whatever its network or format, leads into
     * onAdLoaded.
     */
    private void initAd() {
        adManager = new NativeAdManager();
        adManager.context = this;
        adManager.showBigImage = true;
        AdUnitIds.setAdId(adManager, "RESULT", this);
        adManager.fbLayoutId = R.layout.facebook_result_native_ads;
        adManager.contentAdLayoutId = R.layout.admob_result_native_content;
        adManager.appInstallLayoutId = R.layout.admob_result_native_install;
        adManager.mopubLayoutId = R.layout.mp_result_native_ads;
        adManager.rootView = adLayout;
        adManager.setCallback(new NativeAdManager.AdCallback() {
            @Override
            public void onAdmobLoaded() {
                onAdLoaded();
            }

            @Override
            public void onFbLoaded() {
                onAdLoaded();
            }

            @Override
            public void onMpLoaded() {
                onAdLoaded();
            }

            @Override
            public void onAdmobBannerLoaded() {
                onAdLoaded();
            }

            @Override
            public void onMpBannerLoaded() {
                onAdLoaded();
            }
        });
        adManager.initAd();
    }

    private void onAdLoaded() {
        adLoaded = true;
        showAdIfReady();
    }

    private void releaseAd() {
        if (adManager != null) {
            adManager.finitAd();
        }
    }

    /**
     * Logs where the user left: step 0 counts as leaving during the scan, step 1 as leaving before
     * the result showed, and step 2 logs nothing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (step < 1) {
            FlurryAgent.logEvent("扫描-扫描中退出");
        } else if (step < 2) {
            FlurryAgent.logEvent("扫描-结果展示前退出");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        CommonUtils.translateStatusBar(this);
        findViews();
        bindBackButton();
        initAd();
        refreshAd();
        // startScan runs 200 ms later from mainLayout's message queue rather than inside onCreate.
        mainLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                startScan();
            }
        }, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the event bus so that no further events reach this activity, then frees
        // the ad manager.
        unregisterEvent();
        releaseAd();
    }

    /**
     * Sticky, so a ListState posted before registration is delivered at once. firstHalfDone is
     * still false at that point, so that event is ignored, while an event from the rescan started
     * after the first half passes the check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMusicUpdateEvent(final ListState state) {
        if (state.getState() == 1 && firstHalfDone) {
            // Fills the second half of the progress once the scan has finished
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The 500 steps map to progress 50.1..100 in steps of 0.1. Each step sleeps 5
                    // to 9 ms, redrawn as 3 to 5 ms at i = 100, 200, 300, 400 and 500, so this
                    // half takes roughly 1.7 to 2.9 s.
                    int count = 500;
                    Random random = new Random();
                    long time = random.nextInt(5) + 5;
                    for (int i = 1; i <= count; i++) {
                        if (i % 100 == 0) {
                            time = random.nextInt(3) + 3;
                        }
                        try {
                            Thread.sleep(time);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        final float finalProgress = 50 + i / 10f;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateProgressView(finalProgress);
                            }
                        });
                    }
                    // Posted after the last progress update, so the flip starts only once 100 is
                    // on screen.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            flipOutScanFrame();


                            if (state.getListListTwoTuple().first != null)
                                songCount = state.getListListTwoTuple().first.size();

                            // Logs whether the scan found any songs, as either the zero case or
                            // the greater-than-zero case.
                            FlurryAgent.logEvent("扫描-扫描完成(" + (songCount > 0 ? ">0)" : "0)"));
                            // Uses the same opaque-colour hex step as showResultText, here for the
                            // count text; the second font uses the content text colour.
                            resultHtml = "<font color='#" +
                                    Integer.toHexString(skin.support.content.res.SkinCompatResources.getColor(ScanActivity.this, R.color.theme_colorMainHighlight)) .
                                            substring(2) + "'>" +
                                    songCount + " song(s) </font>" +
                                    "<font color='" + skin.support.content.res.SkinCompatResources.getColor(ScanActivity.this, R.color.theme_txtContentDark) + "'>"
                                    + getResources().getString(R.string.scan_music_result) + "</font>";
                            addCountText.setText(Html.fromHtml(resultHtml));
                            // Hides the scanning view; the count text keeps its state until
                            // fadeInCountText makes it visible.
                            setCurrentView(false);
                        }
                    });
                }
            }).start();
        }
    }


    /**
     * true shows the scanning view and hides the count text; false only hides the scanning view
     * and leaves the count text as it is.
     */
    public void setCurrentView(boolean isScanning) {
        if (isScanning) {
            scanningMusicView.setVisibility(View.VISIBLE);
            addCountText.setVisibility(View.GONE);
        } else {
            scanningMusicView.setVisibility(View.GONE);
        }
    }

    /**
     * The text shows only the whole part; for example, 49.5 displays as 49 and 50.1 as 50.
     */
    public void updateProgressView(float progress) {
        scanView.setProgress(progress);
        progressText.setText("" + (int) (progress));
    }

}
