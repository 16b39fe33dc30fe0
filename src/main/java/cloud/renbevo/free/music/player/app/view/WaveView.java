/*
 * Draws one centred filled circle and animates it as a growing, fading ripple. startWave runs a
 * ValueAnimator whose evaluator is used only for its side effects: on each frame it sets the
 * shared radius and paint colour, then requests a redraw. onDraw paints the circle from those
 * fields. The red, green and blue of the chosen colour stay fixed while alpha falls to zero.
 */
package cloud.renbevo.free.music.player.app.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

public class WaveView extends BaseView
{
    /**
     * Written by the animator's evaluator and read by onDraw; it stays 0 until a wave starts.
     */
    int radius = 0;

    public WaveView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        paint.setColor(0xffffffff);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        canvas.drawCircle(width / 2.0f, height / 2.0f, radius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void startWave(int duration, int repeatCount)
    {
        startWave(duration, repeatCount, 0xffffffff);
    }

    public void startWave(int duration, int repeatCount, int color)
    {
        // The alpha byte of the colour is dropped; only red, green and blue are kept, and alpha
        // comes from the animation fraction.
        final int red = 0xff & (color >> 16);
        final int green = 0xff & (color >> 8);
        final int blue = 0xff & color;

        ValueAnimator animator = new ValueAnimator();
        animator.setDuration(duration);
        // repeatCount counts extra runs: 0 plays once, and each repeat starts again from radius 0
        // at full alpha.
        animator.setRepeatCount(repeatCount);
        // This is a single placeholder value. The evaluator ignores the start and end values and
        // returns null, so the animated value itself is never used.
        animator.setObjectValues(new PointF(0, 0));
        animator.setInterpolator(new LinearInterpolator());
        animator.setEvaluator(new TypeEvaluator<PointF>()
        {
            @Override
            public PointF evaluate(float fraction, PointF startValue, PointF endValue)
            {
                // The circle grows linearly from 0 to half the smaller of width and height while
                // alpha fades from 255 to 0. For example, fraction 0.5 gives half size and alpha 127.
                radius = (int) (Math.min(width / 2.0f, height / 2.0f) * fraction);
                paint.setColor(Color.argb((int) ((1 - fraction) * 0xff), red, green, blue));
                // Requests a redraw so onDraw picks up the radius and colour just set.
                postInvalidate();
                return null;
            }
        });

        animator.start();
    }
}
