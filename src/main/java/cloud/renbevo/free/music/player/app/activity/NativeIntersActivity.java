/*
 * Shows a cached native ad as a full-screen page. It closes at once when no ad can be shown,
 * closes on the skip button, ignores back presses and releases the shown ad when destroyed.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.os.Bundle;
import android.view.View;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.ads.NativeInterstitialManager;

public class NativeIntersActivity extends BaseActivity {
    @Override
    protected boolean isPassSplash() {
        return false;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_native_intersad);
        boolean isShowedAd = NativeInterstitialManager.getInstance().showCachedAd(this, findViewById(R.id.ll_ad_root));
        if (!isShowedAd) {
            finish();
        } else {
            findViewById(R.id.fl_skip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The showing ad is recycled on every destroy, including the immediate finish when no ad
        // was shown.
        NativeInterstitialManager.getInstance().recycleShowingCacheAd();
    }
}
