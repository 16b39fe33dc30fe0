/*
 * Settings screen with a single toggle for the EasySwipe feature. On API 23 and above, turning it
 * on needs the draw-over-other-apps permission. If that permission is missing, the system overlay
 * settings open with request code 100, and onActivityResult then turns the feature and the switch
 * on or off depending on whether it was granted. Turning the toggle off stops the service and
 * saves the off state in SettingsPrefs. A Flurry session spans onStart to onStop, and tapping the
 * empty view closes the screen.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;

import com.flurry.android.FlurryAgent;
import com.quick.easyswipe.swipe.common.preference.PreferenceCategory;

/**
 * Easy switch Setting Activity
 */

public class EasySwipeSettingActivity extends Activity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Bound in onCreate. Its switch both shows the current state and is the source of the check
     * events handled below.
     */
    private PreferenceCategory switchCategory;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && Build.VERSION.SDK_INT >= 23) {
            //判断用户是否授权
            if (Settings.canDrawOverlays(this)) {

                if (switchCategory != null && switchCategory.getSwitchBtn() != null) {
                    //能悬浮窗了，Easy switch 开始执行
                    com.quick.easyswipe.EasySwipeManager.toggleEasySwipe(true);
                    switchCategory.getSwitchBtn().setChecked(true);
                }
                com.quick.easyswipe.EasySwipeManager.tryStartService();
            } else {
                // Unchecks the switch because the permission was refused. If the switch was on,
                // this also runs the off branch of onCheckedChanged through the listener.
                switchCategory.getSwitchBtn().setChecked(false);
                //不能悬浮窗，Easy switch 不执行
                com.quick.easyswipe.EasySwipeManager.toggleEasySwipe(false);
                com.quick.easyswipe.EasySwipeManager.stopService();


            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == switchCategory.getSwitchBtn()) {
            if (isChecked) {
                // Below API 23 the permission is not checked at runtime, so the feature turns on
                // directly.
                if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(getApplicationContext())) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 100);
                } else {
                    //能悬浮窗了，Easy switch 开始执行
                    com.quick.easyswipe.EasySwipeManager.toggleEasySwipe(true);
                    SettingsPrefs.getInstance(this).setEasySwipeOpen(true);
                    com.quick.easyswipe.EasySwipeManager.tryStartService();
                    FlurryAgent.logEvent("Swipe设置-开启");
                }
            } else {
                com.quick.easyswipe.EasySwipeManager.toggleEasySwipe(false);
                SettingsPrefs.getInstance(this).setEasySwipeOpen(false);
                com.quick.easyswipe.EasySwipeManager.stopService();
                FlurryAgent.logEvent("Swipe设置-关闭");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swipe_setting);

        switchCategory = (PreferenceCategory) findViewById(R.id.swipe_toggle);
        switchCategory.setTitle(getResources().getString(R.string.swipe_toggle));
        // The initial state is set before the listener is attached, so restoring it does not
        // trigger onCheckedChanged.
        switchCategory.getSwitchBtn().setChecked(com.quick.easyswipe.EasySwipeManager.isEasySwipeOn());
        switchCategory.getSwitchBtn().setOnCheckedChangeListener(this);
        findViewById(R.id.empty_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        FlurryAgent.logEvent("Swipe设置-展示");
    }


    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
