package cloud.renbevo.free.music.player.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * A ring: its track is drawn over progress percent of the circle, and the bar over it fills up
 * to progressAnim percent when startCustomAnimation runs, for example a skip countdown.
 */
public class CircleProgressBar extends View {

    private float progress = 100;
    private float progressAnim;
    private float drawnAnim;
    private float startAngle = -90;
    private boolean clockwise = true;
    private boolean animStyle = true;
    private long animationDuration = 1000;

    private Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public CircleProgressBar(Context context) {
        super(context);
        init();
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float stroke = 2 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x66FFFFFF);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(stroke);
        barPaint.setColor(Color.WHITE);
    }

    /**
     * true eases the animation in and out, false runs it at a steady pace.
     */
    public void setAnimStyle(boolean animStyle) {
        this.animStyle = animStyle;
    }

    public void setClockwise(boolean clockwise) {
        this.clockwise = clockwise;
        invalidate();
    }

    /**
     * The angle the ring starts at, in degrees; -90 is the top.
     */
    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    /**
     * The part of the circle the track covers, 0 to 100.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * The percent the bar shows; startCustomAnimation fills it from 0 up to this.
     */
    public void setProgressAnim(float progressAnim) {
        this.progressAnim = progressAnim;
        drawnAnim = progressAnim;
        invalidate();
    }

    public void setAnimationDuration(long duration) {
        animationDuration = duration;
    }

    /**
     * Fills the bar from 0 to progressAnim over the animation duration, telling the listener.
     */
    public void startCustomAnimation(Animation.AnimationListener listener) {
        final float target = progressAnim;
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                drawnAnim = target * interpolatedTime;
                invalidate();
            }
        };
        animation.setDuration(animationDuration);
        animation.setInterpolator(animStyle ? new AccelerateDecelerateInterpolator() : new LinearInterpolator());
        animation.setAnimationListener(listener);
        drawnAnim = 0;
        startAnimation(animation);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = trackPaint.getStrokeWidth() / 2;
        rect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        float direction = clockwise ? 1 : -1;
        canvas.drawArc(rect, startAngle, direction * 360 * progress / 100, false, trackPaint);
        canvas.drawArc(rect, startAngle, direction * 360 * drawnAnim / 100, false, barPaint);
    }
}
