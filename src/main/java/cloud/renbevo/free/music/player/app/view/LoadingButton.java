/*
 * A single ValueAnimator, built on first use, turns an angle from 0 to 360 once a second, and each
 * update redraws a quarter arc starting at that angle. The loading flag decides whether onDraw
 * paints anything at all, so endLoading both stops the animator and hides the ring.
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

/**
 * A ring around the play button that spins while a song is loading.
 */
public class LoadingButton extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();
    private ValueAnimator animator;
    private float angle;
    private boolean loading;

    public LoadingButton(Context context) {
        super(context);
        init();
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFFFFFF);
    }

    public void startLoading() {
        loading = true;
        // Built once and reused on later starts.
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
        // Calling startLoading again while it spins does not restart the arc from zero.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void endLoading() {
        loading = false;
        if (animator != null) {
            animator.cancel();
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the infinite animator so it does not keep invalidating a detached view.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!loading) {
            return;
        }
        float half = paint.getStrokeWidth() / 2;
        // Inset by half the stroke width so the stroke is not cut off at the view's edges.
        rect.set(half, half, getWidth() - half, getHeight() - half);
        // A 90-degree arc; sweeping its start angle upward makes it spin clockwise.
        canvas.drawArc(rect, angle, 90, false, paint);
    }
}
