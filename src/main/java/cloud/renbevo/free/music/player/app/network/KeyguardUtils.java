/*
 * Reports whether the lock screen is up, for any caller holding a Context. Restricted input mode
 * is checked first. Otherwise API 16 and later ask isKeyguardLocked directly, while API 14 and 15
 * reach the same method by reflection.
 */
package cloud.renbevo.free.music.player.app.network;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

public class KeyguardUtils {
    /**
     * Checks whether the keyguard is currently shown or locked.
     *
     * @param context context
     * @return true if the keyguard is locked
     */
    public static boolean isKeyguardLocked(Context context) {
        boolean locked = false;
        KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (myKM.inKeyguardRestrictedInputMode()) {
            locked = true;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (myKM.isKeyguardLocked()) {
                    locked = true;
                }
            } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // On API 14 and 15 the method is looked up at run time; any failure, such as the
                // method being absent, is printed and leaves the result false.
                try {
                    Method isKeyguardLocked = KeyguardManager.class.getDeclaredMethod("isKeyguardLocked");

                    locked = (Boolean) isKeyguardLocked.invoke(myKM);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return locked;
    }
}
