/*
 * Builds the ordered list of ad network names to try for a placement. getPriorityList uses a fixed
 * list for a few names, otherwise asks FirstSyncTimeStore and falls back to a built-in list, then
 * drops "facebook" entries when none of the packages checked by hasFBApp is installed.
 * getPriorityString formats such a list for logs.
 */
package cloud.renbevo.free.music.player.app.ads;

import android.content.Context;

import cloud.renbevo.free.music.player.app.network.CommonUtils;

import com.ads.mediation.config.FirstSyncTimeStore;

import java.util.ArrayList;
import java.util.List;

public class PriorityListProvider {

    private PriorityListProvider() {
    }

    private List<String> admobPriority(Context context) {
        List<String> list = new ArrayList<>();
        list.add("admob");
        return list;
    }

    private List<String> mopubBannerPriority(Context context) {
        List<String> list = new ArrayList<>();
        list.add("mopub_banner");
        return list;
    }

    private List<String> nonePriority(Context context) {
        // 定义空的优先级，用于标记为此时不展示广告
        List<String> list = new ArrayList<>();
        list.add("none");
        return list;
    }

    private List<String> fallbackAdmobPriority(Context context) {
        List<String> list = new ArrayList<>();
        list.add("admob");
        return list;
    }

    public static String getPriorityString(List<String> prio) {
        String text = "empty";
        // A null or empty list prints as "empty"; ["admob","none"] prints as "[admob,none]".
        if (prio != null && prio.size()>0) {
            int count = prio.size();
            text = "[";
            for (int i=0; i<count; i++) {
                text += prio.get(i);
                if (i<count-1) {
                    text += ",";
                }
            }
            text += "]";
        }
        return text;
    }

    public static boolean hasFBApp(Context context) {
        // True as soon as any one of the five listed packages is installed.
        return CommonUtils.isAppInstalled(context, "com.facebook.katana")
                || CommonUtils.isAppInstalled(context, "com.facebook.lite")
                || CommonUtils.isAppInstalled(context, "com.facebook.orca")
                || CommonUtils.isAppInstalled(context, "com.facebook.mlite")
                || CommonUtils.isAppInstalled(context, "com.instagram.android");
    }

    private static PriorityListProvider instance;
    public static PriorityListProvider initInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new PriorityListProvider();
            return instance;
        }
    }

    public List<String> getPriorityList(Context context, String name) {

        List<String> prioList = null;
        // name must not be null, since equalsIgnoreCase is called on it; "MPBREF" matches ignoring
        // case, while the four fallback names below match only exactly.
        if (name.equalsIgnoreCase("MPBREF")) {
            prioList = mopubBannerPriority(context);
        } else if ("SPLASH_F".equals(name) || "APPLE_F".equals(name)
                || "PINE_APPLE_F".equals(name) || "NITERS_F".equals(name)) {
            prioList = fallbackAdmobPriority(context);
        } else {
            try {
                prioList = FirstSyncTimeStore.getInstance(context).getPriorityList(name);
            } catch (Exception ignored) {}

            // Both a store exception and a null list reach this fallback, so the built-in defaults
            // apply.
            if (prioList == null) {
                if ("PLK".equalsIgnoreCase(name)) {
                    prioList = nonePriority(context);
                } else {
                    prioList = admobPriority(context);
                }
            }
        }

        List<String> formatted = new ArrayList<>();
        // Entries equal to "facebook" ignoring case are removed, e.g. ["facebook","admob"] becomes
        // ["admob"]; when a listed package is installed the list is returned unfiltered.
        if (!hasFBApp(context)) {
            for (int i=0; i<prioList.size(); i++) {
                String temp = prioList.get(i);
                if (!"facebook".equalsIgnoreCase(temp)) {
                    formatted.add(prioList.get(i));
                }
            }
            prioList =formatted;
        }

        return prioList;
    }

}
