/*
 * Ties a service's EventBus subscription to its lifecycle: it registers when created, unregisters
 * when destroyed, and returns no binder.
 */
package cloud.renbevo.free.music.player.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.greenrobot.eventbus.EventBus;

/**
 * 附有事件分发注册代码。
 */
public class BaseEventService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        registerEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEvent();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected void registerEvent() {
        // The isRegistered checks make repeated register or unregister calls harmless, since
        // EventBus refuses to register the same subscriber twice.
        if (!EventBus.getDefault()
                .isRegistered(this)) {
            EventBus.getDefault()
                    .register(this);
        }
    }

    protected void unregisterEvent() {
        if (EventBus.getDefault()
                .isRegistered(this)) {
            EventBus.getDefault()
                    .unregister(this);
        }
    }
}
