/*
 * Runs a timed balloon screen that either recommends a random song from the device library or
 * shows a native ad. startBalloon decides each round: a music round posts showMusicCard after a
 * delay while pickRandomMusic fetches a song, and an ad round also refreshes the ad so onAdLoaded
 * can call showAd. The application-wide playCount counts the music cards shown and is reset when
 * an ad appears; once it reaches adThreshold, a round asks for an ad. The card and the ad block
 * each other through the card's visibility and the pending showMusicRunnable.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.ads.AdUnitIds;
import cloud.renbevo.free.music.player.app.ads.NativeAdManager;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.data.LocalMusicQuery;
import cloud.renbevo.free.music.player.app.music.PlayerController;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.ImageLoader;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.view.BalloonView;

import com.flurry.android.FlurryAgent;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso.LoadedFrom;
import com.makeramen.roundedimageview.RoundedImageView;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Random;

public class BalloonActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Number of music cards (playCount) after which startBalloon requests an ad instead of another
     * music round; read from the server config at creation.
     */
    private int adThreshold;

    BalloonView balloonView;
    RoundedImageView coverImage;
    TextView musicName;
    View adLayout;
    View musicRecommendLayout;
    private View balloonLayout;

    NativeAdManager adManager;

    /**
     * Clears ready so neither ad branch of startBalloon can be taken until initAdManager sets it
     * back to true.
     */
    private void readAdThreshold() {
        adThreshold = ServerConfig.getInstance(this).getBalloonAdStarted();
        ready = false;
    }

    /**
     * Button label as defined in the layout, kept so bindMusic can restore it after showNoMusic
     * has swapped in the add-music text.
     */
    private CharSequence playButtonText;

    private void findViews() {
        playButtonText = ((Button) findViewById(R.id.play_btn)).getText();
        balloonView = (BalloonView) findViewById(R.id.view_balloon);
        coverImage = (RoundedImageView) findViewById(R.id.balloon_round_image_view);
        musicRecommendLayout = findViewById(R.id.music_recommend_layout);
        musicRecommendLayout.setVisibility(View.GONE);
        musicName = (TextView) findViewById(R.id.text_music_name);
        adLayout = findViewById(R.id.ad_layout);
        balloonLayout = findViewById(R.id.rl_balloon);
        balloonLayout.setClickable(true);
    }

    private void bindListeners() {
        findViewById(R.id.try_again_btn).setOnClickListener(this);
        findViewById(R.id.play_btn).setOnClickListener(this);
        findViewById(R.id.ad_layout).setOnClickListener(this);
        findViewById(R.id.rl_balloon).setOnClickListener(this);
        findViewById(R.id.music_recommend_layout).setOnClickListener(this);
        findViewById(R.id.cancel_ad_view).setOnClickListener(this);
    }

    Handler handler = new Handler();

    /**
     * True only after initAdManager has finished; both ad branches of startBalloon require it.
     */
    boolean ready = false;

    /**
     * Ad round: records startTime for the minimum-delay check in onAdLoaded, hides any card and
     * asks for a fresh ad. The music card is still posted after 5 seconds as a fallback, and
     * showAd cancels that post if the ad arrives first.
     */
    private void requestAdRound() {
        startTime = System.currentTimeMillis();
        musicRecommendLayout.setVisibility(View.GONE);
        adManager.refreshAd();
        handler.postDelayed(showMusicRunnable, 5000);
        pickRandomMusic();
    }

    /**
     * Kept as a field so showAd and startBalloon can cancel this exact post with removeCallbacks.
     */
    Runnable showMusicRunnable = new Runnable() {
        @Override
        public void run() {
            showMusicCard();
        }
    };

    /**
     * Music round: shows the card after 3 seconds. This runnable is anonymous, so only the
     * removeCallbacksAndMessages call in onDestroy can cancel it.
     */
    private void scheduleMusicRound() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showMusicCard();
            }
        }, 3000);
        // The query starts after the post, and the card shows whatever song currentMusic holds
        // when the delay ends.
        pickRandomMusic();
    }

    private void showMusicCard() {
        FlurryAgent.logEvent("彩蛋页-歌曲展示");
        // Each card shown counts towards adThreshold; showAd sets the count back to 0.
        ApplicationEx.getInstance().playCount++;
        adLayout.setVisibility(View.GONE);
        balloonView.closeFactory();

        // Start offset so the card slides in from the left. For example, a 1080 px wide screen and
        // a 400 px balloon view give -540 - 200 = -740 px.
        int toX = -getWindowManager().getDefaultDisplay().getWidth() / 2 - balloonView.getWidth()
                / 2;

        // Moves from toX to the layout position (0). Without fill-after, the view simply stays at
        // its layout position afterwards.
        TranslateAnimation translateAnimation = new TranslateAnimation(toX, 0, 0, 0);
        translateAnimation.setFillAfter(false);
        translateAnimation.setDuration(500);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        musicRecommendLayout.setVisibility(View.VISIBLE);

        musicRecommendLayout.startAnimation(translateAnimation);
        bindMusic();
    }

    @SuppressLint("CheckResult")
    private void pickRandomMusic() {
        // The query runs on the io scheduler and results arrive on the main thread, so
        // currentMusic is written on the UI thread, where bindMusic reads it.
        LocalMusicQuery.getAllMusic(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MusicInfo>>() {
                    @Override
                    public void accept(List<MusicInfo> musicInfos) throws Exception {
                        // A null, empty or failed result leaves currentMusic null. bindMusic then
                        // shows the no-music state, and the play button leads to the scan screen.
                        if (musicInfos == null || musicInfos.size() == 0) {
                            currentMusic = null;
                        } else {
                            int index = new Random().nextInt(musicInfos.size());
                            currentMusic = musicInfos.get(index);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        currentMusic = null;
                    }
                });
    }

    private MusicInfo currentMusic;

    private void bindMusic() {
        if (currentMusic == null) {
            showNoMusic();
            return;
        }
        ((Button) findViewById(R.id.play_btn)).setText(playButtonText);
        ImageLoader.loadImage(this, currentMusic, R.mipmap.ic_launcher, coverCallback);
        musicName.setText(currentMusic.getTitle());
    }

    /**
     * Replaces the title, button text and cover with placeholders; playButtonText keeps the
     * original label for the next time a song is bound.
     */
    private void showNoMusic() {
        musicName.setText(getResources().getString(R.string.no_music_found));
        Button button = (Button) findViewById(R.id.play_btn);
        button.setText(getResources().getString(R.string.add_music));
        coverImage.setImageDrawable(getResources().getDrawable(R.drawable.music_playing_default));
    }

    /**
     * Cover image callback: the default artwork on a semi-transparent black background is shown
     * while loading and again if loading fails.
     */
    Target coverCallback = new Target() {
        @Override
        public void onPrepareLoad(Drawable drawable) {
            coverImage.setImageDrawable(getResources().getDrawable(R.drawable.music_playing_default));
            coverImage.setBackgroundColor(getResources().getColor(R.color.black_50));
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, LoadedFrom loadedFrom) {
            coverImage.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
            coverImage.setImageDrawable(getResources().getDrawable(R.drawable.music_playing_default));
            coverImage.setBackgroundColor(getResources().getColor(R.color.black_50));
        }
    };

    /**
     * Try-again path: makes the balloon area clickable again (showAd turned it off), restarts the
     * balloon view and slides the card out to the right by the screen width plus half the balloon
     * width. startBalloon is called right away, not after the slide ends.
     */
    private void playBalloonAnimation() {
        balloonLayout.setClickable(true);
        balloonView.start();

        int toX = getWindowManager().getDefaultDisplay().getWidth() + balloonView.getWidth() / 2;

        Animation animation = new TranslateAnimation(0, toX, 0, 0);
        animation.setFillAfter(false);
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        musicRecommendLayout.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding the card matters because showAd does nothing while the card is visible.
                musicRecommendLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startBalloon();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Does not call super, so no instance state is saved.
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending post, including the anonymous ones, so no delayed showAd or
        // showMusicCard touches views after destruction.
        handler.removeCallbacksAndMessages(null);
        balloonView.destroy();
        releaseAd();
    }

    /**
     * Set when an ad round starts, and onAdLoaded measures from it. It stays 0 until the first ad
     * round.
     */
    public long startTime;

    private void initAdManager() {
        adManager = new NativeAdManager();
        adManager.context = this;
        adManager.showBigImage = true;
        AdUnitIds.setAdId(adManager, "EGG", this);

        adManager.fbLayoutId = R.layout.facebook_balloon_result_native_ads;
        adManager.contentAdLayoutId = R.layout.admob_balloon_native_content;
        adManager.appInstallLayoutId = R.layout.admob_balloon_result_native_install;
        adManager.mopubLayoutId = R.layout.mp_balloon_native_ads;
        adManager.rootView = adLayout;

        // Any ad open or click closes the screen through onBackPressed; any ad load, whatever the
        // network, goes to onAdLoaded.
        adManager.setCallback(new NativeAdManager.AdCallback() {
            @Override
            public void onAdmobOpened() {
                onBackPressed();
            }

            @Override
            public void onAdmobLoaded() {
                onAdLoaded();
            }

            @Override
            public void onFbClicked() {
                onBackPressed();
            }

            @Override
            public void onMpClicked() {
                onBackPressed();
            }

            @Override
            public void onFbLoaded() {
                onAdLoaded();
            }

            @Override
            public void onMpBannerLoaded() {
                onAdLoaded();
            }

            @Override
            public void onMpLoaded() {
                onAdLoaded();
            }

            @Override
            public void onMpBannerClicked() {
                onBackPressed();
            }
        });
        adManager.initAd();
        // Set last, so startBalloon can take its ad branches only once the manager is configured
        // and initialised.
        ready = true;
    }

    private void releaseAd() {
        if (adManager != null) {
            adManager.finitAd();
        }
    }

    /**
     * Only ever set to true. After the first load, every later startBalloon takes its first branch
     * and shows the ad again after 3 seconds.
     */
    private boolean adLoaded = false;

    /**
     * Keeps the ad back until at least 3 seconds after the round started. For example, a load
     * after 1200 ms posts showAd 1800 ms later, while a load after 3000 ms shows it at once. With
     * startTime still 0, the elapsed time is the full clock value, so the ad shows immediately.
     */
    private void onAdLoaded() {
        adLoaded = true;
        long intervals = System.currentTimeMillis() - startTime;
        if (intervals > 3000) {
            showAd();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAd();
                }
            }, 3000 - intervals);
        }
    }

    private void showAd() {
        // If the music card has already appeared, the round stays a music round and the ad is not
        // shown.
        if (musicRecommendLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        FlurryAgent.logEvent("彩蛋页-AD展示");
        // Showing an ad restarts the count of music cards towards adThreshold.
        ApplicationEx.getInstance().playCount = 0;
        // Stops taps on the balloon area from closing the screen while the ad is up;
        // playBalloonAnimation re-enables it.
        balloonLayout.setClickable(false);

        int fromX = -getWindowManager().getDefaultDisplay().getWidth() / 2 - balloonView.getWidth()
                / 2;

        Animation animation = new TranslateAnimation(fromX, 0, 0, 0);
        // Fill-before and fill-after hold the ad at the start offset before the animation begins
        // and at its final place afterwards.
        animation.setFillBefore(true);
        animation.setFillAfter(true);
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        adLayout.setVisibility(View.VISIBLE);
        adLayout.startAnimation(animation);
        // Cancels the 5-second fallback card from requestAdRound so it does not replace the ad.
        handler.removeCallbacks(showMusicRunnable);
        balloonView.closeFactory();
    }

    @Override
    public void onClick(View v) {
        // ad_layout and music_recommend_layout are registered in bindListeners but have no case
        // here, so this method does nothing for their clicks.
        switch (v.getId()) {
            case R.id.try_again_btn: {
                FlurryAgent.logEvent("彩蛋页-点击重试");
                playBalloonAnimation();
                break;
            }
            case R.id.play_btn: {
                FlurryAgent.logEvent("彩蛋页-点击播放");
                // With no song found, the button leads to the scan screen instead; either way, the
                // screen then closes.
                if (currentMusic != null) {
                    PlayerController.getInstance().play(this, currentMusic);
                } else {
                    ActivityNavigator.toMusicScanActivity(this);
                }
                onBackPressed();
                break;
            }
            // Closes the screen only while the area is clickable, which showAd switches off.
            case R.id.rl_balloon: {
                onBackPressed();
                break;
            }
            case R.id.cancel_ad_view: {
                onBackPressed();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balloon);
        CommonUtils.translateStatusBar(this);
        findViews();
        bindListeners();
        readAdThreshold();
        // adManager must exist before startBalloon, because requestAdRound calls refreshAd on it.
        initAdManager();
        startBalloon();
    }

    public void startBalloon() {
        // Clears a pending fallback card from an earlier ad round before the new round starts.
        handler.removeCallbacks(showMusicRunnable);

        // Checks run in this order: an already loaded ad is shown again after 3 seconds; otherwise
        // an ad is requested once playCount reaches adThreshold (for example, after three cards
        // when the threshold is 3); otherwise another music round runs.
        if (adLoaded && ready) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAd();
                }
            }, 3000);
        } else if (ApplicationEx.getInstance().playCount >= adThreshold && ready) {
            requestAdRound();
        } else {
            scheduleMusicRound();
        }
    }


}
