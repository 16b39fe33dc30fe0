package com.lantavan.tools.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import cloud.renbevo.free.music.player.app.network.DeviceUtils;

import com.lantavan.tools.monitor.CallBackRegistry;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestUtils {

    private static String getTimeZoneId() {
        TimeZone tz = TimeZone.getDefault();
        return tz.getID();
    }

    @SuppressLint("HardwareIds")
    public static JSONObject getBasicParam(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("aid", Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID));
            jsonObject.put("cid", CallBackRegistry.getServerParameterCallBack().getClientId());
            jsonObject.put("tz", getTimeZoneId());
            int versionCode = 1;
            try {
                versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (Exception exception) {
            }
            jsonObject.put("c_ver", versionCode);
            jsonObject.put("o_ver", DeviceUtils.getOSVersion());
            jsonObject.put("m_code", Build.MODEL);
            jsonObject.put("ch", getChannel());
            jsonObject.put("pkg_name", context.getPackageName());
            jsonObject.put("sub_ch",getSubChannel(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static String getChannel() {
        return "";
    }

    public static String getSubChannel(Context context) {
        return PreferenceUtils.getString(context, "sub_ch", "");
    }

    public static Call makeHttpRequest(String url, Map<String, Object> params, Callback callBack) {

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        FormBody.Builder formBuilder = new FormBody.Builder();
        for (String key : params.keySet()) {
            formBuilder.add(key, params.get(key).toString());
        }
        FormBody formBody = formBuilder.build();

        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        Call call = client.newCall(request);
        call.enqueue(callBack);
        return call;
    }

}
