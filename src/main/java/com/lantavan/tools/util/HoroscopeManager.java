package com.lantavan.tools.util;

import android.content.Context;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.network.MiscUtils;

import com.lantavan.tools.callback.ResultCallBack;
import com.lantavan.tools.model.HoroscopeData;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HoroscopeManager {

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    private static HoroscopeManager instance;

    private SimpleDateFormat dayFormat;

    private HoroscopeManager() {
        dayFormat = new SimpleDateFormat("EEE d,yyyy", Locale.ENGLISH);
    }

    public static HoroscopeManager getInstance() {
        if (instance == null) {
            instance = new HoroscopeManager();
        }
        return instance;
    }

    public HoroscopeData getHoroscopeData(Context context, int position) {
        HoroscopeData data = null;
        switch (position) {
            case 0:
                String signName0 = context.getResources().getString(R.string.aries);
                String signTime0 = context.getResources().getString(R.string.time03);
                data = new HoroscopeData(signName0, signTime0, R.drawable.ic_choose_aries);
                break;
            case 1:
                String signName1 = context.getResources().getString(R.string.taurus);
                String signTime1 = context.getResources().getString(R.string.time04);
                data = new HoroscopeData(signName1, signTime1, R.drawable.ic_choose_taurus);
                break;
            case 2:
                String signName2 = context.getResources().getString(R.string.gemini);
                String signTime2 = context.getResources().getString(R.string.time05);
                data = new HoroscopeData(signName2, signTime2, R.drawable.ic_choose_gemini);
                break;
            case 3:
                String signName3 = context.getResources().getString(R.string.cancer);
                String signTime3 = context.getResources().getString(R.string.time06);
                data = new HoroscopeData(signName3, signTime3, R.drawable.ic_choose_cancer);
                break;
            case 4:
                String signName4 = context.getResources().getString(R.string.leo);
                String signTime4 = context.getResources().getString(R.string.time07);
                data = new HoroscopeData(signName4, signTime4, R.drawable.ic_choose_leo);
                break;
            case 5:
                String signName5 = context.getResources().getString(R.string.virgo);
                String signTime5 = context.getResources().getString(R.string.time08);
                data = new HoroscopeData(signName5, signTime5, R.drawable.ic_choose_virgo);
                break;
            case 6:
                String signName6 = context.getResources().getString(R.string.libra);
                String signTime6 = context.getResources().getString(R.string.time09);
                data = new HoroscopeData(signName6, signTime6, R.drawable.ic_choose_libra);
                break;
            case 7:
                String signName7 = context.getResources().getString(R.string.scorpio);
                String signTime7 = context.getResources().getString(R.string.time10);
                data = new HoroscopeData(signName7, signTime7, R.drawable.ic_choose_scorpio);
                break;
            case 8:
                String signName8 = context.getResources().getString(R.string.sagittarius);
                String signTime8 = context.getResources().getString(R.string.time11);
                data = new HoroscopeData(signName8, signTime8, R.drawable.ic_choose_sagittarius);
                break;
            case 9:
                String signName9 = context.getResources().getString(R.string.capricorn);
                String signTime9 = context.getResources().getString(R.string.time12);
                data = new HoroscopeData(signName9, signTime9, R.drawable.ic_choose_capricorn);
                break;
            case 10:
                String signName10 = context.getResources().getString(R.string.aquarius);
                String signTime10 = context.getResources().getString(R.string.time01);
                data = new HoroscopeData(signName10, signTime10, R.drawable.ic_choose_aquarius);
                break;
            case 11:
                String signName11 = context.getResources().getString(R.string.pisces);
                String signTime11 = context.getResources().getString(R.string.time02);
                data = new HoroscopeData(signName11, signTime11, R.drawable.ic_choose_pisces);
                break;
        }
        return data;
    }

    public void getTodayHoroscope(Context context, String zodiacSign, final ResultCallBack callback) {
        requestHoroscope(context, zodiacSign, "daily", 0, callback);
    }

    public void getTomorrowHoroscope(Context context, String zodiacSign, final ResultCallBack callback) {
        requestHoroscope(context, zodiacSign, "daily", 1, callback);
    }

    public String getTodayTimeString() {
        Date today = new Date();
        String todayString = dayFormat.format(today);
        return todayString;
    }

    public String getTomorrowTimeString() {
        Date tomorrow = new Date(System.currentTimeMillis() + 1000 * 60 * 60 * 24);
        String tomorrowString = dayFormat.format(tomorrow);
        return tomorrowString;
    }

    private void requestHoroscope(Context context, String zodiacSign, String dateType, int offset, final ResultCallBack callback) {
        try {
            JSONObject jsonObject = RequestUtils.getBasicParam(context);
            jsonObject.put("name", zodiacSign);
            jsonObject.put("action", "get_horoscope_data");
            jsonObject.put("date_type", dateType);
            jsonObject.put("offset", offset);
            jsonObject.put("date_string", dateFormat.format(System.currentTimeMillis()));

            Map<String, Object> params = new HashMap<>();
            String data = jsonObject.toString();
            params.put("data", data);
            String sig = MiscUtils.MD5Encode(String.format("<SIGN_SALT>%s", data));
            params.put("sig", sig);
            RequestUtils.makeHttpRequest("http://service.example/api.php", params, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    if (callback != null) {
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            JSONObject status = resultJson.getJSONObject("status");
                            if (status != null) {
                                int code = status.getInt("code");
                                if (code == 0) {
                                    JSONObject data = resultJson.getJSONObject("data");
                                    if (data != null) {
                                        String content = data.getString("content");
                                        callback.onSuccess(content);
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        callback.onFailed();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
