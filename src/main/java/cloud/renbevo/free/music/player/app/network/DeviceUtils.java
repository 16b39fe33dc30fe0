/*
 * Builds a "Manufacturer Model" label without repeating the manufacturer when the model string
 * already begins with it. An empty manufacturer falls back to the brand, then to "UNKNOWN".
 */
package cloud.renbevo.free.music.player.app.network;

import android.os.Build;

public class DeviceUtils {
    public DeviceUtils() {
    }

    public static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (manufacturer != null && manufacturer.isEmpty()) {
            manufacturer = Build.BRAND;
            if (manufacturer != null && manufacturer.isEmpty()) {
                manufacturer = "UNKNOWN";
            }
        }

        // The check ignores case. With "Samsung" and "samsung_SM-G960F", the prefix and one
        // separator are dropped, giving "Samsung SM-G960F". "SamsungX1" gives "Samsung X1", and
        // "Pixel 3" from "Google" stays "Google Pixel 3".
        if (!model.toLowerCase().startsWith(manufacturer.toLowerCase() + " ") && !model.toLowerCase().startsWith(manufacturer.toLowerCase() + "_") && !model.toLowerCase().startsWith(manufacturer.toLowerCase() + "-")) {
            if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
                model = model.substring(manufacturer.length());
            }
        } else {
            model = model.substring(manufacturer.length() + 1);
        }

        return manufacturer + " " + model;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }
}
