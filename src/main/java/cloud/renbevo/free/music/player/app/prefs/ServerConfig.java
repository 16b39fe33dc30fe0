/*
 * Keeps the app's remotely delivered tuning values in one private preferences file and hands them
 * out through a single shared instance. Each setting has a setter that writes a primitive or
 * string under a fixed key, and a getter that reads the same key with a hard-coded default, so a
 * setting reads as its default until its setter has run. On/off switches are stored as ints and
 * read as true only when the value is exactly 1. Structured rules are stored as encrypted JSON
 * text through setEncodeJsonString, then decrypted and parsed on every read by readJson or
 * readNestedJson, which turn any failure into null.
 */
package cloud.renbevo.free.music.player.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cloud.renbevo.free.music.player.app.beans.TimeWindow;
import cloud.renbevo.free.music.player.app.network.DateUtils;
import cloud.renbevo.free.music.player.app.network.CryptoUtils;

import org.json.JSONObject;

/**
 * 服务器远程配置参数
 */
public class ServerConfig extends Placeholder {

	/**
	 * Created lazily by the first getInstance or getInstanceFromApplication call. The context of
	 * that call decides which preferences object all later callers share.
	 */
	private static ServerConfig instance;

	/**
	 * 存储服务器配置的SharedPreferences
	 */
	private SharedPreferences prefs;

	/**
	 * Private, so instances come only from the two factory methods. Every getter and setter goes
	 * through the single preferences file opened here in private mode.
	 */
	private ServerConfig(Context context) {
		prefs = context.getSharedPreferences("com.music.sconfig_pref",
				Context.MODE_PRIVATE);
	}

	/**
	 * @param key : server config 返回的key
	 * @return 对返回的JSON 字符串解密后的值
	 */
	private JSONObject readJson(String key) {
		// Null stays the result on every path that does not reach a successful parse, so callers
		// must check for null before using the rules.
		JSONObject rJson = null;
		// An empty or null key returns null before storage is touched.
		if(TextUtils.isEmpty(key)) return null;
		String jsonStr = readString(key, null);
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				// Decryption runs on each call and nothing is cached, so a value newly written by
				// setEncodeJsonString is seen on the next read.
				String decryptedJson = CryptoUtils.decrypt(jsonStr);
				// An empty decrypted string leaves the result null. A malformed one makes the
				// JSONObject constructor throw, and the empty catch turns that into null as well.
				if (!TextUtils.isEmpty(decryptedJson))
					rJson = new JSONObject(decryptedJson);
			} catch (Exception e) {
			}
		}
		return rJson;
	}

	// 基本save和read的方式
	private void saveInt(String key, int value) {
		// apply() updates the in-memory preferences at once and writes to disk asynchronously, so
		// a getter called right after the setter already sees the new value.
		prefs.edit().putInt(key, value).apply();
	}

	private void saveLong(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}

	private void saveString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	/**
	 * Returns def only when the key is absent. A value stored under the same key with another type
	 * makes SharedPreferences throw ClassCastException, so each key must keep the type its setter
	 * uses, such as the long splash times below.
	 */
	private int readInt(String key, int def) {
		return prefs.getInt(key, def);
	}

	private long readLong(String key, long def) {
		return prefs.getLong(key, def);
	}

	private String readString(String key, String def) {
		return prefs.getString(key, def);
	}

	/**
	 * 读取解密后的JSON中以ct为键的子对象
	 *
	 * @param key
	 *            服务器返回的key
	 * @param ct
	 *            子对象的key
	 */
	private JSONObject readNestedJson(String key, String ct) {
		JSONObject rJson = null;
		// Both the outer key and the sub-object name are required; either one empty gives null.
		if(TextUtils.isEmpty(ct) || TextUtils.isEmpty(key)) return null;
		String jsonStr = readString(key, null);
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				String decryptedJson = CryptoUtils.decrypt(jsonStr);
				// Unlike readJson, there is no empty check on the decrypted text. A null, empty or
				// malformed string, or a ct entry that is missing or not an object, throws and is
				// caught, giving null. For example, stored JSON {"a":{}} read with ct "b" returns
				// null.
				rJson = new JSONObject(decryptedJson).getJSONObject(ct);
			} catch (Exception e) {
			}
		}
		return rJson;
	}

	/**
	 * Switches to the application context so the singleton does not keep an activity alive. Only
	 * the first call's context matters; later calls return the existing instance unchanged.
	 */
	public static ServerConfig getInstance(Context ctx) {
		if (instance == null)
			instance = new ServerConfig(ctx.getApplicationContext());
		return instance;
	}

	/**
	 * Keeps ctx itself as the preferences source rather than its application context. Whichever
	 * factory runs first creates the instance that both of them return.
	 */
	public static ServerConfig getInstanceFromApplication(Context ctx) {
		if (instance == null)
			instance = new ServerConfig(ctx);
		return instance;
	}

	/**
	 * Combines two settings. Download is allowed only when the server flag is exactly 1 and
	 * DateUtils reports that the install is not within the limit, where the limit is the stored
	 * value defaulting to 24. With the flag never set, the result is false whatever the limit.
	 */
	public static boolean isCanDownload(Context context) {
		boolean enableSoundCloudDL = ServerConfig.getInstance(context).enableSoundCloudDL();
		int soundCloudDlLimit = ServerConfig.getInstance(context).getSoundCloudDlLimit();
		return enableSoundCloudDL && !DateUtils.isInInstallLimitedRemote(context, soundCloudDlLimit);
	}

	/**
	 * 启动图广告是否屏蔽返回键
	 */
	public boolean disableSplashAdBack() {
		// Any value other than 1 reads as false, including the default 0; a stored 2 also leaves
		// the switch off.
		return readInt("server_spl_disable_anbk", 0) == 1;
	}

	public void setSplashAdBackDisable(int val) {
		saveInt("server_spl_disable_anbk", val);
	}

	public boolean enableANBlankClickAll() {
		return readInt("server_enable_an_blank_click_all", 0) == 1;
	}

	public void setEnableANBlankClickAll(int val) {
		saveInt("server_enable_an_blank_click_all", val);
	}

	public boolean enableANBlankClickSplash() {
		return readInt("server_enable_an_blank_click_splash", 0) == 1;
	}

	public void setEnableANBlankClickSplash(int val) {
		saveInt("server_enable_an_blank_click_splash", val);
	}

	public void setBalloonAdStarted(int val) {
		saveInt("server_balloon_an_started", val);
	}

	/**
	 * 气泡salloon广告启动时间
	 */
	public int getBalloonAdStarted() {
		// Defaults to 2 when nothing has been stored, unlike most int settings here, which default
		// to 0.
		return readInt("server_balloon_an_started", 2);
	}

	public void setBalloonHideLimit(int val) {
		saveInt("server_balloon_hide_limit", val);
	}

	/**
	 * 搜索弹层广告样式
	 */
	public int getSearchPopStyle() {
		return readInt("server_schpop_style", 0);
	}

	public void setSearchPopStyle(int val) {
		saveInt("server_schpop_style", val);
	}

	/**
	 * 本地限制分钟数
	 */
	public int getSearchPopLimitMinLocal() {
		return readInt("server_schpop_limitlocal", 30);
	}

	public void setSearchPopLimitMinLocal(int val) {
		saveInt("server_schpop_limitlocal", val);
	}

	public int getSearchPopCloseSize() {
		return readInt("server_schpop_clsize", 0);
	}

	public void setSearchPopCloseSize(int val) {
		saveInt("server_schpop_clsize", val);
	}

	public JSONObject getSearchPopRules() {
		// Returns null if no encrypted rules are stored under this key yet, or if they fail to
		// decrypt or parse.
		return readJson("server_schpop_rules");
	}


	/**
	 * 弹窗优化模式
	 */
	public int getPopOptimizeMode() {
		return readInt("server_pop_optmode", 1);
	}

	public void setPopOptimizeMode(int val) {
		saveInt("server_pop_optmode", val);
	}

	/**
	 * 取 ct 对应的 MoPub ID
	 */
	public JSONObject getRandomMpId(String ct) {
		// The same decrypt-and-lookup backs the four ID getters below. Each reads its own stored
		// blob and returns only the ct sub-object, or null.
		return readNestedJson("server_rid_mp", ct);
	}

	/**
	 * 取 ct 对应的 admob ID
	 */
	public JSONObject getRandomAdmobIds(String ct) {
		return readNestedJson("server_rid_mob", ct);
	}

	/**
	 * 取 ct 对应的 admob banner ID
	 */
	public JSONObject getRandomAdmobBannerIds(String ct) {
		return readNestedJson("server_rid_mobanner", ct);
	}

	/**
	 * 取 ct 对应的 Fb ID
	 */
	public JSONObject getRandomFbId(String ct) {
		return readNestedJson("server_rid_normal", ct);
	}

	/**
	 * 取 ct 对应的 Fb low ID
	 */
	public JSONObject getRandomFblId(String ct) {
		return readNestedJson("server_rid_low", ct);
	}

	/**
	 * artist 测试开关
	 */
	public boolean enableArtistTest() {
		return readInt("server_artest_enable", 0) == 1;
	}

	public void setArtistTestEnable(int val) {
		saveInt("server_artest_enable", val);
	}

	/**
	 * cpm 模拟开关
	 */
	public boolean enableCpmSimulate() {
		return readInt("server_simulate_enable", 0) == 1;
	}

	public void setCpmSimulateEnable(int val) {
		saveInt("server_simulate_enable", val);
	}

	//Youtube
	public boolean isSearchYtbEnable() {
		return readInt("server_search_ytb_enable", 0) == 1;
	}

	public void setSearchYtbEnable(int val) {
		saveInt("server_search_ytb_enable", val);
	}

	/**
	 * 大图是否可点击
	 */
	public boolean isAdxBigpictureClickable() {
		return readInt("server_adx_bigpicture_clickable", 0) == 1;
	}

	public void setAdxBigpictureClickable(int val) {
		saveInt("server_adx_bigpicture_clickable", val);
	}

	/**
	 * 搜索黑名单开关
	 */
	public boolean enableSearchBlackList() {
		// Defaults to 1, so this switch is on until another value is explicitly stored.
		return readInt("server_enable_searchbl", 1) == 1;
	}

	public void setSearchBlackListEnable(int val) {
		saveInt("server_enable_searchbl", val);
	}


	/**
	 * 播放详情页广告开关
	 */
	public boolean enablePlayDetailAd() {
		return readInt("server_enable_playan", 0) == 1;
	}

	public void setPlayDetailAdEnable(int val) {
		saveInt("server_enable_playan", val);
	}

	public void setPlayAdLimit(int val) {
		saveInt("server_play_an_limit", val);
	}

	public void setPlayAdWaitTime(int val) {
		saveInt("server_play_an_wait_time", val);
	}

	public long getSplashAutoCloseTime() {
		// Kept as a long, so only the long setter may write this key. Nothing here converts units,
		// and the value comes back exactly as stored, 4500 when unset.
		return readLong("server_splash_auto_close_time", 4500);
	}

	public void setSplashAutoCloseTime(long val) {
		saveLong("server_splash_auto_close_time", val);
	}

	public long getSplashThroughTimeLimit() {
		return readLong("server_splash_through_time_limit", 0);
	}

	public void setSplashThroughTimeLimit(long val) {
		saveLong("server_splash_through_time_limit", val);
	}

	public long getSplashWaitShowCloseTime() {
		return readLong("server_splash_wait_show_close_time", 3000);
	}

	public void setSplashWaitShowCloseTime(long val) {
		saveLong("server_splash_wait_show_close_time", val);
	}

	/**
	 * 下载模块开关
	 */
	public boolean enableDlModule() {
		// Another switch that defaults to on: only a stored value other than 1 turns the module
		// off.
		return readInt("server_enable_dl_module", 1) == 1;
	}

	public void setEnableDlModule(int val) {
		saveInt("server_enable_dl_module", val);
	}

	/**
	 * DL广告开关
	 */
	public boolean enableDlAd() {
		return readInt("server_enable_dl_an", 0) == 1;
	}

	public void setEnableDlAd(int val) {
		saveInt("server_enable_dl_an", val);
	}

	/**
	 * DL广告限制
	 */
	public int getDlAdLimit() {
		return readInt("server_dlan_limit", 24);
	}

	public void setDlAdLimit(int val) {
		saveInt("server_dlan_limit", val);
	}

	public void setDlMinTime(int val) {
		saveInt("server_dl_min_time", val);
	}

	/**
	 * 弹窗广告开关
	 */
	public boolean enablePopAd() {
		return readInt("server_enable_popan", 0) == 1;
	}

	public void setEnablePopAd(int val) {
		saveInt("server_enable_popan", val);
	}

	/**
	 * 自定义搜索入口开关
	 */
	public boolean enableCustomSearch() {
		return readInt("server_custom_search_enable", 0) == 1;
	}

	public void setEnableCustomSearch(int val) {
		saveInt("server_custom_search_enable", val);
	}

	public long getPlkAdWaitTime() {
		return readLong("server_plk_an_wait_time", 3000);
	}

	public void setPlkAdWaitTime(long val) {
		saveLong("server_plk_an_wait_time", val);
	}

	public long getPlkAdShowTime() {
		return readLong("server_plk_an_show_time", 5000);
	}

	public void setPlkAdShowTime(long val) {
		saveLong("server_plk_an_show_time", val);
	}

	/**
	 * Splash FB 广告倒计时开关
	 */
	public boolean enableSplashFbCountdown() {
		return readInt("server_splash_enable_ctd", 0) == 1;
	}

	public void setEnableSplashFbCountdown(int val) {
		saveInt("server_splash_enable_ctd", val);
	}

	/**
	 * 手动关闭splash的次数
	 */
	public int getSplashManualCloseCount() {
		return readInt("server_splash_manuclose_count", 0);
	}

	public void setSplashManualCloseCount(int ct) {
		saveInt("server_splash_manuclose_count", ct);
	}

	public int getSplashManualCloseLimitHour() {
		// The value is stored and returned without conversion, and defaults to 0 when unset.
		return readInt("server_splash_manuclose_limit", 0);
	}

	public void setSplashManualCloseLimit(int hours) {
		saveInt("server_splash_manuclose_limit", hours);
	}

	public void setEnableLastMFInfo(int val) {
		saveInt("server_lastmf_info_enable", val);
	}

	public boolean enableLastMFInfo() {
		return readInt("server_lastmf_info_enable", 0) == 1;
	}

	public long getShowSavingTime() {
		return readLong("server_show_saving_time", 5000);
	}

	public void setShowSavingTime(long val) {
		saveLong("server_show_saving_time", val);
	}

	public int getSplashNoanLimit() {
		return readInt("server_splash_noan_limit", 0);
	}

	public void setSplashNoanLimit(int val) {
		saveInt("server_splash_noan_limit", val);
	}

	/**
	 * Splash 旧广告的百分比
	 */
	public int getSplashOldAdPercent() {
		return readInt("server_spl_oldan_pa", 0);
	}

	public void setSplashOldAdPercent(int val) {
		saveInt("server_spl_oldan_pa", val);
	}

	/**
	 * MoPub融合banner 相关
	 */

	public void setBlankMopubRefreshCount(int count) {
		saveInt("server_blankm_refcount", count);
	}

	/**
	 * 每个group广告的展示总次数
	 */
	public void setBlankMopubGroupCount(int count) {
		saveInt("server_blankm_group_count", count);
	}

	/**
	 * banner 切换广告资源时间gap
	 */
	public void setBlankMopubRefreshGap(int gap) {
		saveInt("server_blankm_refgap", gap);
	}

	/**
	 * banner 广告刷新延迟
	 */
	public void setBlankMopubRefreshDelay(int gap) {
		saveInt("server_blankm_refdelay", gap);
	}

	public void setBlankMopubIgnoreCount(int count) {
		saveInt("server_blankm_ignore_count", count);
	}

	/**
	 * Pb 的timeout
	 */
	public void setPbTimeoutFb(int fb) {
		saveInt("server_pb_timeout_fb", fb);
	}

	public int getPbTimeoutFbSecond() {
		return readInt("server_pb_timeout_fb", 60);
	}

	public void setPbTimeoutAdmob(int admob) {
		saveInt("server_pb_timeout_mob", admob);
	}

	public int getPbTimeoutAdmobSecond() {
		return readInt("server_pb_timeout_mob", 120);
	}

	public void setPbTimeoutAdmobBanner(int admob) {
		saveInt("server_pb_timeout_mobanner", admob);
	}

	public int getPbTimeoutAdmobBannerSecond() {
		return readInt("server_pb_timeout_mobanner", 60);
	}

	/**
	 * Pb 的showmin
	 */
	public void setPbShowMinFb(int val) {
		saveInt("server_pb_smin_fb", val);
	}

	public int getPbShowminFbSecond() {
		return readInt("server_pb_smin_fb", 30);
	}

	public void setPbShowMinAdmob(int val) {
		saveInt("server_pb_smin_admob", val);
	}

	public int getPbShowminAdmobSecond() {
		return readInt("server_pb_smin_admob", 30);
	}

	public void setPbShowMinAdmobBanner(int val) {
		saveInt("server_pb_smin_mobanner", val);
	}

	public int getPbShowminAdmobBannerSecond() {
		return readInt("server_pb_smin_mobanner", 30);
	}

	public void setPbLoopCheckGap(int val) {
		saveInt("server_pb_lcheck_gap", val);
	}

	public int getPbLoopCheckGapSecond() {
		return readInt("server_pb_lcheck_gap", 15);
	}

	/*联网刷新ServerConfig*/
	public void setServConfigUpdateGap(int val) {
		saveInt("server_sp_config_upgp", val);
	}

	public int getServConfigUpdateGapHour() {
		// Shares its key with setServConfigUpdateGap and returns 2 until that setter has run.
		return readInt("server_sp_config_upgp", 2);
	}

	/*联网刷新MLRcmd*/
	public void setServParamMlRcmdUpdateGap(int val) {
		saveInt("server_sp_mlrcmd_upgp", val);
	}

	public int getMlRcmdUpdateGapHour() {
		return readInt("server_sp_mlrcmd_upgp", 2);
	}

	/*联网更新黑名单的间隔*/
	public void setServParamBListUpdateGap(int val) {
		saveInt("server_sp_blist_upgp", val);
	}

	public int getBListUpdateGapHour() {
		return readInt("server_sp_blist_upgp", 6);
	}

	public void setDlVgEnalbe(int val) {
		saveInt("server_dl_vg_enable", val);
	}

	public boolean enableDlVg() {
		return readInt("server_dl_vg_enable", 0) == 1;
	}

	/**
	 * @return 分钟
	 */
	public int getDlVgLimitGapMin() {
		// Read from the key written by setDlVgLimitGap, defaulting to 60.
		return readInt("server_dl_vg_limit_gp", 60);
	}

	public void setDlVgLimitGap(int min) {
		saveInt("server_dl_vg_limit_gp", min);
	}

	/**
	 * 进入DL页的次数限制
	 *
	 * @return 返回的是具体次数
	 */
	public int getDlVgLimitEnterCt() {
		return readInt("server_dl_vg_limit_enter_ct", 2);
	}

	public void setDlVgLimitEnterCt(int ct) {
		saveInt("server_dl_vg_limit_enter_ct", ct);
	}

	/**
	 * 是否打开DL页面的Hint提示
	 */
	public boolean openDlVgHint() {
		return readInt("server_dl_vg_open_hint", 0) == 1;
	}

	public void setDlVgHintOpen(int open) {
		saveInt("server_dl_vg_open_hint", open);
	}

	/**
	 * 保存加密的JSON串
	 */
	public void setEncodeJsonString(String key, String json) {
		// Stores the text exactly as given, without encrypting it. readJson and readNestedJson
		// decrypt whatever is under a key, so callers pass already-encrypted JSON under the keys
		// those getters read, such as server_rwm_rules or server_rid_mp.
		saveString(key, json);
	}


	public int getToolbarGapMinute() {
		return readInt("server_tb_up_gp", 60);
	}

	public void setToolbarGapMinute(int gap) {
		saveInt("server_tb_up_gp", gap);
	}

	public int getToolbarCloseNtfGapMinute() {
		return readInt("server_tb_clsntf_gp", 60);
	}

	public void setToolbarCloseNtfGapMinute(int gap) {
		saveInt("server_tb_clsntf_gp", gap);
	}

	public boolean enableToolbarBlockNtf() {
		return readInt("server_tb_blntf_enable", 0) == 1;
	}

	public void setToolbarBlockNtfEnable(int enable) {
		saveInt("server_tb_blntf_enable", enable);
	}

	public int getNtfNoWifiGapMinute() {
		return readInt("server_ntfnowf_gp", 60);
	}

	public void setNtfNoWifiGapMinute(int gap) {
		saveInt("server_ntfnowf_gp", gap);
	}

	/**
	 * 耳机连续插拔检测的次数
	 *
	 * @return 默认为-1 ，不开启该策略
	 */
	public int getNtfHeadsetCount() {
		// The negative default keeps "never configured" distinct from any stored count of zero or
		// more.
		return readInt("server_hdst_ct", -1);
	}

	public void setNtfHeadsetCount(int count) {
		saveInt("server_hdst_ct", count);
	}

	/**
	 * 耳机连续插拔 间隔时间 (单位: 分钟)
	 *
	 * @return 默认为 0 ，不开启该策略
	 */
	public int getNtfHeadsetGapMinute() {
		return readInt("server_hdst_gp", 0);
	}

	public void setNtfHeadsetGapMinute(int min) {
		saveInt("server_hdst_gp", min);
	}

	/**
	 * 关闭的时候，耳机连续插拔状态延长时间（单位 s）
	 *
	 * @return 默认为10s
	 */
	public int getNtfHeadsetAtCloseTimeSecond() {
		return readInt("server_hdstatcls_time", 10);
	}

	public void setNtfHeadsetAtCloseTimeSecond(int count) {
		saveInt("server_hdstatcls_time", count);
	}

	/**
	 * 滑动开关
	 */

	public boolean enableSlide() {
		return readInt("server_sld_enable", 0) == 1;
	}

	public void setSlideEnable(int enable) {
		saveInt("server_sld_enable", enable);
	}

	public int getSlideLimitHour() {
		return readInt("server_sld_limit", 24);
	}

	public void setSlideLimit(int limit) {
		saveInt("server_sld_limit", limit);
	}

	/**
	 * 滑动空白广告开关
	 */
	public boolean enableSlideBlank() {
		return readInt("server_sld_blank_enable", 0) == 1;
	}

	public void setSlideBlankEnable(int enable) {
		saveInt("server_sld_blank_enable", enable);
	}

	/***
	 * 8x 滑动开关
	 */
	public boolean enableSlide8x() {
		// Defaults to 1, so this slide switch is on while unset, unlike the other slide switches,
		// which default to off.
		return readInt("server_sld8x_enable", 1) == 1;
	}

	public void setSlide8xEnable(int enable) {
		saveInt("server_sld8x_enable", enable);
	}

	/**
	 * RcmdWM 开关
	 */
	public boolean enableRcmdWM() {
		return readInt("server_rwm_enable", 0) == 1;
	}

	public void setRcmdWMEnable(int enable) {
		saveInt("server_rwm_enable", enable);
	}

	/**
	 * RcmdWM 统计开关
	 */
	public boolean enableRcmdWMStatistic() {
		return readInt("server_rwm_stic_enable", 0) == 1;
	}

	public void setRcmdWMStatisticEnable(int enable) {
		saveInt("server_rwm_stic_enable", enable);
	}

	public int getRcmdWMUseLimitMinute() {
		return readInt("server_rwm_use_limit", 60);
	}

	public void setRcmdWMUseLimit(int limit) {
		saveInt("server_rwm_use_limit", limit);
	}

	/**
	 * RcmdWM 限制（小时）
	 */
	public int getRcmdWMLimitHour() {
		return readInt("server_rwm_limit", 24);
	}

	public void setRcmdWMLimit(int limit) {
		saveInt("server_rwm_limit", limit);
	}

	public TimeWindow getRcmdWMTimeWindow() {
		// The raw string is kept as stored and handed to a new TimeWindow on every call. While
		// nothing is stored, the default window string is used.
		return new TimeWindow(readString("server_rwm_tz", "7:0,22:0"));
	}

	public void setRcmdWMTimeWindow(String timeWindow) {
		saveString("server_rwm_tz", timeWindow);
	}

	/**
	 * RcmdWM 规则
	 */
	public JSONObject getRcmdWMRules() {
		return readJson("server_rwm_rules");
	}

	/**
	 * SC Plist是否开启
	 */
	public boolean enableSoundcloudPlaylist() {
		return readInt("server_enable_scplist", 0) == 1;
	}

	public void setSoundcloudPlaylistEnable(int enable) {
		saveInt("server_enable_scplist", enable);
	}

	public int getExternalAmongGapMin() {
		return readInt("server_ex_amgp", 30);
	}

	public void setExternalAmongGapMin(int val) {
		saveInt("server_ex_amgp", val);
	}

	/**
	 * @return 解密的 server参数
	 */
	public JSONObject getExternalEnable() {
		// Returns the whole decrypted object and leaves reading its entries to the caller; null
		// means nothing usable is stored.
		return readJson("server_ex_enable");
	}

	public JSONObject getExternalLimitHours() {
		return readJson("server_ex_limit");
	}

	public JSONObject getExternalSelfGapMinutes() {
		return readJson("server_ex_slfgp");
	}

	/**
	 * @return 0 默认不启动该策略
	 */
	public int getExternalDelayFinishTime() {
		return readInt("server_ex_dlfintm", 0);
	}

	public void setExternalDelayFinishTime(int second) {
		saveInt("server_ex_dlfintm", second);
	}

	public JSONObject getIntersAdMainRules(Context context) {
		// Chooses between two stored rule sets: users that SettingsPrefs reports as updated get
		// server_inters_anmain_rules, and all others get server_inters_anmain_rk_rules. Each read
		// fails to null on its own, and the other set is never used as a fallback.
		final boolean isUpdatedUser = SettingsPrefs.getInstance(context).isUpdateUser();
		return isUpdatedUser ? readJson("server_inters_anmain_rules")
				: readJson("server_inters_anmain_rk_rules");
	}

	public JSONObject getIntersAdMainPriority() {
		return readJson("server_inters_main_pr");
	}

	/**
	 * 获取插屏融合是否开启
	 */
	public boolean enableNativeIntersAd() {
		return readInt("server_aniters_enable", 0) == 1;
	}


	public void setNativeIntersAdEnable(int val) {
		saveInt("server_aniters_enable", val);
	}

	/**
	 * @return 整型 -1，默认不重置
	 */
	public int getExternalRestartDay() {
		// Returns -1 while unset, keeping that case distinct from any stored non-negative day
		// count.
		return readInt("server_ex_rstatgp", -1);
	}

	public void setExternalRestartDay(int day) {
		saveInt("server_ex_rstatgp", day);
	}

	public int getExternalDelayFinishRate() {
		return readInt("server_ex_dlfinrt", 0);
	}

	public void setExternalDelayFinishRate(int val) {
		saveInt("server_ex_dlfinrt", val);
	}

	public JSONObject getPopAdRules() {
		return readJson("server_popan_rules");
	}

	public boolean enableSoundCloudDL() {
		return readInt("server_enable_sc_dl", 0) == 1;
	}

	public void setEnableSoundCloudDL(int enable) {
		saveInt("server_enable_sc_dl", enable);
	}

	public int getSoundCloudDlLimit() {
		// Read by isCanDownload as the limit passed to DateUtils; returns 24 until
		// setSoundCloudDlLimit stores a value.
		return readInt("server_sc_dl_limit", 24);
	}

	public void setSoundCloudDlLimit(int limit) {
		saveInt("server_sc_dl_limit", limit);
	}

	/**
	 * Artist Search
	 *
	 * @param ena 1 开启 Artist Search
	 */
	public void setArtistSearchEnable(int ena) {
		saveInt("server_enable_art_search", ena);
	}

	public boolean enableArtistSearch() {
		return readInt("server_enable_art_search", 0) == 1;
	}

	public boolean isOnlineTop3PlistFirstDaySwitchOn() {
		// Defaults to 1, so this switch reads as on until a different value is stored.
		return readInt("server_online_top3_plist_fd_switch", 1) == 1;
	}

	public void setOnlineTop3PlistFirstDaySwitch(int ena) {
		saveInt("server_online_top3_plist_fd_switch", ena);
	}

	public int getToolbarWfUpCount() {
		return readInt("server_tb_wfup_ct", 0);
	}

	public void setToolbarWfUpCount(int val) {
		saveInt("server_tb_wfup_ct", val);
	}

	/**
	 * initial <pre>"7:0,22:0"</pre>
	 */
	public TimeWindow getToolbarWfUpTimeWindow() {
		// Follows the same stored-string pattern as getRcmdWMTimeWindow but uses its own key, so
		// the two windows are set independently.
		return new TimeWindow(readString("server_tb_wfup_tz", "7:0,22:0"));
	}


	public void setToolbarWfUpTimeWindow(String val) {
		saveString("server_tb_wfup_tz", val);
	}

	public boolean isSearchMB() {
		return readInt("server_mb_search_enable", 0) == 1;
	}

	public void setSearchMB(int ena) {
		saveInt("server_mb_search_enable", ena);
	}

	/**
	 * Import youtube
	 *
	 * @param ena 1 开启 Import youtube
	 */
	public void setYoutubeImportEnable(int ena) {
		saveInt("server_impytb_enable", ena);
	}

	public boolean enableYoutubeImport() {
		// As with every switch here, only a stored 1 enables the feature, while the setter accepts
		// any int.
		return readInt("server_impytb_enable", 0) == 1;
	}
}
