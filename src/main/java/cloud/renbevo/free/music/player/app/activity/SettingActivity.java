/*
 * Shows the settings screen; both the back control and the system back key go through
 * onBackPressed.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.os.Bundle;
import android.view.View;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.config.AppStateTracker;
import cloud.renbevo.free.music.player.app.network.CommonUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {


    @Override
    public void onBackPressed() {
        // When AppStateTracker.isLessOne() holds, it opens the main screen before this one
        // finishes.
        if (AppStateTracker.isLessOne()){
            ActivityNavigator.toMain(this,true);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        CommonUtils.translucentStatusBar(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }
}
