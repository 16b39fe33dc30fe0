/*
 * Stand-in for the skin-support class skin.support.SkinCompatManager, which is not served.
 * A small working replacement: the chosen skin (name and load strategy) is kept in SkinPreference,
 * a skin is a resource package file opened by the loader of its strategy (see SkinSDCardLoader),
 * and SkinCompatResources then gives its colors and drawables. An empty
 * skin name is the app's own look. Strategy 0 finds the package in the app's assets under
 * "skins/<name>"; other strategies are added with addStrategy (the app adds its skins folder).
 * Started withoutActivity, it hooks no activity or layout inflation: the app's own lookups and
 * the SkinCompat* layouts follow the skin.
 */
package skin.support;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import skin.support.content.res.SkinCompatResources;
import skin.support.load.SkinSDCardLoader;
import skin.support.utils.SkinPreference;
import skin.support.widget.SkinCompatSupportable;

/**
 * Loads skins and tells the skinned views.
 */
public class SkinCompatManager {
    /** Strategy of skins shipped in the app's assets, under "skins/". */
    public static final int SKIN_LOADER_STRATEGY_ASSETS = 0;

    private static volatile SkinCompatManager instance;

    private final Context context;
    private final SparseArray<SkinSDCardLoader> strategies = new SparseArray<>();
    private final Set<SkinCompatSupportable> observers =
            Collections.newSetFromMap(new WeakHashMap<SkinCompatSupportable, Boolean>());
    private boolean skinStatusBarColorEnable = true;
    private boolean skinWindowBackgroundEnable = true;

    /**
     * Told how a skin load goes; called on the main thread.
     */
    public interface SkinLoaderListener {
        void onStart();

        void onSuccess();

        void onFailed(String errMsg);
    }

    private SkinCompatManager(Context context) {
        this.context = context.getApplicationContext();
        SkinPreference.init(this.context);
        SkinCompatResources.init(this.context);
        addStrategy(new SkinSDCardLoader() {
            @Override
            protected String getSkinPath(Context context, String skinName) {
                return copySkinFromAssets(context, skinName);
            }

            @Override
            public int getType() {
                return SKIN_LOADER_STRATEGY_ASSETS;
            }
        });
    }

    /**
     * Makes the manager for the application (once) without hooking its activities.
     */
    public static SkinCompatManager withoutActivity(Application application) {
        if (instance == null) {
            synchronized (SkinCompatManager.class) {
                if (instance == null) {
                    instance = new SkinCompatManager(application);
                }
            }
        }
        return instance;
    }

    /** The manager, or null before withoutActivity. */
    public static SkinCompatManager getInstance() {
        return instance;
    }

    /** Layout inflation is not hooked here (see the class note), so the inflater is not used. */
    public SkinCompatManager addInflater(Object inflater) {
        return this;
    }

    /** Whether activities' status bars would be skinned; there are no activity hooks here. */
    public SkinCompatManager setSkinStatusBarColorEnable(boolean enable) {
        skinStatusBarColorEnable = enable;
        return this;
    }

    /** Whether activities' window backgrounds would be skinned; there are no activity hooks here. */
    public SkinCompatManager setSkinWindowBackgroundEnable(boolean enable) {
        skinWindowBackgroundEnable = enable;
        return this;
    }

    /** Adds the loader under its strategy number, replacing one of the same number. */
    public SkinCompatManager addStrategy(SkinSDCardLoader loader) {
        strategies.put(loader.getType(), loader);
        return this;
    }

    /** The name of the stored skin; empty for the app's own look. */
    public String getCurSkinName() {
        return SkinPreference.getInstance().getSkinName();
    }

    /** Loads the stored skin again, e.g. at start. */
    public void loadSkin() {
        SkinPreference pref = SkinPreference.getInstance();
        loadSkin(pref.getSkinName(), null, pref.getSkinStrategy());
    }

    /**
     * Loads the skin of the name with the loader of the strategy, off the main thread. On success
     * the choice is stored and the skinned views are told; an empty name goes back to the app's
     * own look. A failure keeps the skin that was in use.
     */
    public void loadSkin(String skinName, SkinLoaderListener listener, int strategy) {
        new SkinLoadTask(skinName, listener, strategies.get(strategy), strategy)
                .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /** Adds a view to be told of skin changes. */
    public void addObserver(SkinCompatSupportable observer) {
        synchronized (observers) {
            observers.add(observer);
        }
    }

    public void deleteObserver(SkinCompatSupportable observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    private void notifyUpdateSkin() {
        ArrayList<SkinCompatSupportable> current;
        synchronized (observers) {
            current = new ArrayList<>(observers);
        }
        for (SkinCompatSupportable observer : current) {
            observer.applySkin();
        }
    }

    /**
     * Copies assets/skins/<name> to the cache folder, as a package is opened from a file. Returns
     * null when the app ships no such skin.
     */
    private static String copySkinFromAssets(Context context, String skinName) {
        File dir = new File(context.getCacheDir(), "skins");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, skinName);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open("skins/" + skinName);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * One skin load: the package is opened in the background, the outcome handled on the main
     * thread.
     */
    private class SkinLoadTask extends AsyncTask<Void, Void, Boolean> {
        private final String skinName;
        private final SkinLoaderListener listener;
        private final SkinSDCardLoader loader;
        private final int strategy;

        SkinLoadTask(String skinName, SkinLoaderListener listener, SkinSDCardLoader loader, int strategy) {
            this.skinName = skinName == null ? "" : skinName;
            this.listener = listener;
            this.loader = loader;
            this.strategy = strategy;
        }

        @Override
        protected void onPreExecute() {
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (TextUtils.isEmpty(skinName)) {
                SkinCompatResources.getInstance().reset();
                return true;
            }
            return loader != null && loader.loadSkinInBackground(context, skinName) != null;
        }

        @Override
        protected void onPostExecute(Boolean loaded) {
            if (loaded) {
                SkinPreference.getInstance().setSkinName(skinName).setSkinStrategy(strategy);
                notifyUpdateSkin();
                if (listener != null) {
                    listener.onSuccess();
                }
            } else if (listener != null) {
                listener.onFailed(loader == null
                        ? "No skin loader for strategy " + strategy
                        : "Skin " + skinName + " could not be loaded");
            }
        }
    }
}
