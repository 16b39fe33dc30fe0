/*
 * Reordering is driven from dispatchTouchEvent. A down records the point and row and schedules
 * pickUp after the long-press timeout; a move beyond the touch slop cancels it, so the list
 * scrolls instead. Once pickUp has run, moves walk the row toward the finger through moveTo and
 * are consumed. dragging and dragPosition are shared by the touch handling, moveTo and
 * dispatchDraw, and an up or cancel ends the drag.
 */
package cloud.renbevo.free.music.player.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.adapter.BaseDataAdapter;

/**
 * A list whose rows are reordered by dragging: a long press picks a row up, and moving the finger
 * over a neighbour swaps the two, telling the listener first and then swapping the adapter's
 * data. The picked-up row is tinted while it is dragged.
 */
public class DragListView extends ListView {

    /**
     * Told of each swap, before the rows at srcPos and dstPos change places.
     */
    public interface DragListener {
        void onDrag(int srcPos, int dstPos);
    }

    private DragListener dragListener;
    private boolean dragging;
    /**
     * Adapter position of the carried row; moveTo updates it after each swap, so it names where
     * that row now sits.
     */
    private int dragPosition = INVALID_POSITION;
    private float downX;
    private float downY;
    private int touchSlop;
    private Paint tintPaint = new Paint();

    private Runnable pickUp = new Runnable() {
        @Override
        public void run() {
            // A down outside any row leaves the position invalid, so no drag starts.
            if (dragPosition != INVALID_POSITION) {
                dragging = true;
                // The row under the finger must not also take the press as a click.
                long now = System.currentTimeMillis();
                MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, downX, downY, 0);
                DragListView.super.dispatchTouchEvent(cancel);
                cancel.recycle();
                invalidate();
            }
        }
    };

    public DragListView(Context context) {
        super(context);
        init(context);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        tintPaint.setColor(skin.support.content.res.SkinCompatResources.getColor(context, R.color.theme_colorMainHighlight));
        // An alpha of 60 out of 255 keeps the row readable under the highlight tint.
        tintPaint.setAlpha(60);
    }

    public void setOnDragListener(DragListener listener) {
        this.dragListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                dragPosition = pointToPosition((int) downX, (int) downY);
                // The down still reaches the list, so presses and scrolling work as usual until
                // pickUp fires.
                postDelayed(pickUp, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    moveTo(pointToPosition((int) ev.getX(), (int) ev.getY()));
                    // Consumed so the list does not scroll under the dragged row.
                    return true;
                }
                if (Math.abs(ev.getY() - downY) > touchSlop || Math.abs(ev.getX() - downX) > touchSlop) {
                    removeCallbacks(pickUp);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(pickUp);
                if (dragging) {
                    dragging = false;
                    dragPosition = INVALID_POSITION;
                    invalidate();
                    // The up is not passed on; the list has already had its cancel from pickUp.
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Walks the dragged row to the target position one neighbour at a time.
     */
    private void moveTo(int target) {
        ListAdapter adapter = getAdapter();
        // A finger between or outside rows, or an adapter that cannot swap, leaves the order as it
        // is.
        if (target == INVALID_POSITION || !(adapter instanceof BaseDataAdapter)) {
            return;
        }
        while (dragPosition != target) {
            // Dragging row 2 to 5 swaps 2 with 3, 3 with 4 and then 4 with 5, telling the listener
            // before each swap and leaving dragPosition at 5.
            int next = dragPosition < target ? dragPosition + 1 : dragPosition - 1;
            if (dragListener != null) {
                dragListener.onDrag(dragPosition, next);
            }
            ((BaseDataAdapter) adapter).swapData(dragPosition, next);
            dragPosition = next;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragging) {
            // Children are indexed from the first visible row; null when the dragged row is off
            // screen, and then no tint is drawn.
            View row = getChildAt(dragPosition - getFirstVisiblePosition());
            if (row != null) {
                canvas.drawRect(row.getLeft(), row.getTop(), row.getRight(), row.getBottom(), tintPaint);
            }
        }
    }
}
