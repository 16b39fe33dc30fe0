/*
 * Stand-in for the skin-support class skin.support.load.SkinSDCardLoader, which is not served.
 * A skin is an Android resource package (an APK built by aapt, holding resources under the same
 * types and names as the app's, e.g. color/theme_colorMainHighlight or drawable/play_detail_bg)
 * stored as a file; a subclass says where the file of a skin name lies. The package is opened
 * with an AssetManager of its own and made the current skin of SkinCompatResources.
 */
package skin.support.load;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.File;
import java.lang.reflect.Method;

import skin.support.content.res.SkinCompatResources;

/**
 * Loads a skin package from a file.
 */
public abstract class SkinSDCardLoader {

    /** The path of the skin file of the name. */
    protected abstract String getSkinPath(Context context, String skinName);

    /** The strategy number that SkinCompatManager.loadSkin picks this loader by. */
    public abstract int getType();

    /**
     * Opens the skin package of the name and makes it the current skin. Returns the skin name,
     * or null when the file is missing or is no resource package.
     */
    public String loadSkinInBackground(Context context, String skinName) {
        String path = getSkinPath(context, skinName);
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        if (info == null) {
            return null;
        }
        try {
            // AssetManager has no public way to open a package file; addAssetPath is the one used.
            AssetManager assets = AssetManager.class.newInstance();
            Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
            int cookie = (Integer) addAssetPath.invoke(assets, path);
            if (cookie == 0) {
                return null;
            }
            Resources appResources = context.getResources();
            Resources skinResources = new Resources(assets, appResources.getDisplayMetrics(),
                    appResources.getConfiguration());
            SkinCompatResources.getInstance().setupSkin(skinResources, info.packageName, skinName);
            return skinName;
        } catch (Exception e) {
            return null;
        }
    }
}
