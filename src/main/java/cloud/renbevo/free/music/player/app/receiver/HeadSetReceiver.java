package cloud.renbevo.free.music.player.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cloud.renbevo.free.music.player.app.event.ConnectionState;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns headset plug broadcasts into ConnectionState events: state 1 is plugged in, 0 unplugged.
 * The sticky broadcast delivered on registration reports no change and is skipped.
 */
public class HeadSetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) && !isInitialStickyBroadcast()) {
            EventBus.getDefault().post(new ConnectionState(intent.getIntExtra("state", 0) == 1));
        }
    }
}
