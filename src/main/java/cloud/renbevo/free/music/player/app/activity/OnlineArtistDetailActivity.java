/*
 * Shows the detail screen for one online artist. It reads the artist id and keyword from the
 * launching intent, fetches the artist record through SearchApi2, parses the JSON reply with
 * OnlineApi, and fills the header image, the name and the item list. The loading view, the scroll
 * content and the error layout are toggled so that one of them is shown at a time. A failed
 * request or a failed parse shows the error layout, and its reload button runs the same fetch
 * again. The item list is one ArrayList shared with OnlineArtistAdapter, so each result is written
 * into it in place. A play bar is created with the screen and destroyed with it.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.adapter.OnlineArtistAdapter;
import cloud.renbevo.free.music.player.app.beans.OnlineArtistBean;
import cloud.renbevo.free.music.player.app.config.SearchApi2;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.OnlineApi;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.view.LoadingView;
import cloud.renbevo.free.music.player.app.view.PlayBarView;

import com.flurry.android.FlurryAgent;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class OnlineArtistDetailActivity extends BaseActivity implements View.OnClickListener {

    private ListView gridView;

    private OnlineArtistAdapter artistAdapter;
    private List<OnlineArtistBean.ItemsBeanX> artistItems;
    /**
     * The "" defaults are replaced in initData by getStringExtra, which yields null when the
     * intent lacks that extra.
     */
    private String artistVid = "";
    private String artistKeyword = "";
    /**
     * Set only when a reply carries a non-empty image URL, then handed to the adapter; a later
     * reply with an empty URL keeps the earlier value.
     */
    private String artistImageUrl = "";

    private PlayBarView playBarView;
    private LoadingView loadingView;
    private ScrollView scrollView;
    private View errorView, reloadButton;

    private void findViews() {
        gridView = (ListView) findViewById(R.id.grid_view);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        errorView = findViewById(R.id.layout_load_error);
        reloadButton = findViewById(R.id.btn_reload);
    }

    /**
     * Must run after findViews, since it uses gridView and reloadButton. The adapter gets the same
     * artistItems list that loadArtist later fills, and the first load starts at the end.
     */
    private void initData() {
        artistVid = getIntent().getStringExtra("artist_vid");
        artistKeyword = getIntent().getStringExtra("artist_keyword");
        SettingsPrefs.getInstance(this).setShowNewTag(false);
        playBarView = new PlayBarView();
        playBarView.onCreate(this, findViewById(R.id.play_bar_layout));
        artistItems = new ArrayList<>();
        artistAdapter = new OnlineArtistAdapter(this, artistItems,artistKeyword);
        gridView.setAdapter(artistAdapter);
        reloadButton.setOnClickListener(this);
        loadArtist();
    }

    private void loadArtist() {
        // The loading spinner replaces the content only while no items have been shown yet; on a
        // reload after a success, the current rows stay up while the request runs.
        if (artistItems.size() == 0) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setState(LoadingView.STATE_LOADING);
            scrollView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }

        SearchApi2.getArtistInfo(this, artistVid, new SearchApi2.ResultCallback() {
            @Override
            public void onFailed(String message, int errorCode) {
                // runOnUiThread posts the work to the main thread, or runs it at once if already
                // there, because the views may only be touched on that thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoadError();

                    }
                });
            }

            @Override
            public void onSuccess(String message, Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception here, such as data not being a String, a malformed reply
                        // or a null image URL or item list, ends in the catch and shows the error
                        // layout instead.
                        try {
                            loadingView.setVisibility(View.GONE);
                            loadingView.setState(LoadingView.STATE_STOPPED);
                            scrollView.setVisibility(View.VISIBLE);
                            errorView.setVisibility(View.GONE);
                            OnlineArtistBean bean = OnlineApi.jsonToOnlineArtistBean((String) data);
                            if (!bean.getImageUrl().isEmpty()) {
                                Picasso.with(OnlineArtistDetailActivity.this).load(bean.getImageUrl()).placeholder(R.drawable.artist_default).error(R.drawable.artist_default).into((ImageView) findViewById(R.id.artist_img));
                                artistImageUrl = bean.getImageUrl();
                            }
                            ((TextView) findViewById(R.id.artist_name)).setText(bean.getName());
                            // The list is cleared and refilled rather than replaced, so the
                            // adapter's reference to it stays valid.
                            artistItems.clear();
                            artistItems.addAll(bean.getItems());
                            // The image URL is set before notifyDataSetChanged so that the redrawn
                            // rows already see it.
                            artistAdapter.setImgUrl(artistImageUrl);
                            artistAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            showLoadError();
                        }

                    }
                });
            }
        });
    }

    /**
     * Hides the spinner and the content, shows the error layout with its reload button, and logs
     * an analytics event for the failure.
     */
    private void showLoadError() {
        loadingView.setVisibility(View.GONE);
        loadingView.setState(LoadingView.STATE_STOPPED);
        scrollView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        FlurryAgent.logEvent("OnlineArtist-页面加载失败");
    }

    private boolean dataLoaded = false;

    private void bindBackButton() {
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_reload:
                loadArtist();
        }
    }

    /**
     * The layout must be set before findViews looks up views, and findViews must run before
     * initData uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_artist_detail);
        CommonUtils.translucentStatusBar(this);
        findViews();
        initData();
        bindBackButton();
    }

    @Override
    protected void onDestroy() {
        // The play bar is released before the base class tears the activity down.
        playBarView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        FlurryAgent.logEvent("OnlineArtist-展示");
        super.onResume();
        // The rows are redrawn on every resume, so they reflect any change made while another
        // screen was in front.
        artistAdapter.notifyDataSetChanged();
    }
}
