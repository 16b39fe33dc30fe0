/*
 * Draws a circular progress dial made of a full outer ring, a gradient arc over the completed
 * part, a ring of short ticks lit up to the progress, and two markers, one at the start and one at
 * the progress angle. onMeasure sizes the view and calls updateRadii, then calls init on the first
 * measure or after a size change to rebuild paints, rects and skin colours. setProgress turns a
 * percentage into an angle that onDraw reads on the next frame. onDraw relies on the rects that
 * init creates, so a measure must come before the first draw.
 */
package cloud.renbevo.free.music.player.app.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;

import cloud.renbevo.free.music.player.app.R;

public class ScanView extends BaseView
{
    /**
     * Size in pixels for an UNSPECIFIED dimension, and the upper limit under AT_MOST.
     */
    private static int maxMeasureSize = 400;
    /**
     * Width in degrees of each tick slot; the tick loop runs over 360 / degreeStep slots.
     */
    private static int degreeStep = 1;

    /**
     * Set in updateRadii from the smaller measured side. tickRadius places the marker circles 40
     * px outside the ring, and the marker lines run from 100 px inside the ring to 5 px outside
     * it.
     */
    float radius;
    float tickRadius;
    float innerLineRadius;
    float outerLineRadius;
    RectF outerRect;
    RectF innerRect;

    int inColorStart;
    int inColorEnd;
    int inColorDefault;

    /**
     * Progress in degrees, drawn clockwise from the top. setProgress maps 0..100 to 0..360, and
     * nothing limits the range.
     */
    float progressAngle = 0;
    private Paint outerPaint = new Paint();
    private Paint progressPaint = new Paint();
    private Paint tickPaint = new Paint();
    private Paint markerPaint = new Paint();

    private int[] sweepColors;

    Context context;
    float strokeWidth = 8;
    ArgbEvaluator colorEvaluator = new ArgbEvaluator();
    private float defaultRadius = 40;

    /**
     * Stays false until the first onMeasure has run init.
     */
    boolean initialized = false;
    private int viewWidth;
    private int viewHeight;

    public ScanView(Context context)
    {
        super(context);
        this.context = context;
    }

    public ScanView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    public ScanView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * EXACTLY keeps the given size, AT_MOST takes the smaller of that size and 400, and
     * UNSPECIFIED gives 400. For example, AT_MOST 300 gives 300 and AT_MOST 1000 gives 400.
     */
    private int measureSize(int measureSpec)
    {
        int result = maxMeasureSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY)
            result = size;
        else if (specMode == MeasureSpec.AT_MOST)
            result = Math.min(result, size);
        return result;
    }

    private void updateRadii()
    {
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        // The int division happens before the float conversion, so a 401-pixel side gives radius
        // 200, not 200.5.
        radius = Math.min(viewWidth, viewHeight) / 2;
        tickRadius = radius + 40;
        // When radius is under 100 this is negative, and the marker line then starts on the far
        // side of the centre.
        innerLineRadius = radius - 100;
        outerLineRadius = radius + 5;
    }


    /**
     * Runs from onMeasure after updateRadii, on the first measure and whenever the measured size
     * changes. The gradient centre and both rects are rebuilt for the current size.
     */
    public void init()
    {
        // These are the two stops of the sweep gradient; with null positions they are spread
        // evenly around the circle.
        sweepColors = new int[]{skin.support.content.res.SkinCompatResources.getColor(context, R.color.color_scan_out_start),
                getResources().getColor(R.color.color_scan_out_end),
        };

        // reset clears what an earlier init set, so after a resize each paint is rebuilt from
        // scratch.
        outerPaint.reset();
        outerPaint.setStrokeWidth(strokeWidth);
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setColor(skin.support.content.res.SkinCompatResources.getColor(context, R.color.color_scan_out_default));
        outerPaint.setAntiAlias(true);

        progressPaint.reset();
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        // The gradient centre is fixed to the current view centre, which is one reason init must
        // run again when the size changes.
        progressPaint.setShader(new SweepGradient(viewWidth / 2, viewHeight / 2, sweepColors, null));


        tickPaint.reset();
        tickPaint.setStrokeWidth(30);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setAntiAlias(true);

        markerPaint.reset();
        markerPaint.setAntiAlias(true);
        markerPaint.setColor(skin.support.content.res.SkinCompatResources.getColor(context, R.color.color_scan_tick));
        markerPaint.setStrokeWidth(4);

        // The rect is a square of side 2 * radius centred on the view centre. For a square 400x400
        // view this is (0,0,400,400).
        outerRect = new RectF(viewWidth / 2 - radius, viewHeight / 2 - radius,
                viewWidth / 2 + radius, viewHeight / 2 + radius);

        // The rect is inset 30 px on each side, so the tick ring has a radius 30 px smaller than
        // the outer ring, and the 30 px tick stroke is centred on that circle.
        innerRect = new RectF(viewWidth / 2 - radius + 30, viewHeight / 2 - radius + 30,
                viewWidth / 2 + radius - 30, viewHeight / 2 + radius - 30);

        inColorDefault = skin.support.content.res.SkinCompatResources.getColor(context, R.color.color_scan_in_default);
        inColorStart = skin.support.content.res.SkinCompatResources.getColor(context, R.color.color_scan_in_start);
        inColorEnd = skin.support.content.res.SkinCompatResources.getColor(context, R.color.color_scan_in_end);

        // Requests a redraw so the rebuilt paints and rects are used.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        //draw outer
        canvas.drawArc(outerRect, 0, 360, false, outerPaint);

        //-90 let 0 start at top
        canvas.rotate(-90, viewWidth / 2, viewHeight / 2);
        // After the -90 rotation, angle 0 points to the top, so this arc and the ticks start at
        // the top and run clockwise.
        canvas.drawArc(outerRect, 0, progressAngle, false, progressPaint);

        //ticks
        for (int i = 0; i < 360 / degreeStep; i++)
        {
            // With degreeStep 1 the loop visits 360 slots, and this test keeps every third one,
            // giving 120 one-degree ticks set 3 degrees apart.
            if (i % 3 == 0)
            {
                // A tick is lit when its slot starts before the progress angle. At 25% (90
                // degrees), slots 0, 3, … 87 are lit, which is 30 ticks.
                if (i < progressAngle / degreeStep)
                {
                    // The colour is blended by the tick's share of the full circle, not of the
                    // progress, so a lit tick at 180 degrees always gets the midpoint colour.
                    int c = (int) colorEvaluator.evaluate((float) i * degreeStep / 360, inColorStart, inColorEnd);
                    tickPaint.setColor(c);
                    canvas.drawArc(innerRect, i * degreeStep, degreeStep, false, tickPaint);
                } else
                {
                    tickPaint.setColor(inColorDefault);
                    canvas.drawArc(innerRect, i * degreeStep, degreeStep, false, tickPaint);
                }
            }
        }

        //draw ticks out skeleton and inner line
        double angle = 0;

        //marker 0
        canvas.drawCircle((float) (viewWidth / 2 + tickRadius * Math.cos(angle)), (float) (viewHeight / 2 + tickRadius * Math.sin(angle)), 20, markerPaint);
        canvas.drawLine((float) (viewWidth / 2 + innerLineRadius * Math.cos(angle)), (float) (viewHeight / 2 + innerLineRadius * Math.sin(angle)),
                (float) (viewWidth / 2 + outerLineRadius * Math.cos(angle)), (float) (viewHeight / 2 + outerLineRadius * Math.sin(angle)), markerPaint);

        //progress marker
        angle = Math.PI * 2 * (progressAngle / 360);

        // The canvas is still rotated, so cos and sin of the progress angle in radians place this
        // marker at the point where the progress arc ends.
        canvas.drawCircle((float) (viewWidth / 2 + tickRadius * Math.cos(angle)), (float) (viewHeight / 2 + tickRadius * Math.sin(angle)), 20, markerPaint);
        canvas.drawLine((float) (viewWidth / 2 + innerLineRadius * Math.cos(angle)), (float) (viewHeight / 2 + innerLineRadius * Math.sin(angle)),
                (float) (viewWidth / 2 + outerLineRadius * Math.cos(angle)), (float) (viewHeight / 2 + outerLineRadius * Math.sin(angle)), markerPaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = measureSize(widthMeasureSpec);
        int height = measureSize(heightMeasureSpec);

        // This compares against the previous size, because updateRadii overwrites viewWidth and
        // viewHeight just below.
        boolean resized = width != viewWidth || height != viewHeight;
        setMeasuredDimension(width, height);

        // This must come before init, which reads viewWidth, viewHeight and radius.
        updateRadii();

        if (!initialized || resized)
        {
            init();
            initialized = true;
        }
    }

    public void setProgress(float p)
    {
        // For example, 50 becomes 180 degrees, which is half the circle.
        progressAngle = 360 * p / 100;
        invalidate();
    }
}
