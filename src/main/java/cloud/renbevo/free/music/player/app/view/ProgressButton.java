/*
 * Fills the view with a faint track, then draws the same shape again in full colour, clipped to
 * the progress share of the width. The fill therefore keeps the rounded left end and stops at a
 * straight edge.
 */
package cloud.renbevo.free.music.player.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cloud.renbevo.free.music.player.app.R;

/**
 * A button background that fills from the left with the download progress, 0 to 100. Its label
 * is a separate text view on top.
 */
public class ProgressButton extends View {

    /**
     * ROUND draws a pill, NORMAL a plain rectangle.
     */
    public enum Style {
        ROUND, NORMAL
    }

    private float progress;
    private Style style = Style.ROUND;
    private Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public ProgressButton(Context context) {
        super(context);
        init();
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        int color = skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.theme_colorMainHighlight);
        progressPaint.setColor(color);
        trackPaint.setColor(color);
        // The track uses the same theme colour at alpha 80 of 255.
        trackPaint.setAlpha(80);
    }

    public void setProgress(float progress) {
        // Clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, 100));
        invalidate();
    }

    public void setStyle(Style style) {
        this.style = style;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // A corner radius of half the height turns both ends into semicircles.
        float corner = style == Style.ROUND ? height / 2f : 0;
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, corner, corner, trackPaint);
        canvas.save();
        // Worked: width 200 and progress 30 clip the fill at x 60. restore removes the clip
        // afterwards.
        canvas.clipRect(0, 0, width * progress / 100, height);
        canvas.drawRoundRect(rect, corner, corner, progressPaint);
        canvas.restore();
    }
}
