/*
 * Radio button that, after showRedTip(true), draws a red dot on top of its normal drawing. It uses
 * RedTipFontIconView's helper, so both kinds of view place the dot the same way.
 */
package cloud.renbevo.free.music.player.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * Tab radio button that can show a small red dot at its top right, marking something new.
 */
public class RedTipRadioButton extends RadioButton {

    private boolean showTip;
    private Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RedTipRadioButton(Context context) {
        super(context);
    }

    public RedTipRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedTipRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showRedTip(boolean show) {
        showTip = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The button is drawn first, so the dot lies on top of it.
        super.onDraw(canvas);
        if (showTip) {
            RedTipFontIconView.drawRedTip(this, canvas, tipPaint);
        }
    }
}
