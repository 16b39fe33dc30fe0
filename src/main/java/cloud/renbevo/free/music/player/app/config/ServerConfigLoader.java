package cloud.renbevo.free.music.player.app.config;

import android.content.Context;
import android.text.TextUtils;

import cloud.renbevo.free.music.player.app.ads.NativeInterstitialManager;
import cloud.renbevo.free.music.player.app.ads.PopAdManager;
import cloud.renbevo.free.music.player.app.ads.SearchPopAdManager;
import cloud.renbevo.free.music.player.app.interstitial.AdPriorityRegistry;
import cloud.renbevo.free.music.player.app.api.ApiClient;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.network.CryptoUtils;
import cloud.renbevo.free.music.player.app.network.InstallTimeTracker;
import cloud.renbevo.free.music.player.app.network.JsonUtils;
import cloud.renbevo.free.music.player.app.network.MiscUtils;
import cloud.renbevo.free.music.player.app.network.OnlineApi;
import cloud.renbevo.free.music.player.app.youtube.YoutubeApi;

import com.sync.store.core.FirstSyncTimeStore;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerConfigLoader {


    // Stores the encrypted JSON text of a child object under the given config key.
    private static void encodeJsonInto(JSONObject jo, String jsonName, ServerConfig sc, String memName) {
        String jsonString = null;
        try {
            JSONObject json = jo.getJSONObject(jsonName);
            if (json != null) {
                String content = json.toString();
                if (!TextUtils.isEmpty(content)) {
                    jsonString = CryptoUtils.encrypt(content);
                }
            }
        } catch (Exception e) {

        }
        sc.setEncodeJsonString(memName, jsonString);
    }

    private static void fetchServerConfig(final Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (cloud.renbevo.free.music.player.app.network.ApiClient.makeBasicParam4Json(context, jsonObject, "get_config", true)) {
                Map<String, Object> paramMap = new HashMap<>();
                final String dataString = jsonObject.toString();
                paramMap.put("data", dataString);
                paramMap.put("sig", MiscUtils.MD5Encode("API_SIGN_KEY_PLACEHOLDER" + dataString));
                Callback<ResponseBody> callback = new Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        fetchIfNotRequested(context);
                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response != null) {
                            ResponseBody body = response.body();
                            if (body != null) {
                                JSONObject jo = null;
                                try {
                                    String content = body.string();
                                    jo = new JSONObject(content);
                                } catch (JSONException je) {
                                    je.printStackTrace();
                                } catch (IOException ioe) {
                                    ioe.printStackTrace();
                                }
                                if (jo != null) {
                                    JSONObject statusJson = JsonUtils.getJSONObject(jo, "status");
                                    if (statusJson != null) {
                                        long serverTime = JsonUtils.getLong(statusJson, "millisecond", 0);
                                        if(serverTime != 0) {
                                            InstallTimeTracker.getInstance().updateTime(serverTime);
                                            FirstSyncTimeStore.getInstance(context.getApplicationContext())
                                                    .setFirstSynServerConfigTime(InstallTimeTracker.getInstance().getInstallTime());
                                        }
                                        int errCode = JsonUtils.getInt(statusJson, "code", -1);
                                        if (errCode == 0) {
                                            try {
                                                String dataField = jo.getString("data");
                                                String decrypt = CryptoUtils.decrypt(dataField);
                                                jo = new JSONObject(decrypt);
                                                if (jo != null) {
                                                    JSONObject anconfig = JsonUtils.getJSONObject(jo, "an_config");
                                                    applyAdConfig(context, anconfig);
                                                    JSONObject musicConfig = JsonUtils.getJSONObject(jo, "music_config");
                                                    applyMusicConfig(context, musicConfig);
                                                    JSONObject splashConfig = JsonUtils.getJSONObject(jo, "splash_config");
                                                    applySplashConfig(context, splashConfig);

                                                    applyMainConfig(context, jo);

                                                    AdPriorityRegistry.reloadParams(context);
                                                    NativeInterstitialManager.reloadParams(context);
                                                    AdLoopManager.reloadParams();
                                                    PopAdManager.reloadParams(context);
                                                    NetworkMonitor.reloadParams();
                                                    EasySwipeManager.getInstance().refreshState();
                                                    SearchPopAdManager.reloadParams(context);
                                                    ExternalAdManager.reloadParams();


                                                    YoutubeApi.getKeyFromNetwork();

                                                    OnlineApi.getBlackMusicList(context, new OnlineApi.ResultCallback() {
                                                        @Override
                                                        public void onBack(String keys) {
                                                            SettingsPrefs.getInstance(context).setKeyLastGetBlackKeysTime(System.currentTimeMillis());
                                                            SettingsPrefs.getInstance(context).setBlackMusicKeysJson(keys);
                                                        }

                                                        @Override
                                                        public void onError() {

                                                        }
                                                    });

                                                    applyEmptyConfig(context);
                                                }
                                                SettingsPrefs.getInstance(context).setAppServConfigRequestTime(System.currentTimeMillis());
                                            } catch (Exception e) {
                                            }
                                        }
                                    }


                                }
                            }
                        }
                    }
                };
                ApiClient.getServiceApiUrlService().getReturnCall(paramMap).enqueue(callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void fetchIfNotRequested(Context context) {
        SettingsPrefs prefs = SettingsPrefs.getInstance(context);
        if(!prefs.isAppServRequested() && !prefs.isServRequestResended()){
            fetchServerConfig(context);
            prefs.setServRequestResended(true);
        }
    }

    private static void applyEmptyConfig(Context context) {
    }

    private static void applyAdConfig(Context context, JSONObject adconfig) {
        if (context != null && adconfig != null) {
            ServerConfig sc = ServerConfig.getInstance(context);
            try {
                encodeJsonInto(adconfig, "rid_normal", sc, "server_rid_normal");
                encodeJsonInto(adconfig, "rid_low", sc, "server_rid_low");
                encodeJsonInto(adconfig, "rid_mp", sc, "server_rid_mp");
                sc.setEnableANBlankClickAll(JsonUtils.getInt(adconfig, "enable_an_blank_click_all", 0));
                sc.setAdxBigpictureClickable(JsonUtils.getInt(adconfig, "adx_bigpicture_clickable", 0));
                sc.setBlankMopubRefreshCount(JsonUtils.getInt(adconfig, "blankm_refresh_count", 0));
                sc.setBlankMopubRefreshDelay(JsonUtils.getInt(adconfig, "blankm_refresh_delay", 120));
                sc.setBlankMopubRefreshGap(JsonUtils.getInt(adconfig, "blankm_refresh_gap", 15));

                sc.setBlankMopubGroupCount(JsonUtils.getInt(adconfig, "blankm_group_count", 1));
                sc.setBlankMopubIgnoreCount(JsonUtils.getInt(adconfig, "blankm_ignore_count", 0));
                sc.setBalloonHideLimit(JsonUtils.getInt(adconfig, "balloon_hide_limit", 24));
                sc.setBalloonAdStarted(JsonUtils.getInt(adconfig, "balloon_an_started", 2));
                sc.setPlayAdWaitTime(JsonUtils.getInt(adconfig, "play_an_wait_time", 3));
                sc.setPlayAdLimit(JsonUtils.getInt(adconfig, "play_an_limit", 24));
                sc.setEnableDlModule(JsonUtils.getInt(adconfig, "enable_dl_module", 1));
                sc.setEnableDlAd(JsonUtils.getInt(adconfig, "enable_dl_an", 0));
                sc.setDlMinTime(JsonUtils.getInt(adconfig, "dl_min_time", 8));
                sc.setDlAdLimit(JsonUtils.getInt(adconfig, "dlan_limit", 24));
                sc.setEnablePopAd(JsonUtils.getInt(adconfig, "enable_pop_an", 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void applyMusicConfig(Context context, JSONObject musicConfig) {
        if (context != null && musicConfig != null) {
            ServerConfig sc = ServerConfig.getInstance(context);
            try {
                sc.setEnableSoundCloudDL(JsonUtils.getInt(musicConfig, "enable_scdl", 0));
                sc.setSoundCloudDlLimit(JsonUtils.getInt(musicConfig, "scdl_limit", 24));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void applySplashConfig(Context context, JSONObject splashConfig) {
        if (context != null && splashConfig != null) {
            ServerConfig sc = ServerConfig.getInstance(context);
            try {
                sc.setSplashWaitShowCloseTime(JsonUtils.getLong(splashConfig, "wait_show_close_time", 3000));
                sc.setSplashAutoCloseTime(JsonUtils.getLong(splashConfig, "auto_close_time", 4500));
                sc.setSplashThroughTimeLimit(JsonUtils.getLong(splashConfig, "through_time_limit", 0));
                sc.setSplashNoanLimit(JsonUtils.getInt(splashConfig, "noan_limit", 0));
                sc.setEnableANBlankClickSplash(JsonUtils.getInt(splashConfig, "enable_an_blank_click", 0));
                sc.setEnableSplashFbCountdown(JsonUtils.getInt(splashConfig, "enable_ctd", 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void applyMainConfig(Context context, JSONObject mainConfig) {
        if (context != null && mainConfig != null) {
            ServerConfig sc = ServerConfig.getInstance(context);
            try {
                encodeJsonInto(mainConfig, "rid_mobanner", sc, "server_rid_mobanner");
                encodeJsonInto(mainConfig, "rid_mob", sc, "server_rid_mob");
                sc.setPlkAdWaitTime(JsonUtils.getLong(mainConfig, "plk_an_wait_time", 3000));
                sc.setPlkAdShowTime(JsonUtils.getLong(mainConfig, "plk_an_show_time", 5000));
                sc.setOnlineTop3PlistFirstDaySwitch(JsonUtils.getInt(mainConfig, "online_top3_plist_fday_switch", 1));
                sc.setDlVgEnalbe(JsonUtils.getInt(mainConfig, "dl_vg_enable", 0));
                sc.setDlVgHintOpen(JsonUtils.getInt(mainConfig, "dl_vg_open_hint", 0));
                sc.setDlVgLimitGap(JsonUtils.getInt(mainConfig, "dl_vg_limit_gap", 60));
                sc.setDlVgLimitEnterCt(JsonUtils.getInt(mainConfig, "dl_vg_limit_enter_ct", 2));
                sc.setShowSavingTime(JsonUtils.getLong(mainConfig, "show_saving_time", 5000));
                sc.setEnableCustomSearch(JsonUtils.getInt(mainConfig, "enable_custom_search", 0));
                sc.setEnableLastMFInfo(JsonUtils.getInt(mainConfig, "enable_lastmf_info", 0));
                encodeJsonInto(mainConfig, "inters_main_pr", sc, "server_inters_main_pr");
                encodeJsonInto(mainConfig, "inters_main_rule", sc, "server_inters_anmain_rules");

                encodeJsonInto(mainConfig, "inters_main_rookie_rule", sc, "server_inters_anmain_rk_rules");

                sc.setSplashManualCloseCount(JsonUtils.getInt(mainConfig, "splash_manuclose_count", 0));
                sc.setSplashManualCloseLimit(JsonUtils.getInt(mainConfig, "splash_manuclose_limit", 0));
                sc.setPbTimeoutFb(JsonUtils.getInt(mainConfig, "pb_timeout_fb", 60));
                sc.setPbTimeoutAdmob(JsonUtils.getInt(mainConfig, "pb_timeout_mob", 120));
                sc.setPbTimeoutAdmobBanner(JsonUtils.getInt(mainConfig, "pb_timeout_mobanner", 60));
                sc.setPbShowMinFb(JsonUtils.getInt(mainConfig, "pb_showmin_fb", 30));
                sc.setPbShowMinAdmob(JsonUtils.getInt(mainConfig, "pb_showmin_mob", 30));
                sc.setPbShowMinAdmobBanner(JsonUtils.getInt(mainConfig, "pb_showmin_mobanner", 30));
                sc.setPbLoopCheckGap(JsonUtils.getInt(mainConfig, "pb_loop_check_gap", 15));
                sc.setPlayDetailAdEnable(JsonUtils.getInt(mainConfig, "enable_play_an", 0));
                sc.setSearchYtbEnable(JsonUtils.getInt(mainConfig, "search_ytb_enable", 0));
                sc.setSearchBlackListEnable(JsonUtils.getInt(mainConfig, "enable_search_blist", 1));
                sc.setSoundcloudPlaylistEnable(JsonUtils.getInt(mainConfig, "enable_sc_plist", 0));
                sc.setArtistSearchEnable(JsonUtils.getInt(mainConfig, "enable_artist_search", 0));
                encodeJsonInto(mainConfig, "pop_rule", sc, "server_popan_rules");

                sc.setSplashAdBackDisable(JsonUtils.getInt(mainConfig, "splash_anbk_disable", 0));
                sc.setYoutubeImportEnable(JsonUtils.getInt(mainConfig, "impytb_enable", 0));
                sc.setNativeIntersAdEnable(JsonUtils.getInt(mainConfig, "an_niters_enable", 0));
                sc.setSplashOldAdPercent(JsonUtils.getInt(mainConfig, "splash_oldan_pa", 0));
                sc.setCpmSimulateEnable(JsonUtils.getInt(mainConfig, "simulate_enable", 0));
                sc.setToolbarWfUpTimeWindow(JsonUtils.getString(mainConfig, "tb_wfup_tz", "7:0,22:0"));
                sc.setToolbarWfUpCount(JsonUtils.getInt(mainConfig, "tb_wfup_ct", 0));
                sc.setToolbarGapMinute(JsonUtils.getInt(mainConfig, "tb_up_gp", 60));
                sc.setToolbarBlockNtfEnable(JsonUtils.getInt(mainConfig, "tb_block_ntf_enable", 0));
                sc.setToolbarCloseNtfGapMinute(JsonUtils.getInt(mainConfig, "tb_close_ntf_gp", 60));
                sc.setNtfNoWifiGapMinute(JsonUtils.getInt(mainConfig, "ntf_nowf_gp", 60));
                sc.setNtfHeadsetGapMinute(JsonUtils.getInt(mainConfig, "ntf_headset_gp", 0));
                sc.setNtfHeadsetCount(JsonUtils.getInt(mainConfig, "ntf_headset_ct", -1));
                sc.setNtfHeadsetAtCloseTimeSecond(JsonUtils.getInt(mainConfig, "ntf_headset_atclose_time", 10));
                sc.setPopOptimizeMode(JsonUtils.getInt(mainConfig, "pop_opt_mode", 1));
                sc.setRcmdWMEnable(JsonUtils.getInt(mainConfig, "rwm_enable", 0));
                sc.setRcmdWMLimit(JsonUtils.getInt(mainConfig, "rwm_limit", 24));
                sc.setRcmdWMTimeWindow(JsonUtils.getString(mainConfig, "rwm_tz", "7:0,22:0"));
                sc.setRcmdWMUseLimit(JsonUtils.getInt(mainConfig, "rwm_use_limit", 60));
                encodeJsonInto(mainConfig, "rwm_rule", sc, "server_rwm_rules");
                sc.setRcmdWMStatisticEnable(JsonUtils.getInt(mainConfig, "rwm_statistic_enable", 0));
                sc.setSlideEnable(JsonUtils.getInt(mainConfig, "sld_enable", 0));
                sc.setSlideLimit(JsonUtils.getInt(mainConfig, "sld_limit", 24));
                sc.setSlideBlankEnable(JsonUtils.getInt(mainConfig, "sld_blank_enable", 0));
                sc.setSlide8xEnable(JsonUtils.getInt(mainConfig, "sld_enable_8x", 1));
                sc.setArtistTestEnable(JsonUtils.getInt(mainConfig, "artist_test_enable", 0));
                sc.setServParamBListUpdateGap(JsonUtils.getInt(mainConfig, "sp_blist_upgp", 6));
                sc.setServParamMlRcmdUpdateGap(JsonUtils.getInt(mainConfig, "sp_mlrcmd_upgp", 2));
                sc.setServConfigUpdateGap(JsonUtils.getInt(mainConfig, "sp_servconfig_upgp", 2));
                sc.setSearchMB(JsonUtils.getInt(mainConfig,"mb_search_enable",0));
                encodeJsonInto(mainConfig,"sch_pop_rule",sc,"server_schpop_rules");
                sc.setSearchPopStyle(JsonUtils.getInt(mainConfig,"sch_pop_style",0));
                sc.setSearchPopLimitMinLocal(JsonUtils.getInt(mainConfig,"sch_pop_limit_local",30));
                sc.setSearchPopCloseSize(JsonUtils.getInt(mainConfig,"sch_pop_clsize",0));
                encodeJsonInto(mainConfig,"ex_enable",sc,"server_ex_enable");
                encodeJsonInto(mainConfig, "ex_limit", sc, "server_ex_limit");
                encodeJsonInto(mainConfig, "ex_slf_gp", sc, "server_ex_slfgp");
                sc.setExternalAmongGapMin(JsonUtils.getInt(mainConfig,"ex_among_gp",30));
                sc.setExternalDelayFinishRate(JsonUtils.getInt(mainConfig,"ex_delay_fin_rt",0));
                sc.setExternalDelayFinishTime(JsonUtils.getInt(mainConfig,"ex_delay_fin_tm",0));
                sc.setExternalRestartDay(JsonUtils.getInt(mainConfig,"ex_restart_gp",-1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Requests the server config again once the configured gap in hours has passed.
    public static void tryGetServerConfig(Context context, String caller) {
        long currentTime = System.currentTimeMillis();
        SettingsPrefs sp = SettingsPrefs.getInstance(context);
        ServerConfig sc = ServerConfig.getInstance(context);
        long lastCheckTime = sp.getAppServConfigRequestTime();
        int gapHour = sc.getServConfigUpdateGapHour();
        if (Math.abs(currentTime - lastCheckTime) >= gapHour * 3600000L) {
            fetchServerConfig(context);
        }
    }
}
