package cloud.renbevo.free.music.player.app.network;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v4.text.TextUtilsCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Keeps the app in its chosen language: the language stored under "language" in the "locale"
 * preferences, or the device's language when none is stored, applied to the app's resources.
 */
public class LocaleManager {
    private static LocaleManager instance;

    private final Context context;
    /**
     * The device's locale, read at start and again when the system locale changes.
     */
    private Locale systemLocale;
    private Locale locale;

    private LocaleManager(Context context) {
        this.context = context;
        systemLocale = Resources.getSystem().getConfiguration().locale;
        locale = systemLocale;
    }

    public static synchronized LocaleManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocaleManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The locale the app shows; the default locale before any instance exists.
     */
    public static Locale get() {
        return instance != null ? instance.locale : Locale.getDefault();
    }

    /**
     * True when the app's language is written right to left.
     */
    public static boolean isLayoutReverse(Context context) {
        return TextUtilsCompat.getLayoutDirectionFromLocale(getInstance(context).locale)
                == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Reads the device locale again after a system change and applies the language once more.
     */
    public void reloadDefaultLocale() {
        systemLocale = Resources.getSystem().getConfiguration().locale;
        refreshLanguage();
    }

    /**
     * Applies the stored language, or the device's, to the default locale and the app's
     * resource configuration.
     */
    public void refreshLanguage() {
        String language = context.getSharedPreferences("locale", Context.MODE_PRIVATE).getString("language", "");
        locale = TextUtils.isEmpty(language) ? systemLocale : new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
