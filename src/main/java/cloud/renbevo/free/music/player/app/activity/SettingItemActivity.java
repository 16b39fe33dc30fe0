/*
 * Shows one toggleable setting, chosen by the intent's setting_mode: 0 for the headphone setting
 * and 1 for the recommend-playlist lock. Each switch icon is drawn from SettingsPrefs on create,
 * and a tap flips both the icon and the stored value. When the screen was opened with
 * from_tool_bar, the main screen is opened as this one is destroyed.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.view.SettingItemView;

import com.flurry.android.FlurryAgent;

public class SettingItemActivity extends BaseActivity implements View.OnClickListener {

    private SettingItemView headSetItem;
    TextView titleText;

    private SettingItemView recommendItem;
    /**
     * Taken from the intent's setting_mode and defaults to 0, the headphone setting; any value
     * other than 0 or 1 makes neither item visible here.
     */
    int mode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_item);
        CommonUtils.translucentStatusBar(this);
        mode = getIntent().getIntExtra("setting_mode", 0);
        findViewById(R.id.back).setOnClickListener(this);
        titleText = findViewById(R.id.title);
        headSetItem = findViewById(R.id.setting_head_set);
        headSetItem.setOnClickListener(this);
        if (SettingsPrefs.getInstance(this).getSettingHeadSet()) {
            headSetItem.setImageRight(R.drawable.ic_switch_on);
        } else {
            headSetItem.setImageRight(R.drawable.ic_switch_off);
        }

        recommendItem = findViewById(R.id.setting_recommend_playlist);
        recommendItem.setOnClickListener(this);
        if (SettingsPrefs.getInstance(this).isRecommendPlaylistlockOpen()) {
            recommendItem.setImageRight(R.drawable.ic_switch_on);
        } else {
            recommendItem.setImageRight(R.drawable.ic_switch_off);
        }

        // The recommend item's row title depends on a server flag, while in mode 1 the screen
        // title is always the wm string.
        if (!ServerConfig.getInstance(this).enableRcmdWM()){
            recommendItem.titleView.setText(R.string.recommend_playlist_screen);
        }else {
            recommendItem.titleView.setText(R.string.recommend_playlist_wm);
        }

        showItemForMode();
    }

    private void showItemForMode() {
        switch (mode) {
            case 0:
                titleText.setText(R.string.setting_insert_headphone);
                headSetItem.setVisibility(View.VISIBLE);
                break;
            case 1:
                titleText.setText(R.string.recommend_playlist_wm);
                recommendItem.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.setting_head_set:
                toggleHeadSet();
                break;
            case R.id.setting_recommend_playlist:
                toggleRecommendLock();
                break;
        }
    }

    /**
     * Reads the stored value, shows the icon for its opposite and stores the opposite, so each tap
     * flips the switch.
     */
    private void toggleHeadSet() {
        boolean isOpen = SettingsPrefs.getInstance(this).getSettingHeadSet();
        if (isOpen) {
            headSetItem.setImageRight(R.drawable.ic_switch_off);
        } else {
            headSetItem.setImageRight(R.drawable.ic_switch_on);
        }
        SettingsPrefs.getInstance(this).setSettingHeadSet(!isOpen);
    }

    private void toggleRecommendLock() {
        // isOpen here is already the new state, the inverse of the stored one, and both the
        // analytics event and the icon follow it.
        boolean isOpen = !SettingsPrefs.getInstance(this).isRecommendPlaylistlockOpen();
        if (isOpen) {
            FlurryAgent.logEvent("设置-开启recommendlock");
            recommendItem.setImageRight(R.drawable.ic_switch_on);
        } else {
            FlurryAgent.logEvent("设置-关闭recommendlock");
            recommendItem.setImageRight(R.drawable.ic_switch_off);
        }
        SettingsPrefs.getInstance(this).setSettingOpenRecommendPlaylist(isOpen);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Defaults to false, so only a screen opened from the tool bar returns to the main screen.
        boolean fromToolBar = getIntent().getBooleanExtra("from_tool_bar",false);
        if (fromToolBar)
           ActivityNavigator.toMain(this,true);
    }

}
