/*
 * A full-screen screen that keeps the display on and draws a neon visualization of the playing
 * audio. An AudioVisualizer is built from the media player session carried by each PlayerHolder
 * event and handed to NeonView. A Handler drives the close button: message 1 slides it in and
 * message 2 slides it out. It hides 2 s after start and 3 s after each tap on the visualization. A
 * BooleanHolder event is posted with true on create and false on destroy. Pause and resume stop
 * and restart both the capture and the animation.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.event.BooleanHolder;
import cloud.renbevo.free.music.player.app.event.PlayerHolder;
import cloud.renbevo.free.music.player.app.network.AnimUtils;
import cloud.renbevo.free.music.player.app.network.AudioVisualizer;
import cloud.renbevo.free.music.player.app.view.NeonView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicAnimationActivity extends BaseActivity implements View.OnClickListener {
    private NeonView neonView;
    private AudioVisualizer audioVisualizer;
    private View closeButton;
    private Handler animationHandler;
    /**
     * True while the close button is on screen. It starts true because the button is visible until
     * the first hide runs.
     */
    private boolean isExpanded = true;

    // slides the close button up out of view
    private void hideCloseButton() {
        isExpanded = false;
        ValueAnimator animator = AnimUtils.newValueAnimator(500, new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                // The evaluator is used only for its side effect and returns null. At fraction 0.5
                // with a height of 100 the button sits at y = -50. At 1 it sits fully above the
                // screen.
                closeButton.setY(-fraction* closeButton.getMeasuredHeight());
                return null;
            }
        });
        animator.start();
    }

    // slides the close button back into view
    private void showCloseButton() {
        isExpanded = true;
        ValueAnimator animator = AnimUtils.newValueAnimator(500, new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                // The reverse of the hide: fraction 0 gives y = -height and fraction 1 gives y =
                // 0.
                closeButton.setY((fraction-1)* closeButton.getMeasuredHeight());
                return null;
            }
        });
        animator.start();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_empty, R.anim.pop_down_out);
    }

    @Override
    protected boolean isPassSplash() {
        return false;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.neon_view:
                if (isExpanded) {
                    // While the button is shown, a tap cancels the pending hide and schedules a
                    // new one, so the button stays up 3 s after the last tap.
                    animationHandler.removeMessages(2);
                    animationHandler.sendEmptyMessageDelayed(2,3000);
                } else {
                    // While the button is hidden, a tap shows it now and schedules the hide 3 s
                    // later.
                    animationHandler.sendEmptyMessage(1);
                    animationHandler.sendEmptyMessageDelayed(2, 3000);
                }
                break;
            case R.id.close:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_music_animation);
        neonView = (NeonView) findViewById(R.id.neon_view);
        closeButton = findViewById(R.id.close);

        animationHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        MusicAnimationActivity.this.showCloseButton();
                        break;
                    case 2:
                        MusicAnimationActivity.this.hideCloseButton();
                        break;
                }
            }
        };
        neonView.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Measures with unspecified specs (0, 0) so that getMeasuredHeight has a value for the
        // slide animations even before layout.
        closeButton.measure(0, 0);
        animationHandler.sendEmptyMessageDelayed(2,2000);
        registerEvent();

        EventBus.getDefault().post(new BooleanHolder(true));
    }

    @Override
    protected void onDestroy() {
        unregisterEvent();
        EventBus.getDefault().post(new BooleanHolder(false));
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlayerHolder holder) {
        if (audioVisualizer != null) {
            // Any earlier visualizer is stopped before being replaced, so only one capture runs at
            // a time.
            audioVisualizer.stop();
        }
        // Captures PCM data with a size of 1024, bound to the audio session of the player carried
        // by the event.
        audioVisualizer = new AudioVisualizer(AudioVisualizer.TYPE_PCM, 1024, holder.mediaPlayer.getAudioSessionId());
        audioVisualizer.start();
        neonView.setAudioCapture(audioVisualizer);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (audioVisualizer != null) {
            audioVisualizer.stop();
        }
        neonView.stopAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (audioVisualizer != null) {
            audioVisualizer.start();
        }
        neonView.startAnimation();
    }
}
