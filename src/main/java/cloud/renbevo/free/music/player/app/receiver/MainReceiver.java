package cloud.renbevo.free.music.player.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import cloud.renbevo.free.music.player.app.event.AvailabilityFlag;
import cloud.renbevo.free.music.player.app.event.ScreenState;
import cloud.renbevo.free.music.player.app.event.VolumeState;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns network and screen broadcasts into bus events: AvailabilityFlag for whether any network
 * is connected, VolumeState when Wi-Fi has connected, and ScreenState for the screen going on or
 * off. The sticky broadcasts delivered on registration report no change and are skipped.
 */
public class MainReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case ConnectivityManager.CONNECTIVITY_ACTION:
            case WifiManager.WIFI_STATE_CHANGED_ACTION:
                if (!isInitialStickyBroadcast()) {
                    postNetworkState(context);
                }
                break;
            case Intent.ACTION_SCREEN_ON:
                EventBus.getDefault().post(new ScreenState(true));
                break;
            case Intent.ACTION_SCREEN_OFF:
                EventBus.getDefault().post(new ScreenState(false));
                break;
        }
    }

    private void postNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        EventBus.getDefault().post(new AvailabilityFlag(connected));
        if (connected && info.getType() == ConnectivityManager.TYPE_WIFI) {
            EventBus.getDefault().post(new VolumeState());
        }
    }
}
