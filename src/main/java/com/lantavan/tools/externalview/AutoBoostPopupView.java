package com.lantavan.tools.externalview;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;

import cloud.renbevo.free.music.player.app.R;

import com.lantavan.tools.callback.ExternalViewCallBack;
import com.lantavan.tools.externalactivity.ExternalPopupActivity;
import com.lantavan.tools.monitor.CallBackRegistry;
import com.lantavan.tools.util.FileSizeFormatter;
import com.lantavan.tools.util.PreferenceUtils;

import java.util.List;

/**
 * Shows how much memory is in use and frees some by ending the background processes of other apps.
 */
public class AutoBoostPopupView extends ExternalActivePopupView {

    private Context context;

    public AutoBoostPopupView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected String getPopupType() {
        return "AT_BST";
    }

    private ActivityManager.MemoryInfo getMemoryInfo(ActivityManager activityManager) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    /** Percentage of memory in use, 0 when the total is unknown. */
    private int usedPercent(ActivityManager.MemoryInfo memoryInfo) {
        return memoryInfo.totalMem <= 0 ? 0 : (int) ((memoryInfo.totalMem - memoryInfo.availMem) * 100 / memoryInfo.totalMem);
    }

    @Override
    protected void onCreate() {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        buildContent(0, context.getString(R.string.auto_boost_title, usedPercent(getMemoryInfo(activityManager))),
                context.getString(R.string.auto_boost_message), context.getString(R.string.auto_boost_action));
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long availBefore = getMemoryInfo(activityManager).availMem;
                List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
                if (processes != null) {
                    for (ActivityManager.RunningAppProcessInfo process : processes) {
                        if (process.pkgList == null) {
                            continue;
                        }
                        for (String packageName : process.pkgList) {
                            if (!packageName.equals(context.getPackageName())) {
                                activityManager.killBackgroundProcesses(packageName);
                            }
                        }
                    }
                }
                ActivityManager.MemoryInfo after = getMemoryInfo(activityManager);
                titleText.setText(context.getString(R.string.auto_boost_title, usedPercent(after)));
                messageText.setText(context.getString(R.string.auto_boost_done,
                        FileSizeFormatter.formatFileSize(context, Math.max(0, after.availMem - availBefore), true)));
                actionButton.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onShow() {
        PreferenceUtils.setLong(context, "LAST_TIME_AUTO_BOOST", System.currentTimeMillis());
        PreferenceUtils.setLong(context, "LAST_TIME_SHOW_SCREEN_UNLOCK_HOME_PRESS_POPUP", System.currentTimeMillis());
        ExternalViewCallBack externalViewCallBack = CallBackRegistry.getExternalViewCallBack();
        if (externalViewCallBack != null) {
            externalViewCallBack.onAutoBoostAdView(adLayout, this);
        }
    }

    @Override
    protected void onError() {
        toActivity(context);
    }

    public static void toActivity(Context context) {
        ExternalPopupActivity.start(context, "AT_BST", null);
    }
}
