/*
 * Draws three equal bars along the bottom of the view, with one bar width between them. duang
 * builds one looping ValueAnimator on first use; its phase runs from 0 to 2π every 900 ms and
 * drives the bar heights through a sine. When the animator is not running, onDraw uses the fixed
 * REST fractions instead. Detaching cancels the animator but remembers whether it was started, and
 * attaching restarts it; stopDuang clears that memory so a stopped view stays still.
 */
package cloud.renbevo.free.music.player.app.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cloud.renbevo.free.music.player.app.R;

/**
 * The playing marker of a song row: three bars that bounce while duang runs and rest at
 * different heights when stopped.
 */
public class MusicPlayingView extends View {

    /**
     * Resting height of each bar as a fraction of the view height; the array length sets the
     * number of bars.
     */
    private static final float[] REST = {0.5f, 0.8f, 0.35f};

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;
    private boolean resumeOnAttach;

    public MusicPlayingView(Context context) {
        super(context);
        setColor(R.color.theme_colorMainHighlight);
    }

    public MusicPlayingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColor(R.color.theme_colorMainHighlight);
    }

    public MusicPlayingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setColor(R.color.theme_colorMainHighlight);
    }

    /**
     * Sets the bar colour from a colour resource.
     */
    public void setColor(int colorRes) {
        paint.setColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), colorRes));
        invalidate();
    }

    /**
     * Starts the bars bouncing.
     */
    public void duang() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, (float) (2 * Math.PI));
            animator.setDuration(900);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    phase = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    /**
     * Stops the bars at their resting heights.
     */
    public void stopDuang() {
        if (animator != null) {
            animator.cancel();
        }
        // Cleared here so that a later attach cannot restart bars that were stopped on purpose.
        resumeOnAttach = false;
        phase = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            resumeOnAttach = animator.isStarted();
            animator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            duang();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean running = animator != null && animator.isRunning();
        // Bars and gaps alternate, giving 3 bars and 2 gaps: a 50 px wide view gets 10 px bars at
        // x 0, 20 and 40.
        float barWidth = getWidth() / (REST.length * 2f - 1);
        int height = getHeight();
        for (int i = 0; i < REST.length; i++) {
            // Each bar is offset by 1.1 radians so the bars move out of step. At phase 0 they
            // stand at 0.2, about 0.91 and about 0.85 of the height, and no bar goes below 0.2.
            float level = running ? 0.2f + 0.8f * (float) Math.abs(Math.sin(phase + i * 1.1)) : REST[i];
            float left = i * 2 * barWidth;
            canvas.drawRect(left, height * (1 - level), left + barWidth, height, paint);
        }
    }
}
