/*
 * Shows a two-column grid of online play-show themes. Before each request, ThemeSyncManager is
 * initialised with the current language, channel and sub-channel. The OnlineThemeRepository
 * callback then refills the list shared with OnlineThemeAdapter. Tapping an item opens its detail
 * screen with the theme and its position. FileEntry and SettingsItem events from EventBus reload
 * the list. When the screen is launched with from_tool_bar set, destroying it navigates to the
 * main screen.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.adapter.OnlineThemeAdapter;
import cloud.renbevo.free.music.player.app.callback.MusicMenuListener;
import cloud.renbevo.free.music.player.app.config.OnlineThemeRepository;
import cloud.renbevo.free.music.player.app.event.FileEntry;
import cloud.renbevo.free.music.player.app.event.SettingsItem;
import cloud.renbevo.free.music.player.app.network.ApiClient;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.LocaleManager;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;

import com.flurry.android.FlurryAgent;
import com.remote.onlinethemes.api.ThemeSyncManager;
import com.remote.onlinethemes.theme.OnlineTheme;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayShowActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private List<OnlineTheme> themes;
    private OnlineThemeAdapter themeAdapter;

    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    private void initAdapter() {
        // Clears the play-show wave flag in settings when the screen is opened.
        SettingsPrefs.getInstance(this).setPlayShowShowWave(false);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        themes = new ArrayList<>();
        themeAdapter = new OnlineThemeAdapter(this, themes);
        recyclerView.setAdapter(themeAdapter);
        loadThemes();
    }

    private void loadThemes() {
        String channel = ApiClient.getChannel(this);
        String subChannel = ApiClient.getSubChannel(this);
        // This runs on every load, including reloads triggered by events, so the current language
        // is picked up each time.
        ThemeSyncManager.getInstance().init(ApplicationEx.getInstance(), LocaleManager.get().getLanguage(), channel, subChannel, "https://themes.example/api.php", OnlineThemeRepository.cacheDuration, false);
        OnlineThemeRepository.getInstance(getApplication()).getAllPlayShowList(new OnlineThemeRepository.ThemeListCallback() {
            @Override
            public void onListLoad(List<OnlineTheme> data) {
                // The list is refilled in place because the adapter holds this same list object.
                themes.clear();
                themes.addAll(data);
                themeAdapter.notifyDataSetChanged();
            }
        });
    }

    private void bindListeners() {
        findViewById(R.id.back).setOnClickListener(this);
        themeAdapter.setOnItemClickListener(new MusicMenuListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                // The clicked position is used directly as an index into the list the adapter
                // displays.
                ActivityNavigator.toPlayShowDetailActivity(PlayShowActivity.this, themes.get(position), position);
            }

            @Override
            public void onMusicMenu(int position, Object data) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.translucentStatusBar(this);
        setContentView(R.layout.activity_play_show);
        findViews();
        initAdapter();
        bindListeners();
        // Registering after the adapter exists ensures an incoming event can call loadThemes on a
        // ready list.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The extra defaults to false, so a normal launch does not go back to the main screen.
        boolean fromToolbar = getIntent().getBooleanExtra("from_tool_bar", false);
        if (fromToolbar) {
            ActivityNavigator.toMain(this, true);
        }
        unregisterEvent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileEntry event) {
        loadThemes();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SettingsItem themeItem) {
        loadThemes();
    }

    /**
     * Keeps the display event to once per activity instance, not once per resume.
     */
    private boolean reportedShown = false;
    @Override
    protected void onResume() {
        if (!reportedShown) {
            reportedShown = true;
            FlurryAgent.logEvent("播放秀列表-展示");
        }
        super.onResume();
    }

}
