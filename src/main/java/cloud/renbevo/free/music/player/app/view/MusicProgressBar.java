/*
 * Draws a horizontal track, inset by the thumb radius on both sides, with a filled part up to the
 * progress and, when seekable, a round thumb at its end. Progress set by code is only floored at
 * zero, while touch values are also capped at max; onDraw caps at max only for drawing. Every
 * change, from code or from touch, goes through updateProgress, which redraws and reports the
 * value to the listener with its fromUser flag. A drag reports a start, then each value, then a
 * stop.
 */
package cloud.renbevo.free.music.player.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cloud.renbevo.free.music.player.app.R;

/**
 * The played part of a song as a bar with a thumb, in the player's time units. When seekable the
 * user drags the thumb, and the listener hears the drag start, each value and the drag end.
 */
public class MusicProgressBar extends View {

    /**
     * Told of progress changes and of the user's drags.
     */
    public interface SeekBarListener {
        void onProgressChanged(MusicProgressBar seekBar, float value, boolean fromUser);

        void onStartTrackingTouch(MusicProgressBar seekBar);

        void onStopTrackingTouch(MusicProgressBar seekBar);
    }

    /**
     * Progress units across the full track; stays 100 until setMaxProgress is called.
     */
    private float max = 100;
    private float progress;
    private boolean seekAble = true;
    private SeekBarListener listener;

    private Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lineHeight;
    private float thumbRadius;

    public MusicProgressBar(Context context) {
        super(context);
        init();
    }

    public MusicProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MusicProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        lineHeight = 2 * density;
        thumbRadius = 6 * density;
        trackPaint.setColor(0x4DFFFFFF);
        progressPaint.setColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.theme_colorMainHighlight));
    }

    public void setMaxProgress(int max) {
        this.max = max;
        invalidate();
    }

    /**
     * Kept as given, so a progress set before its maximum still shows once the maximum arrives.
     */
    public void setCurrentProgress(int progress) {
        updateProgress(progress, false);
    }

    public float getProgress() {
        return progress;
    }

    /**
     * false makes the bar only show progress; touches then pass through.
     */
    public void setSeekAble(boolean seekAble) {
        this.seekAble = seekAble;
    }

    public void setOnSeekBarChangeListener(SeekBarListener listener) {
        this.listener = listener;
    }

    private void updateProgress(float value, boolean fromUser) {
        // Touch values are capped at max, and every value is floored at 0. For example, a drag
        // past the end that maps to 104.3 stores 100.
        progress = Math.max(0, fromUser ? Math.min(value, max) : value);
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    /**
     * Maps a touch x to progress over the inset track. With width 300 px, thumbRadius 12 and max
     * 100, x 150 gives (150 - 12) / 276 * 100 = 50. An x left of the inset gives a negative value,
     * which updateProgress then floors.
     */
    private float valueAt(float x) {
        float width = getWidth() - 2 * thumbRadius;
        // A view no wider than the thumb has no track to map a touch onto.
        if (width <= 0) {
            return 0;
        }
        return (x - thumbRadius) / width * max;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!seekAble || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the gesture once the drag begins.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                updateProgress(valueAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                updateProgress(valueAt(event.getX()), true);
                return true;
            // Cancel is handled like a release: the last position is applied and the stop event
            // still fires, so each drag ends with a stop.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                updateProgress(valueAt(event.getX()), true);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        float start = thumbRadius;
        float end = getWidth() - thumbRadius;
        // With max at 0 or below, the thumb rests at the start instead of dividing by zero.
        float x = max > 0 ? start + (end - start) * Math.min(progress, max) / max : start;
        canvas.drawRect(start, cy - lineHeight / 2, end, cy + lineHeight / 2, trackPaint);
        canvas.drawRect(start, cy - lineHeight / 2, x, cy + lineHeight / 2, progressPaint);
        if (seekAble) {
            canvas.drawCircle(x, cy, thumbRadius, progressPaint);
        }
    }
}
