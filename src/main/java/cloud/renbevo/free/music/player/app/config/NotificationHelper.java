/*
 * Posts rate-limited reminder notifications, one about a headset and one about missing Wi-Fi, each
 * using a one-line custom RemoteViews layout and a PendingIntent that opens an activity. onCreate
 * must run before any show method, because it sets the context, preference stores and
 * NotificationManager they all read. Each show method reads today's show count and the last show
 * time from SettingsPrefs, resets the count when a new day has begun, and checks it against a
 * daily cap and a minimum gap. After posting, it writes both values back and reports a statistic.
 * Ids 7 and 8 serve as both notification ids and PendingIntent request codes, and onDestroy
 * cancels both.
 */
package cloud.renbevo.free.music.player.app.config;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.activity.ActivityNavigator;
import cloud.renbevo.free.music.player.app.data.DownloadRepository;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.network.DateUtils;
import cloud.renbevo.free.music.player.app.network.Logger;
import cloud.renbevo.free.music.player.app.network.StatisticManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class NotificationHelper
{
    private NotificationManager notificationManager;
    private SettingsPrefs settings;
    private ServerConfig config;
    private Context context;

    /**
     * Builds the view from the app's own package layout and fills its single text view, so the
     * layout must contain tv_content.
     */
    private RemoteViews buildActiveView(String activeStr)
    {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_active_notification);
        views.setTextViewText(R.id.tv_content, activeStr);

        return views;
    }

    /**
     * Cancels ids 7 and 8, the two this class posts. The null check lets onDestroy run even if
     * onCreate never did.
     */
    private void cancelAll()
    {
        if (notificationManager != null)
        {
            notificationManager.cancel(7);
            notificationManager.cancel(8);
        }
    }

    /**
     * setContent replaces the standard template with the custom layout. Auto-cancel removes the
     * notification once it is tapped, and a later post with the same id replaces the earlier one.
     */
    private void postNotification(RemoteViews views, PendingIntent contentIntent, int notifyId)
    {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setWhen(System.currentTimeMillis())
            .setPriority(Notification.PRIORITY_MAX)
            .setAutoCancel(true)
            .setContent(views)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentIntent(contentIntent);

        Notification notification = builder.build();
        notificationManager.notify(notifyId, notification);
    }

    /**
     * Returns true in every case, and callers treat that result as the sign that the notification
     * was posted.
     */
    private boolean postTextNotification(String content, PendingIntent contentIntent, int notifyId)
    {
        RemoteViews views = buildActiveView(content);
        postNotification(views, contentIntent, notifyId);
        return true;
    }

    public void cancelNotificationById(int notificationId)
    {
        if (notificationManager != null)
        {
            notificationManager.cancel(notificationId);
        }
    }

    /**
     * Must be called first, since every other method relies on the fields set here.
     */
    public void onCreate(Context service)
    {
        context = service;
        settings = SettingsPrefs.getInstance(service);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        config = ServerConfig.getInstance(service);
    }

    public void onDestroy()
    {
        cancelAll();
    }

    /**
     * 耳机提醒通知
     */
    public boolean showHeadSetNotification()
    {
        boolean hasShow = false;
        int notifHeadSetShowTimes;
        // A last show time from another day starts a fresh count, and the count is also saved as 0
        // so later reads agree.
        if (!DateUtils.isSameToady(settings.getNotifHeadSetLastShowTime()))
        {
            settings.setNotifHeadSetShowTimes(0);
            notifHeadSetShowTimes = 0;
        } else
        {
            notifHeadSetShowTimes = settings.getNotifHeadSetShowTimes();
        }

        int ntfHeadsetCount = config.getNtfHeadsetCount();
        // The cap check runs before the gap check, and -1 turns the cap off. For example, a cap of
        // 3 with 3 shows today blocks the post. The gap is multiplied by 60000L in long
        // arithmetic, so 30 minutes becomes 1,800,000 ms, which is passed to isLimited together
        // with the last show time.
        if (ntfHeadsetCount != -1 && notifHeadSetShowTimes >= ntfHeadsetCount)
        {
            Logger.d("TAG_ACTIVE_TOOLSBAR", "耳机--次数限制");
        } else if (DateUtils.isLimited(settings.getNotifHeadSetLastShowTime(),
            config.getNtfHeadsetGapMinute() * 60000L))
        {
            Logger.d("TAG_ACTIVE_TOOLSBAR", "耳机--弹出时间间隔限制");
        } else
        {
            // Id 7 is the navigator argument, the request code and the notification id. With
            // FLAG_UPDATE_CURRENT, a repeat post updates the extras of the existing pending intent
            // instead of adding a second one.
            Intent mainActivity = ActivityNavigator.getMainIntentFromToolsbar(context, 7);
            mainActivity.putExtra("NOTIFICATION_FLAG", "click_notification_head_set");
            PendingIntent contentIntent = PendingIntent.getActivity(context, 7,
                mainActivity, PendingIntent.FLAG_UPDATE_CURRENT);

            postTextNotification(context.getResources().getString(R.string.notif_head_set_content),
                contentIntent, 7);

            // The counters are written only after a post, so blocked attempts don't use up the
            // daily quota.
            settings.setNotifHeadSetShowTimes(notifHeadSetShowTimes + 1);
            settings.setNotifHeadSetLastShowTime(System.currentTimeMillis());

            StatisticManager.postShowNotification(context, "show_notification_head_set");

            hasShow = true;
        }

        return hasShow;
    }

    /**
     * wfi未连接的通知
     */
    @SuppressLint("CheckResult")
    public void showWifiDisableNotification()
    {
        // The daily cap is fixed at 2 here, unlike the headset cap, which comes from ServerConfig.
        int maxCount = 2;
        int notifWifiNotAvaiableTimes = 0;
        // On a new day the stored count is reset, and the local count stays at 0.
        if (!DateUtils.isSameToady(settings.getWiFiNotAvaiableLastTime()))
        {
            settings.setWiFiNotAvaiableTimes(0);
        } else
        {
            notifWifiNotAvaiableTimes = settings.getWiFiNotAvaiableTimes();
        }

        if (notifWifiNotAvaiableTimes >= maxCount)
        {
            Logger.d("TAG_ACTIVE_TOOLSBAR", "wifi--弹出次数限制");
        } else if (DateUtils.isLimited(settings.getWiFiNotAvaiableLastTime(),
            config.getNtfNoWifiGapMinute() * 60000L))
        {
            Logger.d("TAG_ACTIVE_TOOLSBAR", "wifi--弹出时间间隔限制");
        } else
        {
            // Counts downloaded songs on an io thread, where trampoline keeps the inner query, and
            // builds the notification on the main thread. If the query fails, the error is
            // swallowed and nothing is emitted, so neither the notification nor the counter update
            // happens.
            Observable.create(new ObservableOnSubscribe<Long>()
            {
                @Override
                public void subscribe(final ObservableEmitter<Long> emitter) throws Exception
                {
                    DownloadRepository.getDownloadMusicCountAsync(context).
                        subscribeOn(Schedulers.trampoline()).
                        observeOn(Schedulers.trampoline()).subscribe(new Consumer<Long>()
                    {
                        @Override
                        public void accept(Long count) throws Exception
                        {
                            emitter.onNext(count);
                        }
                    }, new Consumer<Throwable>()
                    {
                        @Override
                        public void accept(Throwable throwable) throws Exception
                        {
                            //do nothing
                        }
                    });
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>()
            {
                @Override
                public void accept(Long count) throws Exception
                {
                    Intent activity;
                    // The download manager opens only when there is at least one download and
                    // downloading is allowed. For example, a count of 0 opens local music instead.
                    if (count > 0 && ServerConfig.isCanDownload(context))
                    {
                        activity = ActivityNavigator.getDownloadManagerIntentFromToolsbar(context,
                            8);
                    } else
                    {
                        activity = ActivityNavigator.getLocalMusicIntentFromToolsbar(context,
                            8);
                    }

                    activity.putExtra("NOTIFICATION_FLAG", "click_notification_wifi_not_available");
                    PendingIntent contentIntent = PendingIntent.getActivity(context,
                        8, activity, PendingIntent.FLAG_UPDATE_CURRENT);

                    if (postTextNotification(context.getResources().getString(R.string.notif_wifi_not_avaiable_content),
                        contentIntent, 8))
                    {
                        // The stored count is read again here, rather than reusing the local value
                        // captured before the async step.
                        int notifWifiNotAvaiableTimes = settings.getWiFiNotAvaiableTimes();
                        settings.setWiFiNotAvaiableTimes(notifWifiNotAvaiableTimes + 1);
                        settings.setWiFiNotAvaiableLastTime(System.currentTimeMillis());

                        StatisticManager.postShowNotification(context, "show_notification_wifi_not_available");
                    }
                }
            }, new Consumer<Throwable>()
            {
                @Override
                public void accept(Throwable throwable) throws Exception
                {
                    //do nothing
                }
            });
        }
    }
}
