/*
 * Reports usage statistics to servers. Notification show and click events go out through an
 * asynchronous service call as signed JSON. A failed or unparseable reply adds one to a per-event
 * counter in shared preferences, and uploadNotification later replays each counter on the
 * single-thread worker. Separately, sendMainData and sendBaseData post a signed device report at
 * most once per day, tracked by a stored day number and guarded by in-flight flags that postData
 * clears when it ends.
 */
package cloud.renbevo.free.music.player.app.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.model.SerializableHolder;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StatisticManager {
    public static final String tag = ApiClient.serverApiTag + "_statistic";

    /**
     * Any action name containing click_ maps to 2 and every other name to 1, which is how replayed
     * counters regain the action type they were recorded with.
     */
    private static int getActionTypeCode(String action) {
        // 1 show
        // 2 click
        return action.contains("click_") ? 2 : 1;
    }

    /**
     * Marks new_user as 1 only when a first launch time is recorded, the new-user preference is
     * still set, and under 86,400,000 ms (24 hours) have passed; a first launch 23 hours ago gives
     * 1, one 25 hours ago gives 0.
     */
    private static void putNewUserFlag(Context context, JSONObject box) throws JSONException {
        SettingsPrefs prefs = SettingsPrefs.getInstance(context);
        long firstLaunchTime = prefs.getFirstLaunchTime();
        if (firstLaunchTime == 0 || !prefs.isNewUser() || System.currentTimeMillis() - firstLaunchTime >= 86400000) {
            box.put("new_user", 0);
        } else {
            box.put("new_user", 1);
        }
    }

    /**
     * One thread runs queued show reports and replays in submission order, keeping the caller's
     * thread free.
     */
    private static ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * The pending count is read once, so a count of 3 sends three posts. Each successful reply
     * rereads the counter and writes it back less one, so three successes leave 0 while failures
     * leave it unchanged. Synchronized on the class so two replay loops don't run together.
     */
    private static synchronized void resendPendingNotifications(final Context context, final SharedPreferences sp, final SharedPreferences.Editor editor, final String actionName) {
        for(int pending = sp.getInt(actionName, 0); pending > 0; pending--) {
            postNotifyData(context, getActionTypeCode(actionName), actionName, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    SerializableHolder holder = ApiClient.parseResponse(response.body(), SerializableHolder.class);
                    if (holder != null) {
                        int pending = sp.getInt(actionName, 0);
                        editor.putInt(actionName, pending - 1);
                        editor.commit();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Read-modify-write with commit, so the new count is on disk before returning; the key is the
     * event name, which is what resendPendingNotifications reads back.
     */
    private static void incrementPendingCount(Context context, String actionName) {
        SharedPreferences sp = context.getSharedPreferences("wifiAcceleration", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(actionName, sp.getInt(actionName, 0) + 1);
        editor.commit();
    }

    /**
     * Replays the stored counters for five show names and five click names; a name missing from
     * this list is never retried even if its counter grows.
     */
    public static void uploadNotification(final Context context) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = context.getSharedPreferences("wifiAcceleration", Context.MODE_PRIVATE);
                final SharedPreferences.Editor editor = sp.edit();
                resendPendingNotifications(context, sp, editor, "show_notification_favorite");
                resendPendingNotifications(context, sp, editor, "show_notification_recently_played");
                resendPendingNotifications(context, sp, editor, "show_notification_hot_keyword");
                resendPendingNotifications(context, sp, editor, "show_notification_download_music");
                resendPendingNotifications(context, sp, editor, "show_notification_listen_music");

                resendPendingNotifications(context, sp, editor, "click_notification_favorite");
                resendPendingNotifications(context, sp, editor, "click_notification_recently_played");
                resendPendingNotifications(context, sp, editor, "click_notification_download_music");
                resendPendingNotifications(context, sp, editor, "click_notification_listen_music");
                resendPendingNotifications(context, sp, editor, "click_notification_hot_keyword");
            }
        });
    }

    /**
     * Reports a show event; a failed call or an unparseable response adds one to the pending count
     * so uploadNotification retries it.
     */
    public static void postShowNotification(final Context context, final String name) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                    postNotifyData(context, 1, name, new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            SerializableHolder holder = ApiClient.parseResponse(response.body(), SerializableHolder.class);
                            if (holder == null) {
                                incrementPendingCount(context, name);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            incrementPendingCount(context, name);
                        }
                    });
            }
        });
    }

    /**
     * With limit ad tracking on, gaid is empty and ad_tracking false; any failure of the lookup
     * gives the same values, so both fields are still written.
     */
    protected static void putGaid(Context context, JSONObject bundle) throws JSONException {
        try {
            AdvertisingIdHelper.AdInfo adInfo = AdvertisingIdHelper.getAdvertisingIdInfo(context);
            final boolean isLAT = adInfo.isLimitAdTrackingEnabled();
            bundle.put("gaid", !isLAT ? adInfo.getId() : "");
            bundle.put("ad_tracking", !isLAT);
        } catch (Exception ignored) {
            bundle.put("gaid", "");
            bundle.put("ad_tracking", false);
        }
    }

    /**
     * Sends only when the basic parameters are filled in. The signature is the MD5 of a fixed
     * prefix plus the JSON string, computed after every field is set, so it covers exactly the
     * data string sent; any new field must be added before it. An exception here is only logged
     * and the callback never runs, so such an event is not counted as pending.
     */
    public static void postNotifyData(Context context, int actionType, final String type, Callback<ResponseBody> callback) {
        final JSONObject reqData = new JSONObject();
        Logger.d(tag, "postNofityData " + type);
        try {
            if (ApiClient.makeBasicParam4Json(context, reqData, "notification_static", false)) {
                reqData.put("action_type", actionType);     //1, show; 2, click
                reqData.put("notification_type", type);
                reqData.put("client", context.getResources().getInteger(R.integer.cid));
                putGaid(context, reqData);
                String sig = MiscUtils.MD5Encode("SIGNATURE_SALT_PLACEHOLDER" + reqData.toString());

                Map<String, Object> params = new HashMap<>();
                params.put("data", reqData.toString());
                params.put("v", sig);
                cloud.renbevo.free.music.player.app.api.ApiClient.getNotifiStatisticUrlService().getPortalApiCall(params).enqueue(callback);
            }
        } catch (Exception e) {
            Logger.e(tag, "postNofityData exception: " + e.getMessage());
        }
    }

    /**
     * Runs on the caller's thread rather than the worker and ignores an empty type; as with show
     * events, a failed or unparseable reply adds to the pending counter for this type.
     */
    public static void statisticsNotificationClick(final String type, final Context context) {
        if(!TextUtils.isEmpty(type)) {
            postNotifyData(context, 2, type, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    SerializableHolder serializableHolder = ApiClient.parseResponse(response.body(), SerializableHolder.class);
                    if(serializableHolder==null)
                    {
                        incrementPendingCount(context, type);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    incrementPendingCount(context, type);
                }
            });
        }
    }


    /**
     * Set while a report of that kind is in flight so repeated calls return early; postData clears
     * them when it finishes, whatever the outcome.
     */
    private static boolean mainSending = false;
    private static boolean baseSending = false;

    public static void sendMainData(Context baseContext) {
        sendData(baseContext, true);
    }

    public static void sendBaseData(Context baseContext) {
        sendData(baseContext, false);
    }

    /**
     * Main data maps to postData type 0 and base data to type 1. A stored day of 0 means no report
     * has succeeded yet, so the thread first waits 15 seconds.
     */
    public static void sendData(Context baseContext, boolean mainData) {
        final SettingsPrefs prefs = SettingsPrefs.getInstance(baseContext);

        int statisticUsedDay;
        if (mainData) {
            statisticUsedDay = prefs.getStatisticUsedDay();
        } else {
            statisticUsedDay = prefs.getStatisticUsedDayBase();
        }

        //如果是今天，就不需要了
        if (statisticUsedDay == DateUtils.getTodayDayInYearGMT8()) {
            return;
        }

        // The flag is set before the thread starts, so a second call made before postData ends
        // returns here.
        if (mainData) {
            if (mainSending) {
                return;
            } else {
                mainSending = true;
            }
        } else {
            if (baseSending) {
                return;
            } else {
                baseSending = true;
            }
        }

        final boolean main = mainData;
        final int day = statisticUsedDay;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (day == 0) {
                    SystemClock.sleep(15 * 1000);
                }
                // Uses the application instance rather than the passed context.
                postData(ApplicationEx.getInstance(), main ? 0 : 1);
            }
        }).start();
    }

    /**
     * Builds the device report for type 0 (main), 1 (base) or 2 (aid_sig_ch), signs it and posts
     * it synchronously, so it must run off the main thread, as sendData arranges.
     */
    public static void postData(Context context, int type) {
        JSONObject obj = new JSONObject();
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            SettingsPrefs prefs = SettingsPrefs.getInstance(context);
            obj.put("aid", android_id);
            obj.put("sub_ch", prefs.getSubCh());
            String ch = ApiClient.getChannel(context);
            obj.put("ch", ch);
            // The source label is fixed on first use: the channel, or the word empty when there is
            // no channel, is saved and reused by every later report.
            String from = prefs.getStatisticFrom();
            if (TextUtils.isEmpty(from)) {
                from = TextUtils.isEmpty(ch) ? "empty" : ch;
                prefs.setStatisticFrom(from);
            }
            obj.put("from", from);
            String referrer = prefs.getReferrer();
            if (!TextUtils.isEmpty(referrer)) {
                obj.put("referrer", referrer);
            }

            if (type == 0 || type == 2) {
                try {
                    AdvertisingIdHelper.AdInfo adInfo = AdvertisingIdHelper.getAdvertisingIdInfo(context);
                    final boolean isLAT = adInfo.isLimitAdTrackingEnabled();
                    obj.put("gaid", !isLAT ? adInfo.getId() : "");
                    obj.put("ad_tracking", !isLAT);
                } catch (Exception ignored) {
                    obj.put("gaid", "");
                    obj.put("ad_tracking", false);
                }
            }

            if (type == 0) {
                obj.put("type", "aid_sig");
                putNewUserFlag(context, obj);
            } else if (type == 2) {
                obj.put("type", "aid_sig_ch");
            } else {
                obj.put("type", "aid_sig_base");
            }

            obj.put("client", context.getResources().getInteger(R.integer.cid));
            try {
                obj.put("ver", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            obj.put("model", DeviceUtils.getDeviceModel());
            obj.put("osver", DeviceUtils.getOSVersion());

            // Runs for every type and writes gaid and ad_tracking again, replacing what the block
            // above set.
            putGaid(context, obj);
            // The signature is the MD5 of this prefix plus the exact data string, and is sent
            // alongside it as sig.
            final String pre = "SIGNATURE_SALT_PLACEHOLDER";
            String sig = MiscUtils.MD5Encode(pre + obj.toString());

            FormBody requestBody = new FormBody.Builder()
                    .add("data", obj.toString())
                    .add("sig", sig)
                    .build();

            Request request = new Request.Builder()
                    .url("http://stats.example/api.php")
                    .post(requestBody)
                    .build();

            OkHttpClient client = new OkHttpClient();
            okhttp3.Response response = client.newCall(request).execute();
            // Only an HTTP success whose body is exactly 0 counts. It stores today's GMT+8 day so
            // sendData skips until the day changes, and type 0 also clears the new-user flag; type
            // 2 stores nothing.
            if (response.isSuccessful()) {
                if (response.body().string().equals("0")) {
                    if (type == 0) {
                        prefs.setNewUser(false);
                        prefs.setStatisticUsedDay(DateUtils.getTodayDayInYearGMT8());
                    } else if (type == 1) {
                        prefs.setStatisticUsedDayBase(DateUtils.getTodayDayInYearGMT8());
                    };
                }
            }
            response.body().close();
        } catch (Exception e) {

        }

        // Reached after any exception too, since the catch above swallows it, so a failed attempt
        // can be retried on the next call.
        if (type == 0) {
            mainSending = false;
        } else if (type == 1) {
            baseSending = false;
        };
    }
}
