/*
 * Settings screen with five on/off rows stored in SettingsPrefs, plus rows that open sub-screens,
 * the privacy page or a theme picker; onClick routes each tap by view id. Each toggle reads the
 * stored value, flips it, shows the matching icon and writes the new value back. refreshSwitches
 * redraws all five icons from prefs on every resume. ServerConfig decides the recommend-playlist
 * label and whether the mobile-data-download row is shown. The theme picker matches SkinThemes
 * names to files, loads the chosen skin through SkinCompatManager and posts a PlaybackQueue event
 * once loading succeeds.
 */
package cloud.renbevo.free.music.player.app.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.activity.ActivityNavigator;
import cloud.renbevo.free.music.player.app.event.PlaybackQueue;
import cloud.renbevo.free.music.player.app.network.ToastUtils;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.skin.SkinThemes;
import cloud.renbevo.free.music.player.app.view.SettingItemView;
import cloud.renbevo.free.music.player.app.view.SettingMoreItemView;

import com.flurry.android.FlurryAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置界面
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bound in bindViews from the root built by onCreateView; the toggles and refreshSwitches use
     * them afterwards.
     */
    private SettingItemView playlockView;
    private SettingItemView mobileDataPlayView;
    private SettingItemView mobileDataDownloadView;
    private SettingMoreItemView recommendPlaylistView;

    private SettingItemView shakeSongView;
    private SettingItemView notificationView;

    private SettingMoreItemView headSetView;

    /**
     * Pulls every switch icon from stored prefs; onResume calls it after the views exist, so
     * changes made elsewhere appear on return.
     */
    private void refreshSwitches() {
        if (SettingsPrefs.getInstance(getActivity()).isPlaylockOpen()) {
            playlockView.setImageRight(R.drawable.ic_switch_on);
        } else {
            playlockView.setImageRight(R.drawable.ic_switch_off);
        }
        if (SettingsPrefs.getInstance(getActivity()).isMobileDataPlay()) {
            mobileDataPlayView.setImageRight(R.drawable.ic_switch_on);
        } else {
            mobileDataPlayView.setImageRight(R.drawable.ic_switch_off);
        }
        if (SettingsPrefs.getInstance(getActivity()).isMobileDataDownload()) {
            mobileDataDownloadView.setImageRight(R.drawable.ic_switch_on);
        } else {
            mobileDataDownloadView.setImageRight(R.drawable.ic_switch_off);
        }
        if (SettingsPrefs.getInstance(getActivity()).isShakeSong()) {
            shakeSongView.setImageRight(R.drawable.ic_switch_on);
        } else {
            shakeSongView.setImageRight(R.drawable.ic_switch_off);
        }

        if (SettingsPrefs.getInstance(getActivity()).getNotification()) {
            notificationView.setImageRight(R.drawable.ic_switch_on);
        } else {
            notificationView.setImageRight(R.drawable.ic_switch_off);
        }
    }

    private void bindViews(View view) {
        playlockView = (SettingItemView) view.findViewById(R.id.setting_playlock);
        playlockView.setOnClickListener(this);
        recommendPlaylistView = (SettingMoreItemView) view.findViewById(R.id.setting_recommend_playlist_lock);
        recommendPlaylistView.setOnClickListener(this);
        // With enableRcmdWM false the row shows the screen variant of the label, and with it true
        // the wm variant.
        if(!ServerConfig.getInstance(getActivity()).enableRcmdWM()){
            recommendPlaylistView.setText(R.string.recommend_playlist_screen);
        } else {
            recommendPlaylistView.setText(R.string.recommend_playlist_wm);
        }
        mobileDataPlayView = (SettingItemView) view.findViewById(R.id.setting_mobile_data_play);
        mobileDataPlayView.setOnClickListener(this);
        mobileDataDownloadView = (SettingItemView) view.findViewById(R.id.setting_mobile_data_download);
        mobileDataDownloadView.setOnClickListener(this);
        // Only visibility changes: the hidden row still has its listener, and its stored value is
        // neither read nor changed here.
        if(!ServerConfig.getInstance(getActivity()).enableSoundCloudDL()) {
            mobileDataDownloadView.setVisibility(View.GONE);
        }
        shakeSongView = (SettingItemView) view.findViewById(R.id.setting_shake_song);
        shakeSongView.setOnClickListener(this);

        notificationView = (SettingItemView) view.findViewById(R.id.setting_notification);
        notificationView.setOnClickListener(this);

        headSetView = (SettingMoreItemView) view.findViewById(R.id.setting_head_set);
        headSetView.setOnClickListener(this);

        // These two rows only need a click handler, so no field keeps them.
        view.findViewById(R.id.setting_privacy).setOnClickListener(this);
        view.findViewById(R.id.setting_theme2).setOnClickListener(this);
    }

    @Override
    protected String getStatisticStayName() {
        return "Me";
    }

    /**
     * The new value is the opposite of the stored one: stored false gives true, which logs the
     * open event, shows the on icon and stores true.
     */
    private void togglePlaylock() {
        boolean enable = !SettingsPrefs.getInstance(getActivity()).isPlaylockOpen();
        if (enable) {
            FlurryAgent.logEvent("设置-开启Playlock");
            playlockView.setImageRight(R.drawable.ic_switch_on);
        } else {
            FlurryAgent.logEvent("设置-关闭Playlock");
            playlockView.setImageRight(R.drawable.ic_switch_off);
        }
        SettingsPrefs.getInstance(getActivity()).setPlaylockOpen(enable);
    }

    /**
     * Follows the same flip-and-store pattern as Playlock, without an analytics event.
     */
    private void toggleMobileDataPlay() {
        boolean enable = !SettingsPrefs.getInstance(getActivity()).isMobileDataPlay();
        if (enable) {
            mobileDataPlayView.setImageRight(R.drawable.ic_switch_on);
        } else {
            mobileDataPlayView.setImageRight(R.drawable.ic_switch_off);
        }
        SettingsPrefs.getInstance(getActivity()).setMobileDataPlay(enable);
    }

    private void toggleMobileDataDownload() {
        boolean enable = !SettingsPrefs.getInstance(getActivity()).isMobileDataDownload();
        if (enable) {
            mobileDataDownloadView.setImageRight(R.drawable.ic_switch_on);
        } else {
            mobileDataDownloadView.setImageRight(R.drawable.ic_switch_off);
        }
        SettingsPrefs.getInstance(getActivity()).setMobileDataDownload(enable);
    }

    /**
     * Logs an event only when turning the feature on; the stored value becomes the negation of the
     * old one.
     */
    private void toggleShakeSong() {
        boolean isShakeSong = SettingsPrefs.getInstance(getActivity()).isShakeSong();
        if (isShakeSong) {
            shakeSongView.setImageRight(R.drawable.ic_switch_off);
        } else {
            FlurryAgent.logEvent("设置-开启摇一摇切歌");
            shakeSongView.setImageRight(R.drawable.ic_switch_on);
        }
        SettingsPrefs.getInstance(getActivity()).setShakeSong(!isShakeSong);
    }

    /**
     * Flips the stored notification flag and its icon, with no analytics event.
     */
    private void toggleNotification() {
        boolean notification = SettingsPrefs.getInstance(getActivity()).getNotification();
        if (notification) {
            notificationView.setImageRight(R.drawable.ic_switch_off);
        } else {
            notificationView.setImageRight(R.drawable.ic_switch_on);
        }
        SettingsPrefs.getInstance(getActivity()).setNotification(!notification);
    }

    /**
     * Kept between dialog openings: radio taps change it, OK reads it, and each opening first
     * tries to reset it from the current skin.
     */
    private int selectedThemeIndex = 0;

    private void showThemeDialog(){

        String curSkinName = skin.support.SkinCompatManager.getInstance().getCurSkinName();
        // The loop doesn't break, so the last matching file wins; if nothing matches, the previous
        // index stays, which is 0 at first. themeFiles and themeNames share indexes.
        for (int i = 0; i < SkinThemes.themeFiles.length; i++) {
            if (SkinThemes.themeFiles[i].equals(curSkinName)) {
                selectedThemeIndex = i;
            }
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.theme)
                .setIcon(R.mipmap.ic_launcher)
                .setSingleChoiceItems(
                        SkinThemes.themeNames, selectedThemeIndex,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedThemeIndex = which;
                            }
                        })
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String skins = SkinThemes.themeFiles[selectedThemeIndex];
                                // Choosing the skin already in use does nothing, so no load or
                                // event happens.
                                if (!skins.equals(skin.support.SkinCompatManager.getInstance().getCurSkinName())) {
                                    skin.support.SkinCompatManager.getInstance().loadSkin(
                                            skins, new skin.support.SkinCompatManager.SkinLoaderListener() {
                                                @Override
                                                public void onFailed(String errMsg) {
                                                    ToastUtils.showToast(getActivity(), errMsg);
                                                }

                                                @Override
                                                public void onStart() {
                                                    ToastUtils.showToast(getActivity(), "开始换肤");
                                                }

                                                @Override
                                                public void onSuccess() {
                                                    ToastUtils.showToast(getActivity(), "换肤成功");
                                                    // A PlaybackQueue event goes to the default EventBus
                                                    // after each successful skin change.
                                                    EventBus.getDefault().post(new PlaybackQueue());
                                                }
                                            }, 0);
                                }
                            }
                        })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_head_set:
                // The head-set and recommend-playlist rows open the same destination, with index 0
                // and 1 respectively.
                ActivityNavigator.toSettingMoreItem(getActivity(), false, 0);
                break;

            case R.id.setting_playlock:
                togglePlaylock();
                break;

            case R.id.setting_notification:
                toggleNotification();
                break;

            case R.id.setting_mobile_data_play:
                toggleMobileDataPlay();
                break;

            case R.id.setting_mobile_data_download:
                toggleMobileDataDownload();
                break;

            case R.id.setting_shake_song:
                toggleShakeSong();
                break;

            case R.id.setting_recommend_playlist_lock:
                ActivityNavigator.toSettingMoreItem(getActivity(), false, 1);
                break;

            case R.id.setting_privacy:
                FlurryAgent.logEvent("设置-点击隐私政策");
                // Any exception from opening the browser is printed, and the click then has no
                // effect.
                try {
                    ActivityNavigator.toBrowser(getActivity(), getString(R.string.privacy_link), getString(R.string.about_privacy));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.setting_theme2:
                showThemeDialog();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new root is inflated on each call, so every field is bound again to the new views.
        View root = inflater.inflate(R.layout.fragment_setting, null);
        bindViews(root);
        return root;
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // Statistic: ME-展示
        FlurryAgent.logEvent("ME-展示");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.isForeground()) {
            // Statistic: ME-展示
            FlurryAgent.logEvent("ME-展示");
        }
        // Runs on every resume, whether or not the screen is in the foreground.
        refreshSwitches();
    }


}
