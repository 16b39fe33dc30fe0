/*
 * Animates balloons with a loop that reschedules itself: the frame runnable calls step about every
 * 16 ms. Each step may launch a balloon, moves every balloon up, drops those fully above the top
 * and invalidates so that onDraw paints the list. Two flags share control: factoryOn gates new
 * launches and running keeps the runnable reposting. Attaching to a window starts the loop, and
 * detaching tears it down.
 */
package cloud.renbevo.free.music.player.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Coloured balloons rising from the bottom. While the factory runs a new balloon sets off every
 * few hundred milliseconds; closing it lets the ones in the air float away.
 */
public class BalloonView extends View {

    private static final int[] COLORS = {0xFFE53935, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5, 0xFF8E24AA, 0xFFFB8C00};
    /**
     * Frame delay in milliseconds; balloon speeds are in pixels per frame, so they are tied to
     * this pace.
     */
    private static final long FRAME = 16;
    private static final long NEW_BALLOON_INTERVAL = 350;

    /** One balloon: where it is, its size, colour and rising speed in pixels a frame. */
    private static class Balloon {
        float x;
        float y;
        float radius;
        float speed;
        int color;
    }

    private List<Balloon> balloons = new ArrayList<>();
    private Random random = new Random();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint stringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path knot = new Path();
    private RectF oval = new RectF();
    /**
     * factoryOn decides whether new balloons launch, and running decides whether the frame
     * runnable reposts itself; after closeFactory the loop keeps running until the last balloon
     * has left.
     */
    private boolean factoryOn;
    private boolean running;
    /**
     * Zero at first, so the first frame that has a laid-out width launches a balloon at once.
     */
    private long lastBalloonTime;

    private Runnable frame = new Runnable() {
        @Override
        public void run() {
            step();
            if (running) {
                postDelayed(this, FRAME);
            }
        }
    };

    public BalloonView(Context context) {
        super(context);
        init();
    }

    public BalloonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BalloonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        stringPaint.setStyle(Paint.Style.STROKE);
        stringPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        stringPaint.setColor(0xB3FFFFFF);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        destroy();
    }

    /**
     * Starts sending up balloons.
     */
    public void start() {
        factoryOn = true;
        // Keeps a second frame loop from being posted when start is called while one already runs,
        // which would move balloons twice per frame.
        if (!running) {
            running = true;
            post(frame);
        }
    }

    /**
     * Stops sending up new balloons; those in the air keep rising until they leave the view.
     */
    public void closeFactory() {
        factoryOn = false;
    }

    /**
     * Stops everything and clears the sky.
     */
    public void destroy() {
        factoryOn = false;
        running = false;
        removeCallbacks(frame);
        balloons.clear();
        invalidate();
    }

    private void step() {
        int width = getWidth();
        int height = getHeight();
        long now = SystemClock.uptimeMillis();
        // No balloon is launched before layout, while the width is still zero.
        if (factoryOn && width > 0 && now - lastBalloonTime >= NEW_BALLOON_INTERVAL) {
            lastBalloonTime = now;
            Balloon balloon = new Balloon();
            float density = getResources().getDisplayMetrics().density;
            // The radius is 18 to 31 dp; at density 2 that is 36 to 62 pixels.
            balloon.radius = (18 + random.nextInt(14)) * density;
            // Keeps the balloon inside both sides; Math.max keeps the random span at least one
            // pixel when the view is narrower than a balloon.
            balloon.x = balloon.radius + random.nextFloat() * Math.max(1, width - 2 * balloon.radius);
            balloon.y = height + balloon.radius;
            // Speed is 2 to 5 dp per frame, about 125 to 312 dp per second at 16 ms frames.
            balloon.speed = (2 + random.nextFloat() * 3) * density;
            balloon.color = COLORS[random.nextInt(COLORS.length)];
            balloons.add(balloon);
        }
        Iterator<Balloon> it = balloons.iterator();
        while (it.hasNext()) {
            Balloon balloon = it.next();
            balloon.y -= balloon.speed;
            // Gone once the string's end has passed the top.
            if (balloon.y + balloon.radius * 3 < 0) {
                it.remove();
            }
        }
        // Ends the loop once closeFactory has run and every balloon has left; start must be called
        // again to resume.
        if (!factoryOn && balloons.isEmpty()) {
            running = false;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Balloon balloon : balloons) {
            float r = balloon.radius;
            paint.setColor(balloon.color);
            // The body is 2r wide and 2.2r tall, extended upward above the centre; the knot and
            // string hang below it down to 3r, the same extent that step checks.
            oval.set(balloon.x - r, balloon.y - r * 1.2f, balloon.x + r, balloon.y + r);
            canvas.drawOval(oval, paint);
            knot.reset();
            knot.moveTo(balloon.x, balloon.y + r * 0.95f);
            knot.lineTo(balloon.x - r * 0.15f, balloon.y + r * 1.2f);
            knot.lineTo(balloon.x + r * 0.15f, balloon.y + r * 1.2f);
            knot.close();
            canvas.drawPath(knot, paint);
            canvas.drawLine(balloon.x, balloon.y + r * 1.2f, balloon.x, balloon.y + r * 3, stringPaint);
        }
    }
}
