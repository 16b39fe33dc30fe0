package cloud.renbevo.free.music.player.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import cloud.renbevo.free.music.player.app.R;

/**
 * Icon-font view that can show a small red dot at its top right, marking something new.
 */
public class RedTipFontIconView extends FontIconView {

    private boolean showTip;
    private Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RedTipFontIconView(Context context) {
        super(context);
    }

    public RedTipFontIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedTipFontIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showRedTip(boolean show) {
        showTip = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showTip) {
            drawRedTip(this, canvas, tipPaint);
        }
    }

    /**
     * Draws the red dot, 4dp in radius, inside the top right corner past the padding.
     */
    static void drawRedTip(android.view.View view, Canvas canvas, Paint paint) {
        float radius = 4 * view.getResources().getDisplayMetrics().density;
        paint.setColor(view.getResources().getColor(R.color.check_red));
        float x = view.getWidth() - Math.max(view.getPaddingRight() / 2f, radius) - radius / 2;
        float y = Math.max(view.getPaddingTop() / 2f, radius) + radius / 2;
        canvas.drawCircle(x, y, radius, paint);
    }
}
