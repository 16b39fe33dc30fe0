/*
 * Part of the skin-support stand-in: the skin handling that SkinCompatFrameLayout and
 * SkinCompatRelativeLayout share. It keeps a view's background resource (android:background in
 * the layout) and takes it from the current skin; observe() lets the view hear of skin changes
 * from SkinCompatManager while it is attached.
 */
package skin.support.widget;

import android.util.AttributeSet;
import android.view.View;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;

/**
 * The skinned background of one view.
 */
final class SkinBackground {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final View view;
    /** The background resource from the layout, or 0. */
    private int resId;

    SkinBackground(View view, AttributeSet attrs) {
        this.view = view;
        if (attrs != null) {
            resId = attrs.getAttributeResourceValue(ANDROID_NS, "background", 0);
        }
        applySkin();
    }

    void setBackgroundResource(int resId) {
        this.resId = resId;
        view.setBackground(resId == 0 ? null : SkinCompatResources.getDrawable(view.getContext(), resId));
    }

    /** Takes the background resource from the current skin again. */
    void applySkin() {
        if (resId != 0) {
            view.setBackground(SkinCompatResources.getDrawable(view.getContext(), resId));
        }
    }

    /** Adds the view to the skin's observers when it is attached, and removes it when not. */
    static void observe(SkinCompatSupportable view, boolean attached) {
        SkinCompatManager manager = SkinCompatManager.getInstance();
        if (manager == null) {
            return;
        }
        if (attached) {
            manager.addObserver(view);
        } else {
            manager.deleteObserver(view);
        }
    }
}
