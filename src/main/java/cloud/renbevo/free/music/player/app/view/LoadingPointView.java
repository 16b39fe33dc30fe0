/*
 * An infinite integer animator steps through the points, and onDraw paints each point dim except
 * the one in litPoint. endLoading cancels the animator and sets litPoint to -1, which leaves all
 * three points dim rather than hiding them.
 */
package cloud.renbevo.free.music.player.app.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Three points in a row that light up one after another while something is being saved.
 */
public class LoadingPointView extends View {

    private static final int POINTS = 3;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private int litPoint = -1;

    public LoadingPointView(Context context) {
        super(context);
        paint.setColor(0xFFFFFFFF);
    }

    public LoadingPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
    }

    public LoadingPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(0xFFFFFFFF);
    }

    public void startLoading() {
        if (animator == null) {
            // Values run from 0 to 3 over 900 ms; 3 appears only at the very end of a cycle, so
            // each point is lit for about 300 ms.
            animator = ValueAnimator.ofInt(0, POINTS);
            animator.setDuration(900);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Clamps the final value 3 to the last point, index 2.
                    int point = Math.min((int) animation.getAnimatedValue(), POINTS - 1);
                    // Redraws only when the lit point changes, not on every animation frame.
                    if (point != litPoint) {
                        litPoint = point;
                        invalidate();
                    }
                }
            });
        }
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void endLoading() {
        if (animator != null) {
            animator.cancel();
        }
        litPoint = -1;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the infinite animator once the view has left the window.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For width 90 and height 20, each point gets a 30 pixel cell with radius 5, centred at
        // 15, 45 and 75.
        float step = getWidth() / (float) POINTS;
        float radius = Math.min(step, getHeight()) / 4;
        for (int i = 0; i < POINTS; i++) {
            paint.setAlpha(i == litPoint ? 255 : 90);
            canvas.drawCircle(step * i + step / 2, getHeight() / 2f, radius, paint);
        }
    }
}
