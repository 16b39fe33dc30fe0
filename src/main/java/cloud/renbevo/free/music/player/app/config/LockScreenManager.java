package cloud.renbevo.free.music.player.app.config;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.activity.PlayLockActivity;
import cloud.renbevo.free.music.player.app.activity.RecommendLockActivity;
import cloud.renbevo.free.music.player.app.beans.ScheduledPlaylist;
import cloud.renbevo.free.music.player.app.event.ScreenState;
import cloud.renbevo.free.music.player.app.music.utils.PlayStatusUtil;
import cloud.renbevo.free.music.player.app.network.DateUtils;
import cloud.renbevo.free.music.player.app.network.KeyguardUtils;
import cloud.renbevo.free.music.player.app.network.OnlineApi;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;

import com.google.gson.Gson;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Opens the lock screens when the screen goes off, and shows the scheduled recommend window.
 * While music plays the play lock screen is shown; otherwise the recommend lock screen, at most
 * once a day, with the first cached recommended playlist. Each switch is a user setting.
 */
public class LockScreenManager {
    private static LockScreenManager instance;
    private Context context;

    private LockScreenManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Creates the manager and starts listening for screen events; unregister stops it.
     */
    public static LockScreenManager initInstance(Context context) {
        if (instance == null) {
            instance = new LockScreenManager(context);
        }
        if (!EventBus.getDefault().isRegistered(instance)) {
            EventBus.getDefault().register(instance);
        }
        return instance;
    }

    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventScreen(ScreenState state) {
        if (state.isScreenOn()) {
            return;
        }
        SettingsPrefs prefs = SettingsPrefs.getInstance(context);
        if (PlayStatusUtil.isMusicPlaying()) {
            if (prefs.isPlaylockOpen()) {
                Intent intent = new Intent(context, PlayLockActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else if (prefs.isRecommendPlaylistlockOpen() && !DateUtils.isSameToady(prefs.getLastShowRecommendLockTime())) {
            try {
                JSONArray recommendList = new JSONArray(prefs.getRecommendPlaylistJson());
                if (recommendList.length() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("homebean", OnlineApi.objectToRecommendHomeBean(recommendList.getJSONObject(0)));
                    Intent intent = new Intent(context, RecommendLockActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("bundle", bundle);
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks in the stored window playlists ("data" of the server answer) for the one scheduled for
     * this week day (Calendar numbering, Sunday is 1) and hour, loads its songs and shows the
     * recommend window. Nothing is shown when the window is switched off, outside the server's
     * time window, within the server's hours since the last window, within its minutes since the
     * app was last used, or while the app is open. The window is shown as an overlay; on a locked
     * screen it is left to the application, which opens it as a screen on the unlock.
     */
    public static void requestWindowJson(final Context context) {
        ServerConfig config = ServerConfig.getInstance(context);
        final SettingsPrefs prefs = SettingsPrefs.getInstance(context);
        long now = System.currentTimeMillis();
        if (!config.enableRcmdWM() || !config.getRcmdWMTimeWindow().isInTime(now)
                || now - prefs.getLastShowRecommendPlaylistWindowTime() < config.getRcmdWMLimitHour() * 60 * 60 * 1000L
                || now - prefs.getKeyLastUseAppTime() < config.getRcmdWMUseLimitMinute() * 60 * 1000L
                || !AppStateTracker.isAllBackground()) {
            return;
        }
        final ScheduledPlaylist playlist = findScheduledPlaylist(prefs.getRecommendPlaylistWindowJson(), now);
        if (playlist == null) {
            return;
        }
        OnlineApi.getOnlineListDetailJson(context, playlist.getId(), new OnlineApi.ResultCallback() {
            @Override
            public void onBack(final String result) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        prefs.setRecommendPlaylistDetailWindowJson(result);
                        prefs.setRecommendPlaylistDetailWindowJsonDay(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
                        prefs.setLastShowRecommendPlaylistWindowTime(System.currentTimeMillis());
                        showWindow(context, playlist);
                    }
                });
            }

            @Override
            public void onError() {
            }
        });
    }

    private static void showWindow(Context context, ScheduledPlaylist playlist) {
        if (KeyguardUtils.isKeyguardLocked(context) && ApplicationEx.getInstance() != null) {
            Intent intent = new Intent();
            intent.putExtra("is_intent_of_wn", true);
            intent.putExtra("playlist_youtube_reminder_bean", playlist);
            ApplicationEx.getInstance().setLockIntent(intent);
        } else {
            RecommendWindow.build(playlist).showView();
        }
    }

    /**
     * Returns null when the JSON is empty or unreadable or no playlist is due now.
     */
    private static ScheduledPlaylist findScheduledPlaylist(String windowJson, long now) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        try {
            JSONArray data = new JSONObject(windowJson).getJSONArray("data");
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                ScheduledPlaylist playlist = gson.fromJson(data.getJSONObject(i).toString(), ScheduledPlaylist.class);
                if (playlist.getWeekDay() == calendar.get(Calendar.DAY_OF_WEEK)
                        && playlist.getHour() == calendar.get(Calendar.HOUR_OF_DAY)) {
                    return playlist;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
