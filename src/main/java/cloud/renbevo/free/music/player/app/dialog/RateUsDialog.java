/*
 * Asks the user to rate the app on Google Play while a hand slides across the stars and the fourth
 * and fifth stars fill in. The rate button records a preference flag and a Flurry event, opens the
 * store listing and dismisses; cancel only dismisses. The animation starts once both show() has
 * run and the window has focus, in whichever order they arrive, and animationStarted makes sure it
 * starts once. A background thread times the star fills and posts them back through the handler to
 * the thread that built the dialog.
 */
package cloud.renbevo.free.music.player.app.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.share.PlayStoreLinks;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;

import com.flurry.android.FlurryAgent;

/**
 * GP评分弹窗
 */
public class RateUsDialog extends OutsideTouchDialog {

    private ImageView starThree;
    private ImageView starFour;
    private ImageView starFive;

    private View handView;
    private View rateUsView;
    private View cancelView;

    /**
     * Created during construction, so its runnables run on the constructing thread's looper; the
     * star thread posts here instead of touching ImageViews itself.
     */
    private Handler handler = new Handler();
    /**
     * Set in initViews; the click listener and the star runnables read it.
     */
    Context context;

    public RateUsDialog(Context context) {
        super(context, R.style.alert_dialog);
        initViews(context);
    }

    private void bindButtons() {
        rateUsView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FlurryAgent.logEvent("GP评分-跳转");
                        // The flag is written before the launch attempt, so it stays set even when
                        // neither intent can be started.
                        SettingsPrefs.getInstance(context).setGotoGpFromRate(true);
                        try {
                            String packageName = context.getPackageName();
                            Intent browserIntent = new Intent("android.intent.action.VIEW", PlayStoreLinks.getGooglePlay(packageName));
                            // The explicit class targets the Play Store app; if it can't be
                            // started, startActivity throws and the catch retries with a plain
                            // VIEW intent that any installed handler can take. The second attempt
                            // has no guard, so its exception propagates.
                            browserIntent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                            getContext().startActivity(browserIntent);
                            System.gc();
                        } catch (Exception ex) {
                            String packageName = getContext().getPackageName();
                            Intent browserIntent = new Intent("android.intent.action.VIEW", PlayStoreLinks.getGooglePlay(packageName));
                            getContext().startActivity(browserIntent);
                        }

                        // Reached after either attempt succeeds, so the dialog closes once the
                        // store or browser is opened.
                        dismiss();
                    }
                }
        );

        cancelView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }
        );
    }


    private void initViews(Context context) {
        this.context = context;
        setContentView(R.layout.dialog_rate_us);
        starThree = (ImageView) findViewById(R.id.star_three);
        starFour = (ImageView) findViewById(R.id.star_four);
        starFive = (ImageView) findViewById(R.id.star_five);

        handView = (View) findViewById(R.id.hand_view);
        rateUsView = (View) findViewById(R.id.rate_us_view);
        cancelView = (View) findViewById(R.id.cancel);

        // The window may be null, so the size is applied only when it exists: full width, height
        // from the content.
        Window dialogWindow = getWindow();
        if (null != dialogWindow) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
        setCanceledOnTouchOutside(true);

        bindButtons();
    }

    /**
     * One Thread object per dialog; a Thread can start only once, so startStarAnimation's flag is
     * what prevents a second start from throwing.
     */
    private Thread starThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // Two passes of 750 ms each: star four fills at about 750 ms and star five at about
            // 1500 ms, which matches the hand's 1500 ms slide.
            for (int i = 0; i <= 1; i++) {

                try {
                    Thread.sleep(750);
                } catch (InterruptedException e) {
                    // An interrupt is only printed, and the loop still posts that pass's star.
                    e.printStackTrace();
                }

                if (i == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            starFour.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.full_star));
                        }
                    });
                } else if (i == 1) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            starFive.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.full_star));
                        }
                    });
                }
            }
        }
    });

    /**
     * shown is set by show() and hasWindowFocus by the focus callback; together they decide when
     * the animation may start.
     */
    boolean shown = false;
    boolean hasWindowFocus = false;
    boolean animationStarted = false;

    private void startStarAnimation() {
        if (!animationStarted) {
            animationStarted = true;
            // getLeft returns laid-out positions, which is why the start waits until the dialog is
            // showing and focused.
            int startLocation = starThree.getLeft();
            int endLocation = starFive.getLeft();
            int distance = endLocation - startLocation;

            // The four-float constructor takes from-x, to-x, from-y and to-y deltas, and ABSOLUTE
            // is 0, so the hand moves right by distance with no vertical move. For example, lefts
            // of 100 and 300 give a 200 px slide.
            TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, distance, TranslateAnimation.ABSOLUTE, 0);
            // Fill-after keeps the hand drawn at the fifth star once the slide ends.
            translateAnimation.setFillAfter(true);
            translateAnimation.setDuration(1500);

            handView.startAnimation(translateAnimation);
            starThread.start();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hasWindowFocus = hasFocus;
        // 对话框已显示且获得焦点后才开始动画
        if (shown && hasFocus) {
            startStarAnimation();
        }
    }

    @Override
    public void show() {
        super.show();
        shown = true;
        // Covers focus arriving before show(); onWindowFocusChanged covers the opposite order.
        if (hasWindowFocus) {
            startStarAnimation();
        }
    }
}
