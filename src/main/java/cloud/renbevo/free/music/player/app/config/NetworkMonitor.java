/*
 * A lazily created single object holding a server-config flag and a snapshot of the connection
 * type. Creation reads cpmSimulate from ServerConfig and reads the active network once.
 * reloadParams refreshes only the flag, and only when the instance already exists. Nothing shown
 * updates the wifi and mobile flags after construction.
 */
package cloud.renbevo.free.music.player.app.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;

public class NetworkMonitor {

    private boolean cpmSimulate = false;
    private boolean cpmFlag = false;
    private boolean initFlag = false;
    private boolean isWifi = false;
    private boolean isMobile = false;

    private final Context appContext;

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends.
     * Message code 99 is routed to onCheckTimeout.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 99:
                    onCheckTimeout();
                    break;
            }
        }
    };

    private void refreshCpmSimulate() {
        cpmSimulate = ServerConfig.getInstance(appContext)
                .enableCpmSimulate();
    }

    private void onCheckTimeout() {
    }


    private NetworkMonitor() {
        appContext = ApplicationEx.getInstance();
        refreshCpmSimulate();

        ConnectivityManager manager = (ConnectivityManager) appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        /**获取活跃的(被激活的)网络,一次只有一个活跃使用的网络*/
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        if (networkInfo != null) {
            // An active network of any other type, such as ethernet, leaves both flags at their
            // initial false. No active network sets both to false explicitly.
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    isWifi = true;
                    isMobile = false;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    isWifi = false;
                    isMobile = true;
                    break;
            }
        } else {
            isWifi = false;
            isMobile = false;
        }
    }


    private static NetworkMonitor instance;


    public static NetworkMonitor getInstance() {
        // The lock covers both the check and the creation, so concurrent first calls build only
        // one instance.
        synchronized (NetworkMonitor.class) {
            if (instance == null) {
                instance = new NetworkMonitor();
            }
        }
        return instance;
    }

    /**
     * Never creates the instance, so calling it before getInstance has no effect.
     */
    public static void reloadParams() {
        if (instance != null) {
            instance.refreshCpmSimulate();
        }
    }

    public void onForeground() {
    }

    public void onBackground() {
    }


}
