/*
 * Runs one search query against two fragments shown as pager tabs: an online SearchFragment in
 * mode 1 and a SearchFragment2 in module 1. It also keeps the radio tabs and the pager in step.
 * onCreate builds the views and fragments and hands them to the pager. It loads the search
 * blacklist from saved settings and then from the network, and if the intent carries a title it
 * searches for it once onCreate has finished. doSearch records the query in history, hides the
 * keyboard and passes the same query string to both fragments. A ProgressState event refreshes the
 * online fragment's download data.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.adapter.FragmentListPagerAdapter;
import cloud.renbevo.free.music.player.app.ads.NativeInterstitialManager;
import cloud.renbevo.free.music.player.app.config.SearchHistoryHelper;
import cloud.renbevo.free.music.player.app.event.ProgressState;
import cloud.renbevo.free.music.player.app.fragment.SearchFragment;
import cloud.renbevo.free.music.player.app.fragment.SearchFragment2;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.OnlineApi;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.view.PlayBarView;
import cloud.renbevo.free.music.player.app.youtube.YoutubeApi;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class YoutubeSearchResultActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private PlayBarView playBar;
    private RadioGroup tabGroup;
    private ViewPager viewPager;
    private FragmentListPagerAdapter pagerAdapter;
    private EditText searchEdit;
    private TextView searchButton;
    private View searchResultView;
    private SearchFragment onlineFragment;
    private SearchFragment2 libraryFragment;
    /**
     * Last query as sent to the fragments, including the appended suffix.
     */
    private String searchQuery = "";
    private String nextPageToken = "";
    /**
     * Titles parsed from the blacklist JSON, refilled on each updateBlackList call and handed to
     * both fragments.
     */
    private List<String> blackTitles = new ArrayList<>();
    private List<Fragment> fragments;
    /**
     * Starts at -1 so the first tab check always switches the pager and logs.
     */
    private int currentTabIndex = -1;
    private View footerView, footerLayout;

    private void initViews() {
        playBar = new PlayBarView();
        playBar.onCreate(this, findViewById(R.id.play_bar_layout));
        fragments = new ArrayList<>();
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        onlineFragment = new SearchFragment();
        // The order in which fragments are added fixes the pager positions. Index 0 is the online
        // tab and index 1 the library tab, matching the cases in onPageSelected and
        // onCheckedChanged.
        onlineFragment.setPosition(0);
        onlineFragment.setMode(1);
        libraryFragment = new SearchFragment2();
        libraryFragment.setModule(1);
        libraryFragment.setPosition(1);
        fragments.add(onlineFragment);
        fragments.add(libraryFragment);
        tabGroup = (RadioGroup) findViewById(R.id.rgroup_main_tab);
        searchEdit = (EditText) findViewById(R.id.edit_text);
        searchButton = (TextView) findViewById(R.id.search);
        searchResultView = findViewById(R.id.search_result_view);
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_sound_cloud, null);
        footerLayout = footerView.findViewById(R.id.footer_layout);

    }

    private void initData() {
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();

        // The first pass uses the blacklist JSON already saved in settings, so filtering applies
        // before the network reply arrives. The callback stores the new JSON with the fetch time
        // and runs the same update again, while a failed fetch leaves the saved list in place.
        updateBlackList();
        YoutubeApi.getKeyFromNetwork();
        OnlineApi.getBlackMusicList(this, new OnlineApi.ResultCallback() {
            @Override
            public void onBack(String jsons) {
                SettingsPrefs.getInstance(YoutubeSearchResultActivity.this).setKeyLastGetBlackKeysTime(System.currentTimeMillis());
                SettingsPrefs.getInstance(YoutubeSearchResultActivity.this).setBlackMusicKeysJson(jsons);
                updateBlackList();
            }

            @Override
            public void onError() {

            }
        });
        final String title = getIntent().getStringExtra("title");
        // Posted so it runs after onCreate returns, when bindListeners has already attached the
        // TextWatcher. setText then switches the button icon, and doSearch runs with the listeners
        // in place.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(title)) {
                    searchEdit.setText(title);
                    doSearch();
                }
            }
        });
        // Runs before the posted runnable, so it sees only text already in the field, not the
        // intent title.
        if (TextUtils.isEmpty(searchEdit.getText().toString())) {
            searchButton.setText(R.string.icon_search);
        } else {
            searchButton.setText(R.string.icon_error);
        }
        viewPager.setCurrentItem(0);

    }

    private void bindListeners() {
        findViewById(R.id.back).setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field empties both result lists and shows the search icon. Any text
                // shows the clear icon, and a tap on that button empties the field.
                if (TextUtils.isEmpty(s)) {
                    onlineFragment.clearList();
                    libraryFragment.clearList();
                    searchButton.setText(R.string.icon_search);
                } else {
                    searchButton.setText(R.string.icon_error);
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, not only the search key, starts a search; returning true
                // marks the action as handled.
                doSearch();
                return true;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Mirrors a swiped page onto the radio tabs. Checking a tab calls back into
                // onCheckedChanged, which then sets the pager to the page it already shows.
                switch (position) {
                    case 0:
                        tabGroup.check(R.id.rbtn_main_tab_online);
                        break;
                    case 1:
                        tabGroup.check(R.id.rbtn_main_tab_library);
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabGroup.setOnCheckedChangeListener(this);
    }

    private void doSearch() {
        try {
            String s = searchEdit.getText().toString();
            // An empty field shows a toast and stops before anything is recorded or sent.
            if (TextUtils.isEmpty(s)) {
                Toast.makeText(YoutubeSearchResultActivity.this, getString(R.string.search_please_input), Toast.LENGTH_LONG).show();
                return;
            }
            SearchHistoryHelper.insertHistoryInfoToDatabase(YoutubeSearchResultActivity.this, s);
            FlurryAgent.logEvent("Search-执行youtube搜索");
            NativeInterstitialManager.getInstance().recordPoint(1);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            // Both tabs search for the audio version of the query
            searchQuery = s + "%20audio";
            nextPageToken = "";
            // The fragment searches run in a later main-thread message, after the keyboard hide
            // requested above.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    onlineFragment.search(searchQuery, false);
                    libraryFragment.search(searchQuery, false);
                }
            });
        } catch (Exception e) {
        }

    }

    private void updateBlackList() {
        // When the server config disables the blacklist, blackTitles and the fragments are left
        // untouched.
        if (ServerConfig.getInstance(this).enableSearchBlackList()) {
            blackTitles.clear();
            try {
                // Expects an object whose data array holds entries with a title:
                // {"data":[{"title":"x"}]} gives blackTitles ["x"]. Any parse error ends the
                // update after the clear, before the fragments receive the list.
                JSONObject object = new JSONObject(SettingsPrefs.getInstance(this).getBlackMusicKeysJson());
                JSONArray array = object.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject j = array.getJSONObject(i);
                    String title = j.getString("title");
                    blackTitles.add(title);
                }
                onlineFragment.updateBlackList(blackTitles);
                libraryFragment.updateBlackList(blackTitles);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected boolean isCheckSplashOnCreate() {
        return true;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each branch acts only when the checked tab differs from currentTabIndex, so re-checking
        // the current tab neither logs again nor moves the pager.
        switch (checkedId) {
            case R.id.rbtn_main_tab_online:
                if (currentTabIndex != 0) {
                    currentTabIndex = 0;
                    FlurryAgent.logEvent("Youtube-切换到music");
                    viewPager.setCurrentItem(0);
                }
                break;
            case R.id.rbtn_main_tab_library:
                if (currentTabIndex != 1) {
                    currentTabIndex = 1;
                    FlurryAgent.logEvent("Youtube-切换到playlist");
                    viewPager.setCurrentItem(1);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.search:
                // Only clears the field; the TextWatcher then empties both lists and resets the
                // icon.
                searchEdit.setText("");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.translucentStatusBar(this);
        setContentView(R.layout.activity_youtube_search);
        // The fragments must exist before initData hands them to the pager adapter.
        initViews();
        initData();
        bindListeners();
        registerEvent();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlurryAgent.logEvent("youtubeSearch-展示");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEvent();
        // Pairs with playBar.onCreate in initViews.
        playBar.onDestroy();
    }

    /**
     * Delivered on the main thread. Only the online fragment reloads its download data; the
     * library fragment is left as is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressState progressState) {
        onlineFragment.initDownloadData();
    }

}
