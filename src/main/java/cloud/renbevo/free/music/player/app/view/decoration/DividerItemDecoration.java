/*
 * Draws thin separators between RecyclerView items. When orientation is 1, getItemOffsets reserves
 * dividerSize pixels to the right of every item; otherwise it reserves them below. onDraw paints
 * into that reserved space with the theme's listDivider drawable and, when a color was given, a
 * filled rectangle of that color at the same bounds. Only the below-item mode honours the left and
 * right offsets and the options to skip the first and last visible child.
 */
package cloud.renbevo.free.music.player.app.view.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView Divider
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Resolved against the context's theme in the constructor to obtain the platform list divider
     * drawable.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    /**
     * May be null if the theme defines no list divider; then only the paint, if any, is drawn.
     */
    private Drawable divider;

    // 方向 0 或 1
    private int orientation;

    //分割线大小
    private int dividerSize = 1;

    //分割线颜色
    private Paint paint;

    // 左偏移量
    private int leftOffset = 0;

    // 右偏移量
    private int rightOffset = 0;

    // 是否绘制第一个元素底部Divider
    private boolean drawFirst;

    //是否绘制最后一个元素底部Divider
    private boolean drawLast = true;

    /**
     * Default divider will be used
     */
    public DividerItemDecoration(Context context, int orientation) {
        // Only 0 (dividers below items) and 1 (dividers to the right) are accepted; any other
        // value fails at construction.
        if (orientation != 1 && orientation != 0) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;
        // The TypedArray is recycled right after index 0 is read, since these arrays are pooled.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * Custom divider will be used
     *
     * @param dividerSize 分割线大小
     * @param color       分割线颜色
     * @param leftOffset  左偏移量
     * @param rightOffset 右偏移量
     */
    public DividerItemDecoration(Context context, int orientation, boolean drawFirst, int dividerSize, int color, int leftOffset, int rightOffset) {
        // Chaining to the basic constructor also loads the theme divider, so both it and the
        // colored rectangle are drawn at the same bounds.
        this(context, orientation);
        this.dividerSize = dividerSize;
        this.drawFirst = drawFirst;
        this.leftOffset = leftOffset;
        this.rightOffset = rightOffset;
        paint = new Paint();
        // color is a color resource id looked up here, not an ARGB value.
        paint.setColor(context.getResources().getColor(color));
        paint.setStyle(Paint.Style.FILL);
    }

    public DividerItemDecoration(Context context, int orientation, boolean drawFirst, boolean drawLast, int dividerSize, int color, int leftOffset, int rightOffset) {
        this(context, orientation, drawFirst, dividerSize, color, leftOffset, rightOffset);
        this.drawLast = drawLast;
    }

    // 在item底部画横向分割线
    private void drawVertical(Canvas c, RecyclerView parent) {
        // The line spans the parent's content width narrowed by the offsets; a width of 1080 with
        // zero padding and offsets 32 and 0 gives a line from 32 to 1080.
        final int left = parent.getPaddingLeft() + leftOffset;
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight() - rightOffset;
        final int childSize = parent.getChildCount();
        // i indexes the attached children, not adapter positions, so drawFirst and drawLast apply
        // to the first and last child currently on screen. With five children and both flags
        // false, lines appear only under children 1, 2 and 3. Skipped items still keep the space
        // reserved by getItemOffsets.
        for (int i = 0; i < childSize; i++) {
            //如果是第一个item drawFirst是否为true
            if (!drawFirst && i == 0) {
                continue;
            }
            //如果是最后一个item drawLast是否为true
            if (!drawLast && i == childSize - 1) {
                continue;
            }
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts just past the child's bottom margin and is dividerSize tall, so it
            // fills the gap reserved by getItemOffsets.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    // 在item右侧画竖向分割线
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // Vertical lines span the parent's padded height and ignore leftOffset, rightOffset,
        // drawFirst and drawLast.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item gets dividerSize of space at its right for orientation 1, else at its bottom.
        if (orientation == 1) {
            outRect.set(0, 0, dividerSize, 0);
        } else {
            outRect.set(0, 0, 0, dividerSize);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // ItemDecoration.onDraw runs before the children are drawn, so the lines sit beneath item
        // content.
        if (orientation == 1) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }
}
