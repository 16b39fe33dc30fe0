/*
 * On each draw, builds a closed 128-point path around the view centre, pushing each point's radius
 * in or out by a waveform sample from the capture. It then strokes the path twice: a blurred
 * coloured glow, and a thin white line on top. While animating is true, a Runnable that re-posts
 * itself advances the hue one degree and invalidates every 33 ms; stopAnimation and detaching
 * remove it. With no capture or empty data, the ring is a plain circle.
 */
package cloud.renbevo.free.music.player.app.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import cloud.renbevo.free.music.player.app.network.AudioVisualizer;

/**
 * A glowing neon ring that swells with the playing music's waveform while its colour slowly runs
 * through the hues.
 */
public class NeonView extends View {

    /**
     * Delay between frames in ms, about 30 frames a second. With a one-degree hue step, a full
     * colour cycle takes about 12 s.
     */
    private static final long FRAME = 33;
    private static final int POINTS = 128;

    private AudioVisualizer capture;
    private boolean animating;
    private float hue;
    private Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();

    private Runnable frame = new Runnable() {
        @Override
        public void run() {
            hue = (hue + 1) % 360;
            invalidate();
            if (animating) {
                postDelayed(this, FRAME);
            }
        }
    };

    public NeonView(Context context) {
        super(context);
        init();
    }

    public NeonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NeonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        glowPaint.setStyle(Paint.Style.STROKE);
        glowPaint.setStrokeWidth(8 * density);
        glowPaint.setMaskFilter(new BlurMaskFilter(8 * density, BlurMaskFilter.Blur.NORMAL));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.WHITE);
    }

    /**
     * The capture whose waveform the ring follows.
     */
    public void setAudioCapture(AudioVisualizer capture) {
        this.capture = capture;
    }

    public void startAnimation() {
        // The guard keeps repeated calls from starting a second posting chain, which would step
        // the hue twice as fast.
        if (!animating) {
            animating = true;
            post(frame);
        }
    }

    public void stopAnimation() {
        animating = false;
        removeCallbacks(frame);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The base radius is 60% of half the smaller side. The largest swing, 30% outward, reaches
        // 0.78 of that half-side, so the ring stays inside the view.
        float radius = Math.min(cx, cy) * 0.6f;
        int[] wave = capture == null ? null : capture.getFormattedData(1, 1);
        path.reset();
        // Runs up to POINTS inclusive, so the last point wraps back to point 0 and the ring
        // closes.
        for (int i = 0; i <= POINTS; i++) {
            // The sample for each point is read at point * wave.length / POINTS; for example,
            // point 5 of 1024 samples reads index 40.
            int point = i % POINTS;
            // Waveform samples run from -128 to 127; they push the ring out by up to 30%.
            float sample = wave == null || wave.length == 0 ? 0 : wave[point * wave.length / POINTS] / 128f;
            float r = radius * (1 + 0.3f * sample);
            double angle = 2 * Math.PI * point / POINTS;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        // The glow colour is rebuilt on each draw from hue, at full saturation and value.
        glowPaint.setColor(Color.HSVToColor(new float[]{hue, 1f, 1f}));
        canvas.drawPath(path, glowPaint);
        canvas.drawPath(path, linePaint);
    }
}
