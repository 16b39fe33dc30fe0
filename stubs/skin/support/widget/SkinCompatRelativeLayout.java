/*
 * Stand-in for the skin-support view skin.support.widget.SkinCompatRelativeLayout, which is not
 * served. A RelativeLayout that, while attached, hears of skin changes from SkinCompatManager and
 * then takes its background resource (android:background in the layout) from the current skin.
 */
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;

/**
 * A RelativeLayout that follows the skin.
 */
public class SkinCompatRelativeLayout extends RelativeLayout implements SkinCompatSupportable {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /** The background resource from the layout, or 0. */
    private int backgroundResId;

    public SkinCompatRelativeLayout(Context context) {
        this(context, null);
    }

    public SkinCompatRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            backgroundResId = attrs.getAttributeResourceValue(ANDROID_NS, "background", 0);
        }
        if (backgroundResId != 0) {
            setBackground(SkinCompatResources.getDrawable(context, backgroundResId));
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        backgroundResId = resId;
        setBackground(resId == 0 ? null : SkinCompatResources.getDrawable(getContext(), resId));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinCompatManager manager = SkinCompatManager.getInstance();
        if (manager != null) {
            manager.addObserver(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        SkinCompatManager manager = SkinCompatManager.getInstance();
        if (manager != null) {
            manager.deleteObserver(this);
        }
        super.onDetachedFromWindow();
    }

    /** Takes the background resource from the current skin again. */
    @Override
    public void applySkin() {
        if (backgroundResId != 0) {
            setBackground(SkinCompatResources.getDrawable(getContext(), backgroundResId));
        }
    }
}
