package com.lantavan.tools.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cloud.renbevo.free.music.player.app.R;

public class AppNameUtils {

    public static String getNameByPackage(Context context, String packageName) {
        return getNameByPackage(context, packageName, true);
    }

    public static String getNameByPackage(Context context, String packageName, boolean showUninstalledLabel) {
        String appName = "";
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (info != null) {
                appName = info.loadLabel(pm).toString();
            }
        } catch (Exception e) {
            //The App is Uninstalled
            if (showUninstalledLabel) {
                //Show (Uninstalled)
                appName = context.getResources().getString(R.string.uninstalled_app);
            }
        }
        return appName;
    }
}
