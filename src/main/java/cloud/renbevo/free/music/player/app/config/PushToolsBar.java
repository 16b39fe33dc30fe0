/*
 * Posts the app's custom-layout notifications in response to EventBus events. onCreate must run
 * before anything else: it sets the context, subscribes this object to the default bus and creates
 * the NotificationHelper2. onDestroy undoes both. SelectionHolder and PositionHolder events go to
 * showPushToolsBar, which turns an index into a title, statistic key and tap target and posts a
 * one-row notification whose id is that index. InfoWrapper events build a recommendation
 * notification whose images Picasso loads asynchronously; each load callback reposts it under id 6
 * through updateBigToolsBar.
 */
package cloud.renbevo.free.music.player.app.config;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.activity.ActivityNavigator;
import cloud.renbevo.free.music.player.app.activity.SearchNewActivity;
import cloud.renbevo.free.music.player.app.activity.SoundCloudActivity;
import cloud.renbevo.free.music.player.app.beans.HomeBean;
import cloud.renbevo.free.music.player.app.event.InfoWrapper;
import cloud.renbevo.free.music.player.app.event.PositionHolder;
import cloud.renbevo.free.music.player.app.event.SelectionHolder;
import cloud.renbevo.free.music.player.app.network.BadgeUtils;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.ImageLoader;
import cloud.renbevo.free.music.player.app.network.LocaleManager;
import cloud.renbevo.free.music.player.app.network.Logger;
import cloud.renbevo.free.music.player.app.network.StatisticManager;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PushToolsBar {

    /**
     * Assigned in onCreate and null until then, so every other method depends on onCreate having
     * run first.
     */
    private Context context;

    /**
     * Posts the tools-bar notifications by index and is recycled in onDestroy.
     */
    private NotificationHelper2 notificationHelper;
    private PackageManager packageManager;
    // Picasso holds targets weakly, so pending image targets are kept here until they finish.
    private final List<Target> recommendTargets = new ArrayList<>();


    /**
     * Builds the collapsed one-row view. API 21 and up uses the white layout and older versions
     * the black one. Text size is set only from API 16, the level where RemoteViews gained
     * setTextViewTextSize.
     */
    private RemoteViews buildToolsBarViews() {
        RemoteViews toolsBarRemoteViews;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            toolsBarRemoteViews = new RemoteViews(context.getPackageName(), R.layout.push_tools_bar_white);
        }else{
            toolsBarRemoteViews = new RemoteViews(context.getPackageName(), R.layout.push_tools_bar_black);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            // 14sp is converted to pixels here and passed as COMPLEX_UNIT_PX, so the size follows
            // the device's font scale at build time.
            toolsBarRemoteViews.setTextViewTextSize(R.id.toolbar_daily_tv, TypedValue.COMPLEX_UNIT_PX, CommonUtils.sp2px(context,14));

        }
        // The root row mirrors for right-to-left locales.
        toolsBarRemoteViews.setInt(R.id.ll_root, "setLayoutDirection", LocaleManager.isLayoutReverse(context) ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);

        return toolsBarRemoteViews;
    }

    /**
     * The isRegistered check lets onCreate be called again without a duplicate-registration error
     * from EventBus. The helper is recreated on every call.
     */
    public void onCreate(Context _context) {
        context = _context;
        packageManager = context.getPackageManager();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        notificationHelper = new NotificationHelper2(context);
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        if (notificationHelper != null) {
            notificationHelper.recycle();
        }
    }


    /**
     * Delivery on the main thread matters because Picasso's into(target) must be called from the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InfoWrapper infoWrapper) {

        Logger.d("toolsbarTag", "收到通知");
        showRecommendNotification(infoWrapper.info);

    }


    /**
     * 显示 下载音乐 的push
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PositionHolder holder) {

        // Index 4 selects the download case, and the holder's position becomes the count formatted
        // into its title.
        showPushToolsBar(4, holder.position);
    }

    /**
     * 显示 favorite，last_listen，hot_keyword，listen_music，download，good_morning 的push
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SelectionHolder holder) {

        // The -1 count is read only by case 4, so it is ignored here. Indexes outside 0 to 5 fall
        // to the default branch and post nothing.
        showPushToolsBar(holder.selectedIndex, -1);
    }


    /**
     * Fills the expanded recommendation view. With three or more sources the first three images
     * are used. With one or two sources, e.g. size 2, all three slots load source 0. With zero
     * sources no image is loaded and only the final direct post happens.
     */
    private void showRecommendNotification(final HomeBean homeBean) {
        StatisticManager.postShowNotification(context, "show_notification_recommend");

        BadgeUtils.setBadgeCount(context, 1);
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_recommend_notification);
        // replace strips every occurrence of the prefix, so "Spotlight On: Jazz" becomes " Jazz",
        // keeping the leading space.
        views.setTextViewText(R.id.playlist_title_tv, homeBean.getTitle().replace("Spotlight On:", ""));
        views.setTextViewText(R.id.music_count,"" + homeBean.getMusicCount());
        if (homeBean.getSrc().size() >= 3) {
            setRecommendNotificationImg(views, R.id.recommend_img1, homeBean.getSrc().get(0).getSrc_big(),homeBean);
            setRecommendNotificationImg(views, R.id.recommend_img2, homeBean.getSrc().get(1).getSrc_big(),homeBean);
            setRecommendNotificationImg(views, R.id.recommend_img3, homeBean.getSrc().get(2).getSrc_big(),homeBean);
        } else if (homeBean.getSrc().size() >= 1) {

            setRecommendNotificationImg(views, R.id.recommend_img1, homeBean.getSrc().get(0).getSrc_big(),homeBean);
            setRecommendNotificationImg(views, R.id.recommend_img2, homeBean.getSrc().get(0).getSrc_big(),homeBean);
            setRecommendNotificationImg(views, R.id.recommend_img3, homeBean.getSrc().get(0).getSrc_big(),homeBean);
        }
        // Posts at once so the notification appears before any image arrives. Later Picasso
        // callbacks repost the same id 6, replacing it.
        updateBigToolsBar(views,homeBean);
    }


    /**
     * Each call issues one Picasso load into an anonymous Target. The Target sets one image slot
     * of the shared views and reposts the whole notification, so with three slots the notification
     * can be reposted several times as results arrive.
     */
    public void setRecommendNotificationImg(final RemoteViews views, final int resId, final String imageUrl,final HomeBean homeBean) {
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                // Removal happens only once a load finishes or fails, so the list holds exactly
                // the targets still pending.
                recommendTargets.remove(this);
                views.setImageViewBitmap(resId, bitmap);
                updateBigToolsBar(views,homeBean);

                Logger.d("notification_tag", "loaded");

            }

            @Override
            public void onBitmapFailed(Drawable drawable) {
                recommendTargets.remove(this);
                views.setImageViewResource(resId, R.drawable.music_default);
                updateBigToolsBar(views,homeBean);

                Logger.d("notification_tag", "load failed");
            }

            @Override
            public void onPrepareLoad(Drawable arg0) {
                // Shows the default artwork and reposts while the load is still in progress. The
                // target stays in the list because the load is not done.
                views.setImageViewResource(resId, R.drawable.music_default);
                updateBigToolsBar(views,homeBean);

            }
        };
        recommendTargets.add(target);
        Picasso.with(context).load(ImageLoader.pathOrNull(imageUrl)).placeholder(R.drawable.music_default).into(target);
    }



    /**
     * Index mapping: 0 favorite, 1 recently played, 2 hot keyword, 3 listen music, 4 download, 5
     * good morning. The index is used both as the PendingIntent request code and as the
     * notification id. Different cases therefore neither share an intent nor replace each other,
     * while repeating a case replaces its earlier notification.
     */
    public void showPushToolsBar(int index, int downloadTotalCount) {

        String toolsBarAction, toolsbarTitle, flag;
        Intent notificationIntent;
        PendingIntent pendingIntent = null;
        boolean isCanShowNotification = true;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        RemoteViews toolsBarRemoteViews = buildToolsBarViews();

        switch (index) {

            case 1:

                toolsBarAction = "show_notification_recently_played";
                toolsbarTitle = context.getString(R.string.toolbar_daily_recently_played);

                notificationIntent = ActivityNavigator.getMusicListDetailActivityByPlayListFromPushToolsBar(context, 1);
                // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with this request code, so
                // only the newest extras are delivered.
                pendingIntent = PendingIntent.getActivity(context, 1, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                break;


            case 0:

                toolsBarAction = "show_notification_favorite";
                toolsbarTitle = context.getString(R.string.toolbar_daily_favorite);

                notificationIntent = ActivityNavigator.getMusicListDetailActivityByPlayListFromPushToolsBar(context, 0);
                pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                break;

            case 2:

                toolsBarAction = "show_notification_hot_keyword";
                flag = "click_notification_hot_keyword";
                toolsbarTitle = context.getString(R.string.toolbar_daily_hot_key);

                Intent intent;
                // The server config flag decides which search screen the hot-keyword tap opens.
                if (ServerConfig.getInstance(context).isSearchMB()) {
                    intent = new Intent(context, SearchNewActivity.class);
                } else {
                    intent = new Intent(context, SoundCloudActivity.class);

                }
                intent.putExtra("enter_tools_bar", true);
                intent.putExtra("NOTIFICATION_FLAG", flag);
                // CLEAR_TOP brings an existing instance of the target activity forward and
                // finishes the activities above it instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


                pendingIntent = PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_CANCEL_CURRENT);


                break;

            case 4:

                toolsBarAction = "show_notification_download_music";
                // The string is formatted with the count, e.g. 3 gives the download title with 3
                // filled in.
                toolsbarTitle = context.getString(R.string.toolbar_daily_download, downloadTotalCount);

                notificationIntent = ActivityNavigator.getMusicListDetailActivityByPlayListFromPushToolsBar(context, 4);
                pendingIntent = PendingIntent.getActivity(context, 4, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                break;


            case 3:

                toolsBarAction = "show_notification_listen_music";
                flag = "click_notification_listen_music";
                toolsbarTitle = context.getString(R.string.toolbar_daily_default);
                notificationIntent = ActivityNavigator.getMainIntentFromToolsbar(context, 3);

                notificationIntent.putExtra("NOTIFICATION_FLAG", flag);

                pendingIntent = PendingIntent.getActivity(context, 3, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                break;

            case 5:

                toolsBarAction = "show_notification_goodmorning";
                flag = "click_notification_goodmorning";
                toolsbarTitle = context.getString(R.string.toolbar_daily_goodmorning);
                notificationIntent = ActivityNavigator.getMainIntentFromToolsbar(context, 5);
                notificationIntent.putExtra("NOTIFICATION_FLAG", flag);

                pendingIntent = PendingIntent.getActivity(context, 5, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                break;

            default:
                // Leaves pendingIntent null, and the isCanShowNotification check below then skips
                // both posting and the statistic.
                isCanShowNotification = false;
                toolsBarAction = "";
                toolsbarTitle = "";
                break;
        }


        if (isCanShowNotification) {
            StatisticManager.postShowNotification(context, toolsBarAction);

            toolsBarRemoteViews.setTextViewText(R.id.toolbar_daily_tv, toolsbarTitle);

            builder.setContent(toolsBarRemoteViews)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.icon_toolbar)
                    .setWhen(System.currentTimeMillis())
                    .setGroup("redtube_music.notify")
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent);

            Notification notification = builder.build();
            notification.icon=R.mipmap.ic_launcher;
            // The id equals the index, so e.g. a second favorite notification (index 0) replaces
            // the first.
            notificationHelper.postNotify(index, notification);
            BadgeUtils.setBadgeCount(context, 1);
        }

    }

    /**
     * Posts the recommendation notification with the small layout as its collapsed view and the
     * passed views as the expanded one. It does nothing when homeBean is null. Id 6 and request
     * code 6 sit outside the 0 to 5 range used by showPushToolsBar, so the two kinds never replace
     * each other.
     */
    public void updateBigToolsBar(RemoteViews views,HomeBean homeBean){
        if (homeBean != null) {

            RemoteViews bigRemoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_recommend_small_notification);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {

                bigRemoteViews.setTextViewTextSize(R.id.toolbar_daily_tv, TypedValue.COMPLEX_UNIT_PX, CommonUtils.sp2px(context,14));

            }
            bigRemoteViews.setInt(R.id.ll_root, "setLayoutDirection", LocaleManager.isLayoutReverse(context) ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);


            android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

            Intent intent = ActivityNavigator.getOnlineMusicListDetailActivityIntent(context, homeBean, true);
            intent.putExtra("NOTIFICATION_FLAG", "click_notification_recommend");
            // With FLAG_CANCEL_CURRENT, each repost cancels the previous intent, so a tap opens
            // the homeBean from the latest call.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 6, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            builder.setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setAutoCancel(true)
                    .setGroup("redtube_music.notify")
                    .setContent(bigRemoteViews)
                    .setCustomBigContentView(views)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent);

            // Fixed id 6 means every repost, including those from the image callbacks, updates one
            // notification rather than adding new ones.
            notificationManager.notify(6, builder.build());

        }
    }


}
