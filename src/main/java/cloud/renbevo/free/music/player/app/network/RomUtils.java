package cloud.renbevo.free.music.player.app.network;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Tells the MIUI and Huawei ROMs apart, whose own settings can block floating windows even when
 * the system permission is granted.
 */
public class RomUtils {
    /**
     * AppOpsManager's OP_SYSTEM_ALERT_WINDOW, which these ROMs switch per app.
     */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean checkIsHuaweiRom() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMiuiPopupAllowed(Context context) {
        return isFloatWindowOpAllowed(context);
    }

    public static boolean checkHuaWeiFloatWindowPermission(Context context) {
        return isFloatWindowOpAllowed(context);
    }

    /**
     * Asks AppOpsManager whether this app may draw floating windows. Before API 19, or when the
     * check cannot be made, it counts as allowed.
     */
    private static boolean isFloatWindowOpAllowed(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            Object mode = checkOp.invoke(manager, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), context.getPackageName());
            return Integer.valueOf(AppOpsManager.MODE_ALLOWED).equals(mode);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }
}
