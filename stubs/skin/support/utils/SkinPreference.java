/*
 * Stand-in for the skin-support class skin.support.utils.SkinPreference, which is not served.
 * It keeps the chosen skin (its name and load strategy) in shared preferences.
 */
package skin.support.utils;

import android.content.Context;
import android.content.SharedPreferences;

import skin.support.SkinCompatManager;

/**
 * The stored choice of skin. An empty name is the app's own (default) look.
 */
public class SkinPreference {
    private static final String FILE_NAME = "skin_support";
    private static final String KEY_SKIN_NAME = "skin_name";
    private static final String KEY_SKIN_STRATEGY = "skin_strategy";

    private static SkinPreference instance;

    private final SharedPreferences prefs;

    private SkinPreference(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** Made once by SkinCompatManager; later calls keep the first. */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new SkinPreference(context);
        }
    }

    public static SkinPreference getInstance() {
        return instance;
    }

    /** Stores the skin name at once. */
    public SkinPreference setSkinName(String skinName) {
        prefs.edit().putString(KEY_SKIN_NAME, skinName).apply();
        return this;
    }

    public String getSkinName() {
        return prefs.getString(KEY_SKIN_NAME, "");
    }

    /** Stores the load strategy of the skin at once. */
    public SkinPreference setSkinStrategy(int strategy) {
        prefs.edit().putInt(KEY_SKIN_STRATEGY, strategy).apply();
        return this;
    }

    public int getSkinStrategy() {
        return prefs.getInt(KEY_SKIN_STRATEGY, SkinCompatManager.SKIN_LOADER_STRATEGY_ASSETS);
    }
}
