package cloud.renbevo.free.music.player.app.network;

import org.json.JSONObject;

/**
 * Reads fields of the server's JSON answers, giving the default when the object is null or the
 * field is missing or of another type.
 */
public class JsonUtils {
    public static JSONObject getJSONObject(JSONObject json, String name) {
        return json == null ? null : json.optJSONObject(name);
    }

    public static int getInt(JSONObject json, String name, int defValue) {
        return json == null ? defValue : json.optInt(name, defValue);
    }

    public static long getLong(JSONObject json, String name, long defValue) {
        return json == null ? defValue : json.optLong(name, defValue);
    }

    public static String getString(JSONObject json, String name, String defValue) {
        return json == null ? defValue : json.optString(name, defValue);
    }
}
