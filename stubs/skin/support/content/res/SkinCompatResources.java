/*
 * Stand-in for the skin-support class skin.support.content.res.SkinCompatResources, which is not
 * served. It looks a resource of the app up in the loaded skin package by its type and name
 * (e.g. color/theme_colorMainHighlight); what the skin lacks, and everything while no skin is
 * loaded, comes from the app's own resources.
 */
package skin.support.content.res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;

/**
 * Resource lookups that follow the current skin.
 */
public class SkinCompatResources {
    private static SkinCompatResources instance;

    private final Context context;
    /** The loaded skin, or null for the app's own look. */
    private volatile Skin skin;

    /**
     * The resources of a loaded skin package.
     */
    private static final class Skin {
        final Resources resources;
        final String packageName;
        final String name;

        Skin(Resources resources, String packageName, String name) {
            this.resources = resources;
            this.packageName = packageName;
            this.name = name;
        }
    }

    private SkinCompatResources(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Made once by SkinCompatManager; later calls keep the first. */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new SkinCompatResources(context);
        }
    }

    public static SkinCompatResources getInstance() {
        return instance;
    }

    /** Makes the skin package with these resources the current skin. */
    public void setupSkin(Resources resources, String packageName, String skinName) {
        skin = new Skin(resources, packageName, skinName);
    }

    /** Back to the app's own look. */
    public void reset() {
        skin = null;
    }

    public boolean isDefaultSkin() {
        return skin == null;
    }

    /** The color of the current skin for the app's color resource. */
    public static int getColor(Context context, int resId) {
        Skin current = instance == null ? null : instance.skin;
        int skinId = skinIdentifier(context, resId, current);
        if (skinId != 0) {
            return ResourcesCompat.getColor(current.resources, skinId, null);
        }
        return ContextCompat.getColor(context, resId);
    }

    /** The drawable of the current skin for the app's drawable (or color) resource. */
    public static Drawable getDrawable(Context context, int resId) {
        Skin current = instance == null ? null : instance.skin;
        int skinId = skinIdentifier(context, resId, current);
        if (skinId != 0) {
            return ResourcesCompat.getDrawable(current.resources, skinId, null);
        }
        return ContextCompat.getDrawable(context, resId);
    }

    /** As getDrawable(Context, int), with the application context. */
    public Drawable getDrawable(int resId) {
        return getDrawable(context, resId);
    }

    /**
     * The id in the skin package of the resource with the same type and name, or 0 when there is
     * no skin or it has no such resource.
     */
    private static int skinIdentifier(Context context, int resId, Skin skin) {
        if (skin == null) {
            return 0;
        }
        try {
            Resources appResources = context.getResources();
            String name = appResources.getResourceEntryName(resId);
            String type = appResources.getResourceTypeName(resId);
            return skin.resources.getIdentifier(name, type, skin.packageName);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }
}
