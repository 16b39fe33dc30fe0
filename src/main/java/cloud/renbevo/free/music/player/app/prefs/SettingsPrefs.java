/*
 * Keeps the app's persisted settings, counters, timestamps and cached JSON in one private
 * SharedPreferences file, reached through a lazily created single instance. Most public methods
 * map to one fixed key, or to a key built from an argument, and go through the typed helpers.
 * Those helpers read from prefs, or write with a fresh editor and apply(). Writes reach disk in
 * the background, but the in-memory values change at once, so a getter called right after a setter
 * sees the new value. Two values are stored as object-serialized strings via SerializeUtils, and a
 * few getters derive their result: a one-hour freshness window, an offset position and a version
 * comparison.
 */
package cloud.renbevo.free.music.player.app.prefs;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;

import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.beans.PlayState;
import cloud.renbevo.free.music.player.app.network.SerializeUtils;

/**
 * The constructor is private, so only the two static factories create it, and all callers share
 * the one SharedPreferences handle below.
 */
public class SettingsPrefs {
    /**
     * Created by whichever factory runs first and never reset, so the context given on that first
     * call is the one that backs the preferences.
     */
    private static SettingsPrefs instance;
    /**
     * Set once in the constructor and used by every read and write below.
     */
    private SharedPreferences prefs;

    private SettingsPrefs(Context context) {
        // MODE_PRIVATE limits the file to this app, and asking for the same name again in the
        // process returns the same shared preferences object.
        prefs = context.getSharedPreferences("com.music.setting_pref", Context.MODE_PRIVATE);
    }

    private void putString(String key, String value) {
        // Each call opens its own editor and applies it: getters see the value immediately while
        // the disk write finishes later, and consecutive setters make separate commits.
        prefs.edit().putString(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Returns defValue when the key is absent; if the key holds a value of another type,
     * SharedPreferences throws ClassCastException.
     */
    private String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    private boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);

    }

    /**
     * Wraps the context as the application context so the singleton holds no Activity; a later
     * call with a different context still gets the first instance.
     */
    public static SettingsPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsPrefs(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Stores the given context as passed, unlike getInstance; whichever of the two factories runs
     * first fixes the instance for both.
     */
    public static SettingsPrefs getInstanceFromApplication(Context context) {
        if (instance == null) {
            instance = new SettingsPrefs(context);
        }
        return instance;
    }

    public long getAlbumInfoDbLastAlbumId() {
        // Returns -1 when no album id has been recorded; stored ids come back as written.
        return getLong("album_info_db_last_album_id", -1);
    }

    public long getAppServConfigRequestTime() {
        // Returns 0 when never written; isAppServRequested checks whether this same key is
        // present, not its value.
        return getLong("app_serconfig_request_time", 0);
    }

    public long getArtistInfoDbLastArtistId() {
        return getLong("artist_info_db_last_artist_id", -1);
    }

    public int getAutoUpdateThemeVersion() {
        return getInt("auto_update_theme_version", 0);
    }

    /**
     * The dot is part of the key name; the value lives in this same preferences file, not in a
     * separate file.
     */
    public String getBlackMusicKeysJson() {
        return getString("black_music_keys.json", "");
    }

    public String getChannel() {
        String defValue = "";
        return getString("channel", defValue);
    }

    public String getClientId() {
        // Returns this fixed text when no id is stored, so an unset id and a stored id with the
        // same text read the same.
        String defValue = "YOUR_CLIENT_ID";
        return getString("key_client_id", defValue);
    }

    public int getContinousListenDays() {
        return getInt("continue_listen_days", 0);
    }

    public PlayState getCurrentMusicPlayMessage() {
        // Passes null to SerializeUtils.stringToObject when nothing has been saved; the cast
        // throws ClassCastException if the decoded object is not a PlayState.
        String string = getString("music_current_music_play_message", null);
        return (PlayState) SerializeUtils.stringToObject(string);
    }

    public String getCurrentPlayingListSourceType() {
        return getString("current_playing_list_source_type", "default");
    }

    public String getCurrentThemeId() {
        return getString("current_theme_id", "0");
    }

    public int getCurrentVersionCode() {
        return getInt("current_version_code", 0);
    }

    public int getDLEnterCount() {
        return getInt("dl_enter_count", 0);
    }

    public int getDataUpgradeVersion() {
        return getInt("data_upgrade_version", 0);
    }

    public long getDlVungleShowTime() {
        return getLong("last_dl_vg_showtime", 0);
    }

    /**
     * The caller chooses the key, so these entries sit beside the fixed keys in the same file, and
     * a key equal to one of them would replace that setting. A key that was never written hands
     * null to stringToObject.
     */
    public MusicInfo getDownloadMusicInfo(String key) {
        return (MusicInfo) SerializeUtils.stringToObject(getString(key, null));
    }

    public long getFirstLaunchTime() {
        return getLong("first_launch_time", 0);
    }

    /**
     * The public typed accessors accept any key; reading a key stored under another type, such as
     * one written by setInt, throws ClassCastException.
     */
    public float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    public long getFlurryLastRecordActive() {
        return getLong("flurry_last_record_active", 0);
    }

    public String getHomeBeanJson() {
        // Returns null, not a text default, when nothing is cached, so callers must handle null.
        return getString("home_bean_new_json_new", null);
    }

    public long getHomeRefreshTime() {
        return getLong("home_refresh_time", 0);
    }

    public int getInitVercode() {
        return getInt("init_vercode", 0);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getKeyLastGetBlackKeysTime() {
        return getLong("key_last_get_black_keys_time", 0);
    }

    public long getKeyLastRequestBoxKeywordTime() {
        return getLong("last_request_box_keyword_time", 0);
    }

    public long getKeyLastRequestKeywordTime() {
        return getLong("last_request_keyword_time", 0);
    }

    public long getKeyLastShowDownloadTime() {
        return getLong("last_show_download_time", 0);
    }

    public long getKeyLastShowRateTime() {
        return getLong("key_last_show_rate_time", 0);
    }

    public long getKeyLastUseAppTime() {
        return getLong("last_use_app_time", 0l);
    }

    public long getLastClickNotifNoWifiTime() {
        return getLong("last_click_notif_nowifi", 0);
    }

    public long getLastCloseToolsbarTime() {
        return getLong("last_close_toolsbar_time", 0);
    }

    public long getLastGetClientIdFromServerTime() {
        return getLong("key_last_get_client_id_from_server_time", 0);
    }

    public long getLastGetRecommendPlaylistWindowJsonTime() {
        return getLong("last_get_recommend_playlist_window_json_time", 0);
    }

    public long getLastListenTime() {
        return getLong("last_listen_time", 0);
    }

    public long getLastPopOptTime() {
        return getLong("last_popopt_time", 0);
    }

    public long getLastReplaceNotificationByToolsbarTime() {
        return getLong("last_replace_notification_by_toolsbar_time", 0);
    }

    public long getLastRequestDailyRecommendTime() {
        return getLong("last_request_dailyrecommend_time", 0);
    }

    public long getLastShowDailyNotificationTime() {
        return getLong("last_show_daily_notification_time", 0);
    }

    public long getLastShowGoodmorningNotificationTime() {
        return getLong("last_show_goodmorning_time", 0);
    }

    public int getLastShowGpRateDownloadCount() {
        return getInt("key_last_show_gprate_download_count", 0);
    }

    public int getLastShowGprateMusicPlayedCount() {
        return getInt("key_last_show_gprate_musicplayed_count", 0);
    }

    public long getLastShowRecommendLockTime() {
        return getLong("key_last_show_recommend_lock_time", 0);
    }

    public long getLastShowRecommendPlaylistWindowTime() {
        return getLong("last_show_recommend_playlist_window_time", 0);
    }

    public long getLastUpdateToolsbarTime() {
        return getLong("last_update_toolsbar_time", 0);
    }

    public int getLaunchNumber() {
        return getInt("statistic_launch_number", 0);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public int getMusicPlayModel() {
        // Both play model and play status read 2 until a value is written.
        return getInt("music_play_model", 2);
    }

    public int getMusicPlayStatus() {
        return getInt("music_play_status", 2);
    }

    public long getNotifHeadSetLastShowTime() {
        return getLong("notif_head_set_last_show_time", 0);
    }

    public int getNotifHeadSetShowTimes() {
        return getInt("notif_head_set_show_times", 0);
    }

    public boolean getNotification() {
        // Defaults to true, so notifications count as on until setNotification(false) is stored.
        return getBoolean("notification_show", true);
    }

    /**
     * Returns the stored float only while it is fresh, that is, within one hour of the time saved
     * by setPlayAndDownloadTimes; otherwise it returns defaultValue.
     */
    public float getPlayAndDownloadTimes(float defaultValue) {
        // Reads 0 when never saved, which is far more than an hour before any current time, so
        // defaultValue is returned.
        long recordPlayAndDownloadTime = getLong("record_play_and_download_time", 0);
        // INTERVAL_HOUR is 3,600,000 ms. Saved at time T, a read at T+1,800,000 returns the stored
        // float, and at T+3,600,000 the strict < fails. Math.abs also counts a saved time up to an
        // hour in the future as fresh.
        if (Math.abs(System.currentTimeMillis() - recordPlayAndDownloadTime) < AlarmManager.INTERVAL_HOUR) {
            // The same defaultValue is passed along, so a missing float with a fresh timestamp
            // also yields it.
            return getFloat("play_and_download_times", defaultValue);
        } else {
            return defaultValue;
        }
    }

    public long getPlayListMaxOrder() {
        // Returns -1 until an order has been stored.
        return getLong("play_list_max_order", -1);
    }

    public String getPlayShowCurrentFilePath() {
        return getString("play_show_current_file_path", "");
    }

    public int getPlayShowCurrentPosition() {
        // The value is stored one lower than the caller's, so adding one restores it:
        // setPlayShowCurrentPosition(5) stores 4 and this returns 5. With nothing stored, -1 + 1
        // gives 0.
        return getInt("play_show_current_position", -1) + 1;
    }

    public boolean getPlayShowShowWave() {
        return getBoolean("play_show_show_wave", true);
    }

    public long getRTFirstInstall() {
        return getLong("KEY_RT_FIRST_INSTALL", 0);
    }

    public long getRTLastUpdate() {
        return getLong("KEY_RT_LAST_UPDATE", 0);
    }

    public long getRTLastUpgradeTime() {
        return getLong("KEY_RT_LAST_UPGRAGE", 0);
    }

    public int getRTLastUpgradeVer() {
        return getInt("KEY_RT_LAST_UP_VER", 0);
    }

    public String getRecommendPlaylistDetailWindowJson() {
        return getString("recommend_playlist_detail_window_json", "");
    }

    public int getRecommendPlaylistDetailWindowJsonDay() {
        // Despite the key text, this holds an int day written by
        // setRecommendPlaylistDetailWindowJsonDay; -1 means no day is stored.
        return getInt("recommend_playlist_detail_window_json_time", -1);
    }

    public String getRecommendPlaylistJson() {
        return getString("recommend_playlist_json", "");
    }

    public String getRecommendPlaylistWindowJson() {
        return getString("recommend_playlist_window_json", "");
    }

    public String getReferrer() {
        return getString("referrer", "");
    }

    public long getSearchPopAdLastShowTime() {
        return getLong("shpopan_last_stime", 0);
    }

    public long getServerSendFlurryTime() {
        return getLong("server_send_flurry_time", 0);
    }

    public boolean getSettingHeadSet() {
        return getBoolean("setting_head_set", true);
    }

    public long getShowAdDialogClearTime() {
        return getLong("record_ad_dialog_clear_time", 0);
    }

    public int getShowAdDialogCount() {
        return getInt("record_ad_dialog_times", 0);
    }

    public long getShowAdDialogTime() {
        return getLong("record_ad_dialog_time", 0);
    }

    public boolean getShowNewTag() {
        return getBoolean("local_artist_show_new", true);
    }

    public long getShowSplashTime() {
        return getLong("key_show_splash_time", 0);
    }

    public int getSkinManagerVersioncode() {
        return getInt("skin_manager_versioncode", 0);
    }

    public String getStatisticFrom() {
        return getString("statistic_from", "");
    }

    public int getStatisticUsedDay() {
        return getInt("statistic_used_day", 0);
    }

    public int getStatisticUsedDayBase() {
        return getInt("statistic_used_day_base", 0);
    }

    public String getSubCh() {
        return getString("sub_ch", "");
    }

    public int getUpdateToolsbarCount() {
        return getInt("update_toolsbar_count", 0);
    }

    public long getWiFiNotAvaiableLastTime() {
        return getLong("notif_wifi_not_avaiable_last_time", 0);
    }

    public int getWiFiNotAvaiableTimes() {
        return getInt("notif_wifi_not_avaiable_times", 0);
    }

    public long getYoutubeApiKeyLastRequestTime() {
        return getLong("youtube_api_key_request_time", 0);
    }

    public String getYoutubeApiKeyNew() {
        String defValue = "";
        return getString("youtube_api_key_new", defValue);
    }

    public boolean isAppServRequested() {
        // Tests presence, not value: any write to the request-time key, even 0, makes this true,
        // and only removeKey on that key makes it false again.
        return prefs.contains("app_serconfig_request_time");
    }

    public boolean isCreateShortCutAppMain() {
        return getBoolean("shortcut_app_main", false);
    }

    public boolean isDlSwitchChecked() {
        return getBoolean("is_check_dl_switch", false);
    }

    public boolean isEasySwipeOpen() {
        return getBoolean("easy_swipe_open", true);
    }

    public boolean isFirstLogRecord(int day) {
        // Each day has its own key, so day 3 reads 1st_rcd_3; a day never written reads false.
        return getBoolean("1st_rcd_" + day, false);
    }


    public boolean isGotoGpFromRate() {
        return getBoolean("key_is_goto_gp_from_rate", false);
    }


    public boolean isMobileDataDownload() {
        // The key text is read and written with the same spelling by setMobileDataDownload, so
        // both must change together.
        return getBoolean("setting_mobile_data_ownload", false);
    }

    public boolean isMobileDataPlay() {
        return getBoolean("setting_mobile_data_play", false);
    }


    public boolean isNativeIntersClicked() {
        return getBoolean("is_native_inters_clicked", false);
    }

    /**
     * Defaults to true, so a fresh install counts as new until setNewUser(false) is stored.
     */
    public boolean isNewUser() {
        return getBoolean("statistic_is_new_user", true);
    }

    public boolean isNewUserPosted() {
        return getBoolean("is_newuser_posted", false);
    }

    public boolean isPlaylockOpen() {
        return getBoolean("setting_is_playlock_open", true);
    }

    public boolean isPopAdShown() {
        return getBoolean("is_popan_shown", false);
    }

    public boolean isPostedChannel() {
        return getBoolean("statistic_is_posted_channel", false);
    }

    public boolean isRecommendMeRedPoint() {
        // Reads the key that setRecommendMeRedpoint writes. The similarly named isShowedMeRedpoint
        // and setShowedMeRedpoint use the other key, so pair these methods by key, not by name.
        return getBoolean("is_showed_me_redpoint", false);
    }

    public boolean isRecommendPlaylistlockOpen() {
        return getBoolean("setting_open_recommend_playlist", true);
    }

    public boolean isSearchPopAdClicked() {
        return getBoolean("is_schpopan_clicked", false);
    }

    public boolean isServParamInited() {
        return getBoolean("is_serv_params_inited", false);
    }

    public boolean isServRequestResended() {
        return getBoolean("is_servconfig_reget", false);
    }

    public boolean isShakeSong() {
        return getBoolean("shake_song", true);
    }

    public boolean isShowedMeRedpoint() {
        // Reads the key written by setShowedMeRedpoint, not the one written by
        // setRecommendMeRedpoint.
        return getBoolean("is_recommend_me_redpoint", false);
    }

    public boolean isShufflePlaylist() {
        return getBoolean("music_is_shuffle_playlist", false);
    }

    public boolean isTermsServiceAgree() {
        return getBoolean("key_is_terms_service_agree", false);
    }

    /**
     * 判断用户是否是更新用户
     */
    public boolean isUpdateUser() {
        // Compares two stored ints. With neither set, both are 0 and the result is false; with
        // init 10 and current 12, it is true. The result means nothing until both setInitVercode
        // and setCurrentVersionCode have run.
        return getInitVercode() != getCurrentVersionCode();
    }

    public void recordDLEnterCount() {
        // Reads and then writes the counter in two separate steps, so the first call turns 0 into
        // 1. At Integer.MAX_VALUE the addition wraps to Integer.MIN_VALUE.
        setInt("dl_enter_count", getDLEnterCount() + 1);
    }

    public void removeKey(String key) {
        // After removal, every getter for that key returns its default again; removing the
        // request-time key makes isAppServRequested false.
        prefs.edit().remove(key).apply();
    }

    public void setAlbumInfoDbLastAlbumId(long id) {
        setLong("album_info_db_last_album_id", id);
    }

    public void setAppServConfigRequestTime(long time) {
        // Any write here, even 0, makes isAppServRequested return true from then on.
        setLong("app_serconfig_request_time", time);
    }

    public void setArtistInfoDbLastArtistId(long id) {
        setLong("artist_info_db_last_artist_id", id);
    }

    public void setAutoUpdateThemeVersion(int version) {
        setInt("auto_update_theme_version", version);
    }

    public void setBlackMusicKeysJson(String json) {
        putString("black_music_keys.json", json);
    }

    public void setChannel(String channel) {
        putString("channel", channel);
    }

    public void setClientId(String clientId) {
        putString("key_client_id", clientId);
    }

    public void setContinousListenDays(int date) {
        setInt("continue_listen_days", date);
    }

    public void setCurrentMusicPlayMessage(PlayState playState) {
        // Stores the object as text through SerializeUtils, and getCurrentMusicPlayMessage decodes
        // it back into a PlayState.
        putString("music_current_music_play_message", SerializeUtils.objToString(playState));
    }

    public void setCurrentPlayingListSourceType(String type) {
        putString("current_playing_list_source_type", type);
    }

    public void setCurrentThemeId(String id) {
        putString("current_theme_id", id);
    }

    public void setCurrentVersionCode(int versionCode) {
        // Paired with setInitVercode: isUpdateUser is true whenever the two stored codes differ.
        setInt("current_version_code", versionCode);
    }

    public void setDataUpgradeVersion(int version) {
        setInt("data_upgrade_version", version);
    }

    public void setDlVungleShowTime(long time) {
        setLong("last_dl_vg_showtime", time);
    }

    public void setDownloadMusicInfo(String key, MusicInfo musicInfo) {
        // Pairs with getDownloadMusicInfo under the same caller-chosen key.
        putString(key, SerializeUtils.objToString(musicInfo));
    }

    public void setEasySwipeOpen(boolean isEasySwipeOpen) {
        putBoolean("easy_swipe_open", isEasySwipeOpen);
    }

    public void setFirstLaunchTime(long time) {
        setLong("first_launch_time", time);
    }

    public void setFirstLogRecord(int day, boolean isFirst) {
        // Writes the per-day key that isFirstLogRecord reads; storing false for a day reads the
        // same as never storing it.
        putBoolean("1st_rcd_" + day, isFirst);
    }

    public void setFloat(String key, float value) {
        // Used by setPlayAndDownloadTimes; a key written here and then read with getLong or getInt
        // throws ClassCastException.
        prefs.edit().putFloat(key, value).apply();
    }

    public void setFlurryLastRecordActive(long time) {
        setLong("flurry_last_record_active", time);

    }

    public void setGotoGpFromRate(boolean isGoto) {
        putBoolean("key_is_goto_gp_from_rate", isGoto);
    }

    public void setHomeBeanJson(String json) {
        putString("home_bean_new_json_new", json);
    }

    public void setHomeRefreshTime(long refreshTime) {
        setLong("home_refresh_time", refreshTime);
    }

    public void setInitVercode(int vercode) {
        // Paired with setCurrentVersionCode; isUpdateUser compares the two stored values.
        setInt("init_vercode", vercode);
    }

    public void setInt(String key, int value) {
        // Public so callers can write any key; a key written here and then read with getLong or
        // getBoolean throws ClassCastException.
        prefs.edit().putInt(key, value).apply();
    }

    public void setIsDlSwitchChecked(boolean isChecked) {
        putBoolean("is_check_dl_switch", isChecked);
    }

    public void setIsShufflePlaylist(boolean isShuffle) {
        putBoolean("music_is_shuffle_playlist", isShuffle);
    }

    public void setKeyLastGetBlackKeysTime(long time) {
        setLong("key_last_get_black_keys_time", time);
    }

    public void setKeyLastRequestBoxKeywordTime(long time) {
        setLong("last_request_box_keyword_time", time);
    }

    public void setKeyLastRequestKeywordTime(long time) {
        setLong("last_request_keyword_time", time);
    }

    public void setKeyLastShowDownloadTime(long time) {
        setLong("last_show_download_time", time);
    }

    public void setKeyLastShowRateTime(long time) {
        setLong("key_last_show_rate_time", time);
    }

    public void setKeyLastUseAppTime(long time) {
        setLong("last_use_app_time", time);
    }

    public void setLastClickNotifNoWifiTime(long time) {
        setLong("last_click_notif_nowifi", time);
    }

    public void setLastCloseToolsbarTime(long time) {
        setLong("last_close_toolsbar_time", time);
    }

    public void setLastGetClientIdFromServerTime(long time) {
        setLong("key_last_get_client_id_from_server_time", time);
    }

    public void setLastGetRecommendPlaylistWindowJsonTime(long time) {
        setLong("last_get_recommend_playlist_window_json_time", time);
    }

    public void setLastListenTime(long lastTime) {
        setLong("last_listen_time", lastTime);
    }

    public void setLastPopOptTime(long time) {
        setLong("last_popopt_time", time);
    }

    public void setLastRequestDailyRecommendTime(long time) {
        setLong("last_request_dailyrecommend_time", time);
    }

    public void setLastReplaceNotificationByToolsbarTime(long time) {
        setLong("last_replace_notification_by_toolsbar_time", time);
    }

    public void setLastShowDailyNotificationTime(long time) {
        setLong("last_show_daily_notification_time", time);
    }

    public void setLastShowGoodmorningNotificationTime(long time) {
        setLong("last_show_goodmorning_time", time);
    }

    public void setLastShowGpRateDownloadCount(int count) {
        setInt("key_last_show_gprate_download_count", count);
    }

    public void setLastShowGprateMusicPlayedCount(int count) {
        setInt("key_last_show_gprate_musicplayed_count", count);
    }

    public void setLastShowRecommendLockTime(long time) {
        setLong("key_last_show_recommend_lock_time", time);
    }

    public void setLastShowRecommendPlaylistWindowTime(long time) {
        setLong("last_show_recommend_playlist_window_time", time);
    }

    public void setLastUpdateToolsbarTime(long time) {
        setLong("last_update_toolsbar_time", time);
    }

    public void setLaunchNumber(int launchNumber) {
        setInt("statistic_launch_number", launchNumber);
    }

    public void setLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void setMobileDataDownload(boolean isMobileData) {
        // Uses exactly the same key text that isMobileDataDownload reads; changing one spelling
        // without the other would separate them.
        putBoolean("setting_mobile_data_ownload", isMobileData);
    }

    public void setMobileDataPlay(boolean isSwitch) {
        putBoolean("setting_mobile_data_play", isSwitch);

    }

    public void setMusicPlayModel(int mode) {
        setInt("music_play_model", mode);
    }

    public void setMusicPlayStatus(int playStatus) {
        setInt("music_play_status", playStatus);
    }

    public void setNativeIntersClicked(boolean isClicked) {
        putBoolean("is_native_inters_clicked", isClicked);
    }

    public void setNewUser(boolean isNewUser) {
        putBoolean("statistic_is_new_user", isNewUser);
    }

    public void setNewUserPosted(boolean isNewUserPosted) {
        putBoolean("is_newuser_posted", isNewUserPosted);
    }

    public void setNotifHeadSetLastShowTime(long time) {
        setLong("notif_head_set_last_show_time", time);
    }

    public void setNotifHeadSetShowTimes(int length) {
        setInt("notif_head_set_show_times", length);
    }

    public void setNotification(boolean notification) {
        putBoolean("notification_show", notification);
    }

    public void setPlayAndDownloadTimes(float times) {
        // Writes the float before its timestamp, as two separate commits; getPlayAndDownloadTimes
        // uses the timestamp to decide whether the float is still inside its hour.
        setFloat("play_and_download_times", times);
        // Uses wall-clock time, so the one-hour window shifts with clock changes; the getter
        // compares absolute differences.
        setLong("record_play_and_download_time", System.currentTimeMillis());
    }

    public void setPlayListMaxOrder(long max) {
        setLong("play_list_max_order", max);
    }

    public void setPlayShowCurrentFilePath(String path) {
        putString("play_show_current_file_path", path);
    }

    public void setPlayShowCurrentPosition(int currentPosition) {
        // Stores the value one lower, and getPlayShowCurrentPosition adds it back.
        // Integer.MIN_VALUE wraps to MAX_VALUE here and back again on read, so the round trip
        // still holds.
        setInt("play_show_current_position", currentPosition - 1);
    }

    public void setPlayShowShowWave(boolean isShowWave) {
        putBoolean("play_show_show_wave", isShowWave);

    }

    public void setPlaylockOpen(boolean isPlaylockOpen) {
        putBoolean("setting_is_playlock_open", isPlaylockOpen);
    }

    public void setPopAdShown(boolean isShown) {
        putBoolean("is_popan_shown", isShown);
    }

    public void setPostedChannel(boolean isPostedChannel) {
        putBoolean("statistic_is_posted_channel", isPostedChannel);
    }

    public void setRTFirstInstall(long time) {
        setLong("KEY_RT_FIRST_INSTALL", time);
    }

    public void setRTLastUpdate(long time) {
        setLong("KEY_RT_LAST_UPDATE", time);
    }

    public void setRTLastUpgradeTime(long time) {
        // The key text matches the one in getRTLastUpgradeTime exactly; changing one spelling
        // without the other would separate them.
        setLong("KEY_RT_LAST_UPGRAGE", time);
    }

    public void setRTLastUpgradeVer(int ver) {
        setInt("KEY_RT_LAST_UP_VER", ver);
    }

    public void setRecommendMeRedpoint(boolean isShowRedpoint) {
        // Writes the key that isRecommendMeRedPoint reads.
        putBoolean("is_showed_me_redpoint", isShowRedpoint);
    }

    public void setRecommendPlaylistDetailWindowJson(String json) {
        putString("recommend_playlist_detail_window_json", json);
    }

    public void setRecommendPlaylistDetailWindowJsonDay(int day) {
        // Stores an int day under a key named for time; getRecommendPlaylistDetailWindowJsonDay
        // reads it, with -1 as the unset value.
        setInt("recommend_playlist_detail_window_json_time", day);
    }

    public void setRecommendPlaylistJson(String json) {
        putString("recommend_playlist_json", json);
    }

    public void setRecommendPlaylistWindowJson(String json) {
        putString("recommend_playlist_window_json", json);
    }

    // referrer
    public void setReferrer(String referrer) {
        putString("referrer", referrer);
    }

    public void setSearchPopAdClicked(boolean isClicked) {
        putBoolean("is_schpopan_clicked", isClicked);
    }

    public void setSearchPopAdLastShowTime(long time) {
        setLong("shpopan_last_stime", time);
    }

    public void setServParamInited(boolean isInited) {
        putBoolean("is_serv_params_inited", isInited);
    }

    public void setServRequestResended(boolean isResended) {
        putBoolean("is_servconfig_reget", isResended);
    }

    public void setServerSendFlurryTime(long time) {
        setLong("server_send_flurry_time", time);

    }

    public void setSettingHeadSet(boolean status) {
        putBoolean("setting_head_set", status);
    }

    public void setSettingOpenRecommendPlaylist(boolean isOpenRecommendPlaylist) {
        // Writes the key that isRecommendPlaylistlockOpen reads, and that getter returns true
        // until a value is stored.
        putBoolean("setting_open_recommend_playlist", isOpenRecommendPlaylist);
    }

    public void setShakeSong(boolean isShake) {
        putBoolean("shake_song", isShake);
    }

    public void setShortCutAppMain(boolean hasShortCutAppMain) {
        putBoolean("shortcut_app_main", hasShortCutAppMain);
    }

    public void setShowAdDialogClearTime(long time) {
        setLong("record_ad_dialog_clear_time", time);
    }

    public void setShowAdDialogCount(int count) {
        // This count is read by getShowAdDialogCount, which returns 0 by default; the dialog's
        // clear time and last show time are kept under separate keys.
        setInt("record_ad_dialog_times", count);
    }

    public void setShowAdDialogTime(long time) {
        setLong("record_ad_dialog_time", time);
    }

    public void setShowNewTag(boolean isShown) {
        putBoolean("local_artist_show_new", isShown);
    }

    public void setShowSplashTime(long time) {
        setLong("key_show_splash_time", time);
    }

    public void setShowedMeRedpoint(boolean isShowed) {
        // Writes the key that isShowedMeRedpoint reads.
        putBoolean("is_recommend_me_redpoint", isShowed);
    }

    public void setSkinManagerVersioncode(int versioncode) {
        setInt("skin_manager_versioncode", versioncode);
    }

    public void setStatisticFrom(String from) {
        putString("statistic_from", from);
    }

    public void setStatisticUsedDay(int day) {
        setInt("statistic_used_day", day);
    }

    public void setStatisticUsedDayBase(int day) {
        setInt("statistic_used_day_base", day);

    }

    public void setSubCh(String channel) {
        putString("sub_ch", channel);
    }

    public void setTermsServiceAgree(boolean isTermsServiceAgree) {
        putBoolean("key_is_terms_service_agree", isTermsServiceAgree);
    }

    public void setUpdateToolsbarCount(int count) {
        setInt("update_toolsbar_count", count);
    }

    public void setWiFiNotAvaiableLastTime(long time) {
        // This time and the count below are read back by the matching WiFiNotAvaiable getters,
        // each returning 0 until written.
        setLong("notif_wifi_not_avaiable_last_time", time);
    }

    public void setWiFiNotAvaiableTimes(int length) {
        setInt("notif_wifi_not_avaiable_times", length);
    }

    public void setYoutubeApiKeyLastRequestTime(long time) {
        // Read back by getYoutubeApiKeyLastRequestTime, which returns 0 until this has been
        // written.
        setLong("youtube_api_key_request_time", time);
    }

    public void setYoutubeApiKeyNew(String apiKeyNew) {
        putString("youtube_api_key_new", apiKeyNew);
    }


}
