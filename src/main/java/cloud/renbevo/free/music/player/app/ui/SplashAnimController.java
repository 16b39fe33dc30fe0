/*
 * Runs the splash intro on the activity's views. After a delay the logo slides up, then the four
 * left icons and nine right icons fade in one after another, each animation's end starting the
 * next. Finally the app name slides up before AnimEndListener.onAnimEnd is called. Timing is
 * driven by the shared Handler and by animation callbacks, and each icon's tag holds its array
 * index so a callback knows which icon follows. The started flag lets startAnim run once, and
 * showAllFirst skips the sequence.
 */
package cloud.renbevo.free.music.player.app.ui;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.activity.SplashActivity;
import cloud.renbevo.free.music.player.app.network.Logger;

public class SplashAnimController {
    public interface AnimEndListener {
        void onAnimEnd();
    }

    final SplashActivity activity;
    final AnimEndListener listener;
    public boolean started = false;
    final Handler handler;

    private final ImageView logoView;
    private final TextView appNameView;

    private final View[] leftIcons;
    private final View[] rightIcons;

    /**
     * Only used to time the left icons: with 1200, the first left icon starts 500 ms after the
     * logo.
     */
    private long animDuration = 1200;


    public SplashAnimController(SplashActivity activity, Handler handler, AnimEndListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.handler = handler;

        logoView = this.activity.findViewById(R.id.iv_logo);
        appNameView = this.activity.findViewById(R.id.tv_app_name);

        // Every animated view starts INVISIBLE and is made VISIBLE only when its own animation
        // ends, so each stays hidden until its turn.
        logoView.setVisibility(View.INVISIBLE);
        appNameView.setVisibility(View.INVISIBLE);

        int[] iconIds = new int[]{R.id.font_icon_left_1, R.id.font_icon_left_2, R.id.font_icon_left_3, R.id.font_icon_left_4};
        leftIcons = new View[iconIds.length];
        for (int i = 0; i < leftIcons.length; i++) {
            leftIcons[i] = this.activity.findViewById(iconIds[i]);
            leftIcons[i].setTag(i);
            leftIcons[i].setVisibility(View.INVISIBLE);
        }

        iconIds = new int[]{R.id.font_icon_right_1, R.id.font_icon_right_2, R.id.font_icon_right_3, R.id.font_icon_right_4,
                R.id.font_icon_right_5, R.id.font_icon_right_6, R.id.font_icon_right_7, R.id.font_icon_right_8,
                R.id.font_icon_right_9};
        rightIcons = new View[iconIds.length];
        for (int i = 0; i < rightIcons.length; i++) {
            rightIcons[i] = this.activity.findViewById(iconIds[i]);
            rightIcons[i].setTag(i);
            rightIcons[i].setVisibility(View.INVISIBLE);
        }

    }

    private void runLeftIconAnim(final View view, final int duration) {
        Logger.error("RedTube", "SplashAnimController - runLeftIconAnim:" + view.getTag());
        Animation anim = new AlphaAnimation(0.3f, 1.0f);
        anim.setDuration(duration);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
                // Each next left icon runs 30 ms shorter: 200, 170, 140 and 110 ms for the four,
                // so 620 ms in all, after which the right row starts at 150 ms.
                int tag = (int) view.getTag();
                tag++;
                if (tag < leftIcons.length) {
                    runLeftIconAnim(leftIcons[tag], duration - 30);
                } else {
                    runRightIconAnim(rightIcons[0], 150);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(anim);
    }

    private void runRightIconAnim(final View view, final int duration) {
        Animation anim = new AlphaAnimation(0.3f, 1.0f);
        // Each right icon gets 20 ms less than the one before, floored at 40 ms. The nine run 150,
        // 130, 110, 90, 70, 50, then 40 three times, since 30, 10 and -10 are raised to 40, for
        // 720 ms in all.
        anim.setDuration(duration < 40 ? 40 : duration);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
                int tag = (int) view.getTag();
                tag++;
                if (tag < rightIcons.length) {
                    runRightIconAnim(rightIcons[tag], duration - 20);
                } else {
                    // After the last right icon, a 300 ms pause comes before the app name.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runAppNameAnim();
                        }
                    }, 300);

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(anim);
    }


    private void runLogoAnim() {
        // Starts one measured height below and slides into place over 700 ms. If the view has not
        // been measured, the offset is 0 and the logo does not move.
        Animation anim = new TranslateAnimation(0, 0, logoView.getMeasuredHeight(), 0);
        anim.setDuration(700);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                logoView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        logoView.startAnimation(anim);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runLeftIconAnim(leftIcons[0], 200);
            }
        }, animDuration / 2 - 100);
    }

    private void runAppNameAnim() {
        Animation anim = new TranslateAnimation(0, 0, appNameView.getMeasuredHeight(), 0);
        anim.setDuration(700);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                appNameView.setVisibility(View.VISIBLE);
                Logger.error("RedTube", "SplashAnimController - onAnimEnd");
                if (listener != null) {
                    // The listener hears of the end 200 ms after the name finishes. Counted from
                    // startAnim, the whole sequence takes about 500 + 500 + 620 + 720 + 300 + 700
                    // + 200 = 3540 ms.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAnimEnd();
                        }
                    }, 200);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        appNameView.startAnimation(anim);
    }

    /**
     * Shows the logo and name at once and notifies the listener synchronously, while the icons
     * stay invisible. Setting started first makes any later startAnim a no-op.
     */
    public void showAllFirst() {
        started = true;

        logoView.setVisibility(View.VISIBLE);
        appNameView.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onAnimEnd();
        }
    }

    public void startAnim() {
        // Guards against running the sequence twice, for example after showAllFirst or a repeated
        // call.
        if (!started) {
            Logger.error("RedTube", "SplashAnimController - startAnim");
            started = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runLogoAnim();
                }
            }, 500);
        }
    }


}
