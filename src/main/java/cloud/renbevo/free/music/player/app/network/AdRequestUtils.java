/*
 * Hands out a new, unconfigured ad request builder for callers to finish.
 */
package cloud.renbevo.free.music.player.app.network;

import com.google.android.gms.ads.AdRequest;

public class AdRequestUtils {
    public static AdRequest.Builder getAdRequestBuilder() {
        return new AdRequest.Builder();
    }
}
