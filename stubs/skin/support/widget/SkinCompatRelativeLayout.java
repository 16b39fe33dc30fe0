/*
 * Stand-in for the skin-support view skin.support.widget.SkinCompatRelativeLayout, which is not
 * served. A RelativeLayout that, while attached, hears of skin changes from SkinCompatManager and
 * then takes its background resource (android:background in the layout) from the current skin.
 */
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that follows the skin.
 */
public class SkinCompatRelativeLayout extends RelativeLayout implements SkinCompatSupportable {
    private final SkinBackground skinBackground;

    public SkinCompatRelativeLayout(Context context) {
        this(context, null);
    }

    public SkinCompatRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        skinBackground = new SkinBackground(this, attrs);
    }

    @Override
    public void setBackgroundResource(int resId) {
        skinBackground.setBackgroundResource(resId);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinBackground.observe(this, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        SkinBackground.observe(this, false);
        super.onDetachedFromWindow();
    }

    @Override
    public void applySkin() {
        skinBackground.applySkin();
    }
}
