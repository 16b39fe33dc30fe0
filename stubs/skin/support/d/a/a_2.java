/*
 * Stand-in for the skin-support resource lookup under the scrambled name skin.support.d.a.a_2
 * that the code writes (skin-support is not served). It hands on to the SkinCompatResources
 * stand-in, so it gives the current skin's colors and drawables.
 */
package skin.support.d.a;

import android.content.Context;
import android.graphics.drawable.Drawable;

import skin.support.content.res.SkinCompatResources;

/**
 * ContextCompat-style lookups that follow the current skin.
 */
public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    public static a_2 getInstance() {
        return INSTANCE;
    }

    /** See SkinCompatResources.getColor. */
    public static int getColor(Context context, int resId) {
        return SkinCompatResources.getColor(context, resId);
    }

    /** See SkinCompatResources.getDrawable. */
    public static Drawable getDrawable(Context context, int resId) {
        return SkinCompatResources.getDrawable(context, resId);
    }

    /** The drawable of the current skin, looked up with the application context. */
    public Drawable getDrawable(int resId) {
        return SkinCompatResources.getInstance().getDrawable(resId);
    }
}
