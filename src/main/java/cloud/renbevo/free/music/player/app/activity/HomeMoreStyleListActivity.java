/*
 * Shows the playlists for one music style, passed in the intent as a StyleBean, in a vertical
 * RecyclerView. onCreate sets the layout, findViews looks up the views, and initData wires an
 * adapter to a list that starts empty. initData then reads the StyleBean and, if it is present,
 * shows the loading view and asks OnlineApi for playlists tagged with the style's name. The
 * callback parses the reply into that same list on the main thread, hides the loading view and
 * notifies the adapter. If the extra is missing, no request is made and the list stays empty.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.adapter.RecommendAdapter;
import cloud.renbevo.free.music.player.app.beans.HomeBean;
import cloud.renbevo.free.music.player.app.beans.StyleBean;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.OnlineApi;
import cloud.renbevo.free.music.player.app.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeMoreStyleListActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private RecommendAdapter  adapter;
    private TextView titleView;
    /**
     * Read from the "playlist_home_style_bean" extra; its name is used both as the screen title
     * and as the tag sent to OnlineApi. It stays null when the extra is absent.
     */
    private StyleBean playlistBean;
    private LoadingView loadingView;

    /**
     * Only looks up views. It must run after setContentView and before initData, which uses
     * all three fields.
     */
    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        titleView = (TextView) findViewById(R.id.title);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
    }

    private void initData() {
        // Final so that the anonymous callback below can append to it. This is the only list
        // handed to the adapter, and the callback fills it before calling notifyDataSetChanged.
        final List<HomeBean> items = new ArrayList<>();
        adapter = new RecommendAdapter(this, items);
        recyclerView.setAdapter(adapter);

        // The back view is the only view routed to onClick, which closes the screen.
        findViewById(R.id.back).setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation
                (LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Casting a missing extra gives null, which skips the whole load below and leaves the
        // title unset.
        playlistBean = (StyleBean)getIntent().getSerializableExtra("playlist_home_style_bean");
        if (playlistBean != null) {
            titleView.setText(playlistBean.getName());
            // Shown before the request goes out; both onBack and onError hide it again, so it
            // never stays up after a reply or a failure.
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setState(LoadingView.STATE_LOADING);
            // The style name is sent as the tag, with the literal arguments 1 and 10.
            OnlineApi.getOnlineListDetailJsonByTag
                    (this, playlistBean.getName(), 1, 10, new
                            OnlineApi.ResultCallback() {
                                @Override
                                public void onBack(final String json) {
                                    // The view and adapter updates run on the main thread
                                    // whichever thread invokes onBack.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // Expects a reply shaped like
                                                // {"data":{"playlists":[...]}}. Bad JSON, a missing
                                                // key or a bad entry throws JSONException, which is
                                                // caught below.
                                                JSONArray playlists = new
                                                        JSONObject
                                                        (json)
                                                        .getJSONObject("data")
                                                        .getJSONArray("playlists");
                                                // Each playlist object becomes one HomeBean in
                                                // order. If entry 3 of 5 fails, entries 0 and 1 stay
                                                // in the list and the rest are dropped.
                                                for (int i = 0; i < playlists.length();
                                                     i++) {
                                                    HomeBean homeBean =
                                                            OnlineApi
                                                                    .objectToHomeBean
                                                                            (playlists
                                                                                    .getJSONObject
                                                                                            (i));
                                                    items.add(homeBean);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // Runs after the try/catch, so the loader is hidden
                                            // and the adapter refreshed even when parsing failed
                                            // part way.
                                            loadingView.setVisibility(View.GONE);
                                            loadingView.setState
                                                    (LoadingView.STATE_STOPPED);
                                            adapter.notifyDataSetChanged();

                                        }
                                    });
                                }

                                @Override
                                public void onError() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingView.setVisibility(View.GONE);
                                            loadingView.setState
                                                    (LoadingView.STATE_STOPPED);
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back view is registered with this listener, so any other id falls through and
        // does nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * setContentView must come before the view lookups, and the lookups before initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.translucentStatusBar(this);
        setContentView(R.layout.activity_home_more_style_list);
        findViews();
        initData();
    }
}
