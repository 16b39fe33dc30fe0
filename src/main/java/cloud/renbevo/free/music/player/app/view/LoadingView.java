/*
 * Draws a 270-degree arc centred in the view and, while the state is STATE_LOADING, turns it once
 * per second. setState builds one ValueAnimator on first use and afterwards only starts or cancels
 * it. Each animation frame stores the angle and redraws, and onDraw uses that angle as the arc's
 * start. The state field survives detaching, so a view detached while loading cancels its animator
 * and restarts it when attached again.
 */
package cloud.renbevo.free.music.player.app.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cloud.renbevo.free.music.player.app.R;

/**
 * A spinning arc in the middle of the view. State 1 spins it, state 2 stops it.
 */
public class LoadingView extends View {

    /** Spinning. */
    public static final int STATE_LOADING = 1;
    /** Stopped. */
    public static final int STATE_STOPPED = 2;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();
    private ValueAnimator animator;
    private float angle;
    /**
     * Starts as STATE_STOPPED, so nothing is drawn until setState(STATE_LOADING) is called.
     */
    private int state = STATE_STOPPED;

    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 3dp, and onDraw subtracts it from the radius so the round-capped arc stays
        // inside the drawn square.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.theme_colorMainHighlight));
    }

    /**
     * Sets the arc colour from a colour resource.
     */
    public void setColor(int colorRes) {
        paint.setColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), colorRes));
        invalidate();
    }

    /**
     * Any value other than STATE_LOADING takes the stopping branch, and the value is stored as
     * given either way.
     */
    public void setState(int state) {
        this.state = state;
        if (state == STATE_LOADING) {
            if (animator == null) {
                animator = ValueAnimator.ofFloat(0, 360);
                animator.setDuration(1000);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        angle = (float) animation.getAnimatedValue();
                        invalidate();
                    }
                });
            }
            // The isStarted check keeps a repeated call from restarting the spin from 0 degrees
            // while it is already turning.
            if (!animator.isStarted()) {
                animator.start();
            }
        } else if (animator != null) {
            animator.cancel();
            // Redraws so that onDraw sees the new state and clears the arc.
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (state == STATE_LOADING) {
            setState(STATE_LOADING);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state != STATE_LOADING) {
            return;
        }
        // Worked: density 3 in a 200x100 px view gives size min(100, 120) = 100 and stroke 9, so
        // radius is 41 and an 82 px square is centred at (100, 50).
        float size = Math.min(Math.min(getWidth(), getHeight()), 40 * getResources().getDisplayMetrics().density);
        float radius = size / 2 - paint.getStrokeWidth();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        rect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(rect, angle, 270, false, paint);
    }
}
