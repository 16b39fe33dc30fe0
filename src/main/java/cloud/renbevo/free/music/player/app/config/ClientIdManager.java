package cloud.renbevo.free.music.player.app.config;

import android.app.AlarmManager;
import android.content.Context;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.network.Logger;
import cloud.renbevo.free.music.player.app.network.ApiClient;
import cloud.renbevo.free.music.player.app.network.SignUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientIdManager {

    private static ClientIdManager sInstance;

    private boolean requesting = false;

    public static long refreshIntervalMs = 2 * AlarmManager.INTERVAL_HOUR;

    private void requestClientId(final Context context, final boolean disable, final String clientId, final int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> paramMap = new HashMap<>();
                JSONObject paramJsonObject = new JSONObject();
                String cmd;
                if (!disable) {
                    cmd = "get_client_id";
                } else {
                    cmd = "disable_client_id";
                    try {
                        paramJsonObject.put("client_id", clientId);
                        paramJsonObject.put("type", type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    if (ApiClient.makeBasicParam4Json(context, paramJsonObject, cmd, true)) {
                        paramMap.put("data", paramJsonObject.toString());
                        paramMap.put("sig", SignUtils.signMD5(paramJsonObject.toString()));
                        String getClientIdResponse = ApiClient.sendRequestFromOutside(paramMap, "http://config-server.example/api.php");
                        SettingsPrefs.getInstance(ApplicationEx.getInstance()).setLastGetClientIdFromServerTime(System.currentTimeMillis());
                        Logger.d("clientIdtag", getClientIdResponse);
                        JSONObject jo = new JSONObject(getClientIdResponse);
                        String newClientId = jo.getJSONObject("data").getString("client_id");
                        Logger.d("clientIdtag", newClientId);
                        SettingsPrefs.getInstance(ApplicationEx.getInstance()).setClientId(newClientId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!disable) {
                    synchronized (ClientIdManager.this) {
                        requesting = false;
                    }
                }
            }
        }).start();
    }

    public static String getClientId(Context applicationContext) {
        return SettingsPrefs.getInstance(applicationContext).getClientId();
    }

    public static synchronized ClientIdManager getInstance() {
        if (sInstance == null) {
            sInstance = new ClientIdManager();
        }
        return sInstance;
    }

    public synchronized void getClientIdFromServer(Context context, boolean force) {
        Logger.d("clientIdtag", "beforeCharge");
        long currentTime = System.currentTimeMillis();
        long lastRequestTimeMs = SettingsPrefs.getInstance(context).getLastGetClientIdFromServerTime();
        if ((currentTime - lastRequestTimeMs >= refreshIntervalMs || force) && !requesting) {
            requesting = true;
            requestClientId(context, false, "", -1);
            Logger.d("clientIdtag", "start getClientIdServer");
        }
    }

    public synchronized void sendErrorClientIdToServerAndGetNew(Context context, String clientId, int type) {
        Logger.d("clientIdtag", "beforeSCharge");
        requestClientId(context, true, clientId, type);
    }

}
