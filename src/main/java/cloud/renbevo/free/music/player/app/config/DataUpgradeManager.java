/*
 * Records a data upgrade version in settings. checkUpgrade reads the stored version, reports the
 * step from it to the fixed target 1 to an optional listener, then saves 1. The listener is called
 * on every check, even when the stored value is already 1. In that case it receives equal before
 * and after versions and must treat that as nothing to do.
 */
package cloud.renbevo.free.music.player.app.config;

import android.content.Context;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;

public class DataUpgradeManager {

    private Context appContext;
    private SettingsPrefs settingsStore;

    private DataUpgradeManager() {
        appContext = ApplicationEx.getInstance();
        settingsStore = SettingsPrefs.getInstance(appContext);
    }

    public interface UpgradeListener {
        void onUpgrade(int beforeVersion, int afterVersion);
    }

    private static volatile DataUpgradeManager instance;

    public static DataUpgradeManager getInstance() {
        if (instance == null) {
            synchronized (DataUpgradeManager.class) {
                instance = new DataUpgradeManager();
            }
        }
        return instance;
    }

    public void checkUpgrade(UpgradeListener listener) {
        int dataVersion = settingsStore.getDataUpgradeVersion();
        int updateFrom = dataVersion;
        int updateTo = 1;
        runUpgrade(updateFrom, updateTo, listener);
    }

    private void runUpgrade(int fromVersion, int toVersion, UpgradeListener listener) {
        if (listener != null) {
            listener.onUpgrade(fromVersion, toVersion);
        }
        // Saved after the listener returns, so an exception thrown by the listener leaves the old
        // version stored.
        saveUpgradeVersion(toVersion);
    }

    private void saveUpgradeVersion(int version) {
        settingsStore.setDataUpgradeVersion(version);
    }


}
