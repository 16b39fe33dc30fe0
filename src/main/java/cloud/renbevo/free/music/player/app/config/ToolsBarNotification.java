/*
 * Builds and keeps up the ongoing player notification, id 78952, with a large and a small custom
 * layout that show the current song, album art and control buttons. onCreate must run first: it
 * stores the context that every other step uses, registers the receiver for the buttons' broadcast
 * actions and subscribes to EventBus. disPlayMusicToolsBar creates both layouts on first use,
 * binds song text and art, and attaches the notification to the play service as its foreground
 * notification. Play-state events then redraw the play button, async album-art callbacks re-post
 * the notification, and onDestroy or a LyricsLine event unregisters everything and cancels it.
 */
package cloud.renbevo.free.music.player.app.config;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.activity.ActivityNavigator;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.event.InitState;
import cloud.renbevo.free.music.player.app.event.LyricsLine;
import cloud.renbevo.free.music.player.app.music.MusicPlayerManager;
import cloud.renbevo.free.music.player.app.music.utils.PlayStatusUtil;
import cloud.renbevo.free.music.player.app.network.ImageLoader;
import cloud.renbevo.free.music.player.app.network.Logger;
import cloud.renbevo.free.music.player.app.receiver.MusicToolsBarReceiver;
import cloud.renbevo.free.music.player.app.service.MusicPlayService;
import cloud.renbevo.free.music.player.app.view.FontIconView;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ToolsBarNotification {

    private Context context;

    private RemoteViews bigRemoteViews;
    private RemoteViews smallRemoteViews;
    // keeps the image targets referenced while the album art is loading
    private final Map<String, Target> imageTargets = new HashMap<>();
    private NotificationManager notificationManager;
    private MusicToolsBarReceiver toolsBarReceiver;
    /**
     * When false, play-state events leave the play button untouched; onCreate resets it to true.
     */
    private boolean handleMusicCallback = true;
    /**
     * Tracks registration so unregistering runs at most once per registration.
     */
    private boolean receiverRegistered = false;

    /**
     * With layouts present, only the play glyph is swapped on both and re-posted; both layouts are
     * created in the same disPlayMusicToolsBar call, so the small one is assumed present too.
     * Without layouts, the whole bar is built from the player's current song instead, and any
     * failure there is only printed.
     */
    private void setPlayIcon(int msgResId) {
        if (bigRemoteViews != null) {
            setViewIcon(bigRemoteViews, R.id.action_music_play, msgResId);
            setViewIcon(smallRemoteViews, R.id.action_music_play, msgResId);
            updateNotification();
        } else {
            try {
                MusicPlayerManager musicPlayerManager = MusicPlayerManager.getInstance();
                MusicInfo musicInfo = musicPlayerManager.getMusicPlayMessage().getCurrentPlayMusicInfo();
                disPlayMusicToolsBar(musicInfo, musicPlayerManager.getMusicPlayerServer());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setViewIcon(RemoteViews remoteView, int fontIconViewId, int msgResId) {
        setViewFontIcon(remoteView, fontIconViewId, msgResId, R.color.txtContentDark, R.dimen.toolbar_icon_size);
    }

    /**
     * Renders the string resource as a glyph in the "icomoon" font into a bitmap of the given
     * dimension and color, then shows it on an image view, since a notification layout cannot host
     * the custom view itself.
     */
    private void setViewFontIcon(RemoteViews remoteView, int fontIconViewId, int msgResId, int colorId, int dimeId) {
        Bitmap bitmap = FontIconView.toBitmap(context, "icomoon",
                context.getString(msgResId),
                (int) context.getResources().getDimension(dimeId),
                context.getResources().getColor(colorId));
        remoteView.setImageViewBitmap(fontIconViewId, bitmap);
    }

    /**
     * The manager field is only set by buildNotification, so if no notification was ever built
     * there is nothing to cancel.
     */
    private void cancelNotification() {
        try {
            Logger.d("TAG_TOOLS_BAR", "取消ToolsBar");
            if (notificationManager != null) {
                notificationManager.cancel(78952);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindBigSongInfo(MusicInfo musicInfo) {
        if (musicInfo != null && context != null && bigRemoteViews != null) {

            bigRemoteViews.setTextViewText(R.id.tv_title, musicInfo.getTitle());

            String artist = musicInfo.getArtistName();
            if (artist != null && !TextUtils.isEmpty(artist)) {
                bigRemoteViews.setViewVisibility(R.id.tv_artist, View.VISIBLE);
            } else {
                bigRemoteViews.setViewVisibility(R.id.tv_artist, View.GONE);
            }
            bigRemoteViews.setTextViewText(R.id.tv_artist, artist);

            // Each album-art outcome writes to the large layout and re-posts the notification: the
            // placeholder and failure both show the default art.
            final Target target = new Target() {
                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    bigRemoteViews.setImageViewResource(R.id.img_album, R.drawable.music_default);
                    updateNotification();
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    bigRemoteViews.setImageViewBitmap(R.id.img_album, bitmap);
                    updateNotification();
                }

                @Override
                public void onBitmapFailed(Drawable drawable) {
                    bigRemoteViews.setImageViewResource(R.id.img_album, R.drawable.music_default);
                    updateNotification();
                }
            };

            // Keyed by album URL plus "big", so the large and small targets for one song do not
            // replace each other; a null URL gives the key "nullbig".
            imageTargets.put(musicInfo.getAlbumUrl() + "big", target);

            if (!TextUtils.isEmpty(musicInfo.getAlbumUrl())) {
                ImageLoader.loadImage(context, musicInfo, R.drawable.music_default, imageTargets.get(musicInfo.getAlbumUrl() + "big"));
            } else {
                // No URL means no request: the failure callback is called directly, giving the
                // default art and an immediate re-post.
                imageTargets.get(musicInfo.getAlbumUrl() + "big").onBitmapFailed(null);
            }
        }
    }

    private void stopServiceForeground(MusicPlayService service, boolean stopNotification) {
        if (service != null) {
            // Passing true also removes the foreground notification.
            service.stopForeground(stopNotification);
        }
    }

    private void registerToolsBarReceiver() {
        // Listens for the same five actions that the layouts' buttons broadcast; the actions must
        // stay in step with the PendingIntents built below.
        receiverRegistered = true;
        toolsBarReceiver = new MusicToolsBarReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.music_zone_play_or_pause_music");
        intentFilter.addAction("com.music_zone_pre_music");
        intentFilter.addAction("com.music_zone_next_music");
        intentFilter.addAction("com.music_zone_fav_music");
        intentFilter.addAction("com.music_zone_close");
        context.registerReceiver(toolsBarReceiver, intentFilter);
    }

    /**
     * Same binding as bindBigSongInfo, applied to the small layout with its own "small" target
     * key.
     */
    private void bindSmallSongInfo(MusicInfo musicInfo) {
        if (musicInfo != null && context != null && smallRemoteViews != null) {

            smallRemoteViews.setTextViewText(R.id.tv_title, musicInfo.getTitle());
            String artist = musicInfo.getArtistName();

            if (artist != null && !TextUtils.isEmpty(artist)) {
                smallRemoteViews.setViewVisibility(R.id.tv_artist, View.VISIBLE);
            } else {
                smallRemoteViews.setViewVisibility(R.id.tv_artist, View.GONE);
            }
            smallRemoteViews.setTextViewText(R.id.tv_artist, musicInfo.getArtistName());

            final Target target = new Target() {
                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    smallRemoteViews.setImageViewResource(R.id.img_album, R.drawable.music_default);
                    updateNotification();
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    smallRemoteViews.setImageViewBitmap(R.id.img_album, bitmap);
                    updateNotification();
                }

                @Override
                public void onBitmapFailed(Drawable drawable) {
                    smallRemoteViews.setImageViewResource(R.id.img_album, R.drawable.music_default);
                    updateNotification();
                }
            };

            imageTargets.put(musicInfo.getAlbumUrl() + "small", target);

            if (!TextUtils.isEmpty(musicInfo.getAlbumUrl())) {
                ImageLoader.loadImage(context, musicInfo, R.drawable.music_default, imageTargets.get(musicInfo.getAlbumUrl() + "small"));
            } else {
                imageTargets.get(musicInfo.getAlbumUrl() + "small").onBitmapFailed(null);
            }
        }
    }

    private void unregisterToolsBarReceiver() {
        try {
            if (receiverRegistered && toolsBarReceiver != null) {
                // The flag is cleared before unregistering, so a failing unregister is not
                // retried; the exception is only printed.
                receiverRegistered = false;
                context.unregisterReceiver(toolsBarReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Synchronized because image callbacks and play-state events both re-post; notify under the
     * same id replaces the shown notification, including the one started in the foreground.
     */
    private synchronized void updateNotification() {
        try {
            Notification notification = buildNotification();
            if (notification != null) {
                notificationManager.notify(78952, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null until both layouts exist, which callers treat as nothing to show. Ongoing plus
     * FLAG_NO_CLEAR keep it from being swiped or cleared; the timestamp is refreshed on every
     * build.
     */
    private Notification buildNotification() {
        Notification notification = null;
        if (bigRemoteViews != null && smallRemoteViews != null) {

            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_MAX)
                    .setOngoing(true)
                    .setCustomBigContentView(bigRemoteViews)
                    .setCustomContentView(smallRemoteViews)
                    .setSmallIcon(R.mipmap.ic_launcher);

            // Public lock-screen visibility exists only from Lollipop on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            }

            notification = builder.build();
            notification.flags |= Notification.FLAG_NO_CLEAR;
        }
        return notification;
    }

    private void createBigRemoteViews() {
        if (context != null) {
            bigRemoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_music_tools_bar);

            Intent playIntent = ActivityNavigator.getMusicPlayDetailIntent(context, true);
            playIntent.putExtra("NOTIFICATION_FLAG", "click_tools_bar");
            // Request codes 5 (content), 1 (previous), 3 (next), 2 (play) and 7 (close) here; the
            // small layout reuses 5, 3 and 7 with equal intents, so with FLAG_UPDATE_CURRENT those
            // resolve to the same PendingIntents.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 5, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            bigRemoteViews.setOnClickPendingIntent(R.id.notice, contentIntent);

            Intent preMusicIntent = new Intent();
            preMusicIntent.setAction("com.music_zone_pre_music");
            PendingIntent preMusicPendingIntent = PendingIntent.getBroadcast(context, 1, preMusicIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            bigRemoteViews.setOnClickPendingIntent(R.id.action_music_pre, preMusicPendingIntent);
            setViewIcon(bigRemoteViews, R.id.action_music_pre, R.string.icon_last2);

            Intent nextMusicIntent = new Intent();
            nextMusicIntent.setAction("com.music_zone_next_music");
            PendingIntent nextMusicPendingIntent = PendingIntent.getBroadcast(context, 3, nextMusicIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            bigRemoteViews.setOnClickPendingIntent(R.id.action_music_next, nextMusicPendingIntent);
            setViewIcon(bigRemoteViews, R.id.action_music_next, R.string.icon_next2);

            Intent playMusicIntent = new Intent();
            playMusicIntent.setAction("com.music_zone_play_or_pause_music");
            PendingIntent playMusicPendingIntent = PendingIntent.getBroadcast(context, 2, playMusicIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            bigRemoteViews.setOnClickPendingIntent(R.id.action_music_play, playMusicPendingIntent);

            // The initial play glyph comes from the current playing state; later changes arrive
            // through onMusicPlayStateEvent.
            if (PlayStatusUtil.isMusicPlaying()) {
                setViewIcon(bigRemoteViews, R.id.action_music_play, R.string.icon_pause2);
            } else {
                setViewIcon(bigRemoteViews, R.id.action_music_play, R.string.icon_play2);
            }

            Intent closeToolsBarIntent = new Intent();
            closeToolsBarIntent.setAction("com.music_zone_close");
            PendingIntent closeToolsBarPendingIntent = PendingIntent.getBroadcast(context, 7, closeToolsBarIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            bigRemoteViews.setOnClickPendingIntent(R.id.action_close, closeToolsBarPendingIntent);
            // The close glyph uses its own color and size rather than the shared toolbar icon
            // style.
            setViewFontIcon(bigRemoteViews, R.id.action_close, R.string.icon_big_fork, R.color.txtContentDark_50, R.dimen.dp24);

        }
    }

    /**
     * Like the large layout but with no previous button; its play button uses request code 6.
     */
    private void createSmallRemoteViews() {
        if (context != null) {
            smallRemoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_music_small_tools_bar);

            Intent playIntent = ActivityNavigator.getMusicPlayDetailIntent(context, true);
            playIntent.putExtra("NOTIFICATION_FLAG", "click_tools_bar");
            PendingIntent contentIntent = PendingIntent.getActivity(context, 5, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            smallRemoteViews.setOnClickPendingIntent(R.id.notice, contentIntent);

            Intent nextMusicIntent = new Intent();
            nextMusicIntent.setAction("com.music_zone_next_music");
            PendingIntent nextMusicPendingIntent = PendingIntent.getBroadcast(context, 3,
                    nextMusicIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            smallRemoteViews.setOnClickPendingIntent(R.id.action_music_next, nextMusicPendingIntent);
            setViewIcon(smallRemoteViews, R.id.action_music_next, R.string.icon_next2);

            Intent playMusicIntent = new Intent();
            playMusicIntent.setAction("com.music_zone_play_or_pause_music");

            PendingIntent playMusicPendingIntent = PendingIntent.getBroadcast(context,
                    6, playMusicIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            smallRemoteViews.setOnClickPendingIntent(R.id.action_music_play, playMusicPendingIntent);

            if (PlayStatusUtil.isMusicPlaying()) {
                setViewIcon(smallRemoteViews, R.id.action_music_play, R.string.icon_pause2);
            } else {
                setViewIcon(smallRemoteViews, R.id.action_music_play, R.string.icon_play2);
            }

            Intent closeToolsBarIntent = new Intent();
            closeToolsBarIntent.setAction("com.music_zone_close");
            PendingIntent closeToolsBarPendingIntent = PendingIntent.getBroadcast(context,
                    7, closeToolsBarIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            smallRemoteViews.setOnClickPendingIntent(R.id.action_close, closeToolsBarPendingIntent);
            setViewFontIcon(smallRemoteViews, R.id.action_close, R.string.icon_big_fork, R.color.txtContentDark_50, R.dimen.dp24);

        }
    }

    /**
     * Static, so it can be asked without an instance. getActiveNotifications exists only from
     * Marshmallow on, so older devices always get false; errors also yield false.
     */
    public static boolean isToolsbarExist(Context context) {
        boolean isShow = false;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
                if (notifications != null) {
                    Logger.d("onNotification", "" + notifications.length);
                    for (int i = 0; i < notifications.length; i++) {
                        if (notifications[i].getId() == 78952) {
                            isShow = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isShow;
    }

    /**
     * Uses the same id as notify, so the foreground notification and later updates are one entry;
     * with no layouts yet, nothing is started.
     */
    public void bindToolsBarToServer(MusicPlayService service) {
        if (service != null) {
            Notification notification = buildNotification();
            if (notification != null) {
                service.startForeground(78952, notification);
            }
        }
    }

    public synchronized void disPlayMusicToolsBar(MusicInfo musicInfo, MusicPlayService service) {

        // Clearing drops targets of the previous song, so late art for it no longer has a held
        // target; only the newest song's two targets stay referenced.
        imageTargets.clear();

        if (bigRemoteViews == null) {
            createBigRemoteViews();
            bindBigSongInfo(musicInfo);
        } else {
            bindBigSongInfo(musicInfo);
        }

        if (smallRemoteViews == null) {
            createSmallRemoteViews();
            bindSmallSongInfo(musicInfo);
        } else {
            bindSmallSongInfo(musicInfo);
        }

        // With a null service the layouts are still bound, and the image callbacks post the
        // notification through the manager.
        bindToolsBarToServer(service);

    }

    /**
     * Removes the service's foreground notification and at once starts foreground again with a
     * freshly built one carrying a new timestamp; without a service nothing happens.
     */
    public synchronized void liftUpToolsBar() {
        MusicPlayerManager musicPlayerManager = MusicPlayerManager.getInstance();
        MusicPlayService service = musicPlayerManager.getMusicPlayerServer();
        if (service != null) {
            stopServiceForeground(service, true);
            bindToolsBarToServer(service);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelMusicToolsBarEvent(LyricsLine cancelMusicNotifyEvent) {
        onDestroy();
    }

    /**
     * Must precede every other call, since layouts, receiver and intents all need the context.
     */
    public void onCreate(Context context) {
        this.context = context;
        setIsHandlerMusicCallback(true);
        registerToolsBarReceiver();
        registerEventBus();
    }

    /**
     * Leaves the layouts and the service's foreground state as they are, so a later
     * disPlayMusicToolsBar reuses the same layouts.
     */
    public void onDestroy() {
        unregisterToolsBarReceiver();
        unregisterEventBus();
        cancelNotification();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicPlayStateEvent(InitState musicPlayStateEvent) {
        // An init event shows the pause glyph; otherwise states 0 and 3 show pause, 1 and 2 show
        // play, and any other value changes nothing.
        if (handleMusicCallback) {
            if (musicPlayStateEvent.isInit()) {
                setPlayIcon(R.string.icon_pause2);
            } else {
                switch (musicPlayStateEvent.getState()) {
                    case 0:
                    case 3:
                        setPlayIcon(R.string.icon_pause2);
                        break;
                    case 1:
                    case 2:
                        setPlayIcon(R.string.icon_play2);
                        break;
                }
            }
        }
    }

    public void setIsHandlerMusicCallback(boolean enabled) {
        handleMusicCallback = enabled;
    }

}
