/*
 * Static helpers for talking to a server: they gather install and device metadata into a
 * JSONObject, form-encode parameter maps, decode OkHttp response bodies with Gson, and issue plain
 * HttpURLConnection GET and POST calls. makeBasicParam4Json takes its values from getChannel,
 * getSubChannel, getCurrentTimeZone, pkgVersion and DeviceUtils.getDeviceModel, and
 * sendRequestFromOutside builds its body with getRequestData. The GET helpers catch every
 * exception and always return a string. The POST helper lets exceptions reach the caller. Apart
 * from the public log tag, the class holds no state.
 */
package cloud.renbevo.free.music.player.app.network;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class ApiClient {
    /**
     * Log tag used by parseResponse; it is public and not final, so any caller can change it.
     */
    public static String serverApiTag = "server_Api";

    /**
     * Resolves the channel by falling back through sources in order: the stored channel, then the
     * stored statistic source, then the manifest meta-data key "channel", then the literal
     * "empty". The result is never null or empty.
     */
    public static String getChannel(Context ctx){
        String ch = SettingsPrefs.getInstance(ctx).getChannel();
        if (TextUtils.isEmpty(ch)){
            ch = SettingsPrefs.getInstance(ctx).getStatisticFrom();
        }

        if (TextUtils.isEmpty(ch)){
            try {
                ApplicationInfo appInfo = ctx.getPackageManager()
                        .getApplicationInfo(ctx.getPackageName(),
                                PackageManager.GET_META_DATA);
                // When the manifest has no meta-data, metaData is null and this line throws; the
                // catch leaves ch empty, so the "empty" default below applies.
                ch = appInfo.metaData.getString("channel");
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(ch)){
            ch = "empty";
        }

        return ch;
    }

    /**
     * Passing false asks for the standard-time name, so the same short name is returned all year,
     * even while daylight saving is in effect.
     */
    public static String getCurrentTimeZone() {
        TimeZone tz = getTimeZone();
        return tz.getDisplayName(false, TimeZone.SHORT);
    }

    /**
     * Keys are appended as they are and only values are URL-encoded as UTF-8, so {"q": "a b&c"}
     * becomes "q=a+b%26c". Pairs follow the map's iteration order. Keys and values must be Strings
     * or the casts throw. The map must hold at least one entry, because with none the
     * trailing-character removal below is called with index -1 and throws.
     */
    public static String getRequestData(Map params) throws Exception {
        StringBuilder stringBuilder = new StringBuilder();
        for (Object o : params.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            stringBuilder.append((String) entry.getKey()).append("=").append(URLEncoder.encode((String) entry.getValue(), "UTF-8")).append("&");
        }
        // Removes the '&' left after the last pair.
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }

    public static String getSubChannel(Context ctx){
        return SettingsPrefs.getInstance(ctx).getSubCh();
    }

    public static TimeZone getTimeZone() {
        return TimeZone.getDefault();
    }

    /**
     * Fills the caller's object in place and returns true only if every put succeeded. If any step
     * throws, it returns false, and the keys already written stay in the object. A null action
     * leaves out the "action" key.
     */
    public static boolean makeBasicParam4Json(Context ctx, JSONObject jsonObject, String action, boolean isUseAid) {
        boolean retVal = false;
        String aid = "";

        try {
            if (action != null) {
                jsonObject.put("action", action);
            }

            jsonObject.put("pkg_name", ctx.getPackageName());
            jsonObject.put("timezone", getCurrentTimeZone());

            jsonObject.put("ver", ApiClient.pkgVersion(ctx));
            jsonObject.put("os_ver", Build.VERSION.RELEASE);

            // Reads the numeric id from the app's integer resource, not from the device.
            jsonObject.put("cid", ctx.getResources().getInteger(R.integer.cid));
            jsonObject.put("ch", getChannel(ctx));
            jsonObject.put("sub_ch", getSubChannel(ctx));

            // The Android ID is read in both branches. isUseAid only picks the key names and the
            // extra field: "aid" with "model_code", or "android_id" with "api_level".
            aid = Settings.Secure.getString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

            if (isUseAid) {
                jsonObject.put("aid", aid);
                jsonObject.put("model_code", DeviceUtils.getDeviceModel());
            } else {
                jsonObject.put("android_id", aid);
                jsonObject.put("api_level", Build.VERSION.SDK_INT);
            }

            retVal = true;
        } catch (Exception e3) {
            retVal = false;
            e3.printStackTrace();
        }
        return retVal;
    }

    /**
     * Returns null when the response is null, when the body cannot be read, or when Gson cannot
     * map the text to retClz. The body is consumed by string(), so the same ResponseBody cannot be
     * parsed a second time.
     */
    public static <T> T parseResponse(ResponseBody response, Class<T> retClz) {

        T retObj = null;

        if (response != null) {
            String content = null;
            // response body
            try {
                content = response.string();

                Logger.debug(serverApiTag,"parseResponse:" + (response == null ? "null" : content));

            } catch (IOException e1) {
                e1.printStackTrace();
            }

            // parse response
            if (content != null) {
                Gson gson = new Gson();
                try {
                    retObj = gson.fromJson(content, retClz);
                } catch (Exception e11) {
                    e11.printStackTrace();
                }
            }
        }

        return retObj;
    }

    /**
     * Returns the manifest versionCode, or 0 if the package lookup fails.
     */
    public static int pkgVersion(Context context) {
        int verCode = 0;
        try {
            PackageManager mgr = context.getPackageManager();
            PackageInfo info = mgr.getPackageInfo(context.getPackageName(), 0);
            verCode = info.versionCode;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return verCode;
    }

    /**
     * Returns the response with line breaks removed, because readLine strips them and the lines
     * are joined with no separator. On any failure it returns "" or whatever was read before the
     * failure. Both timeouts are 10 seconds.
     */
    public static String sendGet(String url) {
        String result = "";
        BufferedReader in = null;
        try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            URLConnection connection = realUrl.openConnection();
            // 设置通用的请求属性
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            // 建立实际的连接
            connection.connect();
            in = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Unlike sendGet, it sends only the headers in aMap, with 5-second timeouts. On failure it
     * does not return the body. It returns a keyword taken from the exception message instead.
     */
    public static String sendGetByHeaderMap(Map aMap, String url) {
        String result = "";
        BufferedReader in = null;
        try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            URLConnection connection = realUrl.openConnection();
            // 设置通用的请求属性
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(5000);

            Iterator iterator = aMap.entrySet().iterator();
            while (iterator.hasNext()) {
                // Every entry is cast to String pairs, so aMap must hold only String keys and
                // values.
                Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }

            // 建立实际的连接
            connection.connect();
            in = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                result += line;
            }
        }catch (Exception e) {

            // The substring checks run in order and the first match wins. For example, a message
            // containing "Rate limit" gives "limit". A null or empty message leaves result as it
            // was, which is usually "".
            String errorMessage = e.getMessage();
            if (!TextUtils.isEmpty(errorMessage)){
                if (errorMessage.toLowerCase().contains("limit")) {
                    result = "limit";

                } else if (errorMessage.toLowerCase().contains("unauthorized")) {
                    result = "unauthorized";

                } else if (errorMessage.toLowerCase().contains("time out")) {
                    result = "time out";

                } else {
                    result = "other";
                }
            }


            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return result;
    }
    
    /**
     * Stops at the first line of the page that contains the marker and returns only that line. It
     * returns "" if no line contains it or if the request fails.
     */
    public static String sendGetFromYoutubeWebWesite(String url) {
        String result = "";
        BufferedReader in = null;
        try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            URLConnection connection = realUrl.openConnection();

            connection.setReadTimeout(5000);
            connection.setConnectTimeout(5000);
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            connection.connect();
            in = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                if (line.contains("url_encoded_fmt_stream_map")) {
                    result = line.replace("\\u0026", "&");
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Sends aMap as an application/x-www-form-urlencoded POST body. Unlike the GET helpers, it
     * passes every exception up to the caller, including the one getRequestData throws for an
     * empty map.
     */
    public static String sendRequestFromOutside(Map aMap, String url) throws Exception {
        String result = null;
        URL reqUrl = new URL(url);
        HttpURLConnection httpURLConnection = (HttpURLConnection) reqUrl.openConnection();
        httpURLConnection.setDoInput(true);
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setUseCaches(false);
        httpURLConnection.setInstanceFollowRedirects(true);
        httpURLConnection.setRequestProperty("Content-type",
                "application/x-www-form-urlencoded");
        httpURLConnection.setRequestProperty("Accept", "text/plain");
        httpURLConnection.setConnectTimeout(10000);
        httpURLConnection.setReadTimeout(10000);
        httpURLConnection.connect();

        // The body must be written and closed before getInputStream, which completes the exchange
        // and reads the reply.
        BufferedWriter requestDataWriter = new BufferedWriter(new OutputStreamWriter(httpURLConnection.getOutputStream()));
        requestDataWriter.write(getRequestData(aMap));
        requestDataWriter.flush();
        requestDataWriter.close();

        BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
        StringBuilder stringBuilder = new StringBuilder();
        while (true) {
            String line = reader.readLine();
            if (line == null) {
                break;
            }
            // Each line gets "\n" appended, so a non-empty result always ends with a newline.
            stringBuilder.append(line).append("\n");
        }
        reader.close();
        httpURLConnection.disconnect();

        result = stringBuilder.toString();

        return result;
    }
}
