/*
 * Posts notifications and, on Android N and later, keeps at most two of its posted ids visible,
 * cancelling each one an hour after it is posted. activeIds holds the visible ids oldest first.
 * postNotify evicts the head when the list is full, and timeoutHandler cancels an id when its
 * delayed message, keyed by that id, arrives. A broadcast receiver registered in the constructor
 * stops tracking the id given in its "type" extra. recycle must be called to unregister that
 * receiver.
 */
package cloud.renbevo.free.music.player.app.config;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class NotificationHelper2 {
    private final Context context;
    private final boolean useGroupedNotifications;
    private NotificationReceiver notificationReceiver;
    private NotificationManager notificationManager;

    /**
     * msg.what is the notification id, so removeMessages(id) cancels only that id's pending
     * timeout.
     */
    Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int id = msg.what;
            if (notificationManager != null) {
                notificationManager.cancel(id);
                removeActiveId(id);
            }
        }
    };

    final ArrayList<Integer> activeIds = new ArrayList<Integer>();

    private void removeActiveId(int id) {
        // The cast makes this remove by value; remove with a plain int would remove by index.
        activeIds.remove((Integer) id);
    }

    public NotificationHelper2(Context context) {
        this.context = context;
        this.useGroupedNotifications = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

        if (useGroupedNotifications) {
            notificationReceiver = new NotificationReceiver();

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.musiz_zone.notification_clicked");
            filter.addAction("com.musiz_zone.notification_cancel");

            this.context.registerReceiver(notificationReceiver, filter);
        }
    }

    public void cancelNotification(int id, String openTrackId) {
        // The manager is fetched lazily in postNotify, so a call made before the first post does
        // nothing.
        if (notificationManager != null) {
            notificationManager.cancel(id);
            if (useGroupedNotifications) {
                timeoutHandler.removeMessages(id);
                removeActiveId(id);
            }
        }
    }

    public void postNotify(int notifyId, Notification notification) {
        if (notificationManager == null)
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (useGroupedNotifications) {
            int maxVisibleNotifications = 2;
            long timeoutMillis = 1000 * 60 * 60;

            // A re-posted id is removed first so it is never counted twice. For example, active
            // [5, 7] posting 7 gives [5, 7] with no eviction, while posting 9 cancels 5 and leaves
            // [7, 9].
            activeIds.remove((Integer) notifyId);
            if (activeIds.size() >= maxVisibleNotifications) {
                int oldestVisibleId = activeIds.get(0);
                cancelNotification(oldestVisibleId, "MAX_" + maxVisibleNotifications);
            }

            activeIds.add(notifyId);

            // timeoutMillis is 3,600,000, one hour. Earlier timeouts for the same id are dropped,
            // so each post restarts its hour.
            if (timeoutMillis > 0) {
                timeoutHandler.removeMessages(notifyId);
                timeoutHandler.sendEmptyMessageDelayed(notifyId, timeoutMillis);
            }
        }
        notificationManager.notify(notifyId, notification);
    }

    public void recycle() {
        if (notificationReceiver != null) {
            context.unregisterReceiver(notificationReceiver);
        }
    }

    class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (useGroupedNotifications) {
                int type = intent.getIntExtra("type", -1);
                // A missing extra yields -1 and leaves the tracking unchanged.
                if (type >= 0) {
                    timeoutHandler.removeMessages(type);
                    removeActiveId(type);
                }
            }
        }
    }
}
