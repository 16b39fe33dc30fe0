/*
 * Shows short toasts through one shared Toast, so each new message replaces the text of the last
 * rather than queuing another.
 */
package cloud.renbevo.free.music.player.app.network;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils
{
    /**
     * Created lazily with the first caller's context and never cleared; display errors are printed
     * and dropped.
     */
    private static Toast toast;

    public static void showToast(Context context, int resID) {
        try {
            if (toast == null) {
                toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            }
            toast.setText(resID);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(Context context, String text) {
        try {
            if (toast == null) {
                toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            }
            toast.setText(text);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
