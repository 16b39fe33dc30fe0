/*
 * Binds to the Play services advertising-id service and waits up to ten seconds for its binder. It
 * then makes two raw binder calls, one for the id and one for the limit-ad-tracking flag, and
 * unbinds again. IdServiceConnection hands the binder from the connection callback to the waiting
 * thread through a one-slot queue.
 */
package cloud.renbevo.free.music.player.app.network;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the device's advertising id from the Google Play services id service. It blocks, so it
 * must run off the main thread; it throws when the service is missing or does not answer in time.
 */
public class AdvertisingIdHelper {

    /**
     * The advertising id and whether the user limited ad tracking.
     */
    public static final class AdInfo {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        AdInfo(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }

    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        // ServiceConnection callbacks arrive on the main thread, so blocking there would also
        // block onServiceConnected and the wait could never succeed.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        // PackageManager throws NameNotFoundException when the Play Store package is absent, which
        // ends the call before any binding.
        context.getPackageManager().getPackageInfo("com.android.vending", 0);

        IdServiceConnection connection = new IdServiceConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // bindService returns false when no service matches the intent or binding is not allowed.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play connection failed");
        }
        try {
            // poll returns null after 10 seconds without a connection callback, which is reported
            // as an IOException.
            IBinder binder = connection.queue.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new IOException("Google Play service did not answer");
            }
            return new AdInfo(readId(binder), readLimitAdTracking(binder));
        } finally {
            // Unbinding in finally releases the connection whether the reads succeed, throw or
            // time out.
            context.unbindService(connection);
        }
    }

    private static String readId(IBinder binder) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The remote side checks this interface token and rejects the call if it does not
            // match its descriptor.
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            binder.transact(1, data, reply, 0);
            // readException rethrows any exception the service wrote into the reply, before the
            // result is read.
            reply.readException();
            return reply.readString();
        } finally {
            // Parcels taken from obtain() are returned to the pool here even when transact or
            // readException throws.
            reply.recycle();
            data.recycle();
        }
    }

    private static boolean readLimitAdTracking(IBinder binder) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            data.writeInt(1);
            binder.transact(2, data, reply, 0);
            reply.readException();
            // Any non-zero reply counts as true.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    private static final class IdServiceConnection implements ServiceConnection {
        /**
         * Capacity 1 means offer never blocks the callback; a later binder is dropped while the
         * first one is still queued.
         */
        private final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<>(1);

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A null binder is not queued, so the caller waits out the timeout and reports that
            // the service did not answer.
            if (service != null) {
                queue.offer(service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
