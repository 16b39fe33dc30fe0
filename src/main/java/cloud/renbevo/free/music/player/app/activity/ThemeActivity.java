/*
 * Shows the available themes in a two-column grid and lets the user apply one through a
 * confirmation dialog. onCreate asks ThemeManager to refresh from the server, then builds the grid
 * from ThemeManager's current list and wires the clicks. The list in themeList is the same object
 * given to ThemeAdapter, so both EventBus handlers refill it in place and call
 * notifyDataSetChanged. Tapping an applicable theme opens the dialog, whose use button passes that
 * theme to ThemeManager.setTheme. Event registration starts at the end of onCreate and ends in
 * onDestroy.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.adapter.ThemeAdapter;
import cloud.renbevo.free.music.player.app.callback.MusicMenuListener;
import cloud.renbevo.free.music.player.app.config.DialogHelper;
import cloud.renbevo.free.music.player.app.config.ThemeManager;
import cloud.renbevo.free.music.player.app.dialog.AlertDialog2;
import cloud.renbevo.free.music.player.app.event.DownloadTask;
import cloud.renbevo.free.music.player.app.event.PlaybackQueue;
import cloud.renbevo.free.music.player.app.greendao.entity.ThemeEntity;
import cloud.renbevo.free.music.player.app.network.CommonUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThemeActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private ThemeAdapter adapter;
    /**
     * Shared by the adapter and the click handler, which uses the clicked position as an index
     * into it, so it must stay the same object and match what the grid shows.
     */
    private List<ThemeEntity> themeList;

    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    private void initAdapter() {
        // Two spans, vertical and not reversed, so items fill rows of two from the top.
        GridLayoutManager layoutManager = new GridLayoutManager(ThemeActivity.this, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        themeList = ThemeManager.getInstance(getApplication()).getThemeList(ThemeActivity.this);
        adapter = new ThemeAdapter(this, themeList);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Must run after initAdapter, because it calls adapter.setOnItemClickListener.
     */
    private void bindListeners() {
        findViewById(R.id.back).setOnClickListener(ThemeActivity.this);
        adapter.setOnItemClickListener(new MusicMenuListener() {
            @Override
            public void onItemClick(View view, final int position, Object data) {
                // The theme is read from themeList by position; the data argument is not used.
                final ThemeEntity theme = themeList.get(position);
                if (theme == null) {
                    return;
                }
                // States 3 and 1 cannot be applied from here
                if (theme.getState() == 3 || theme.getState() == 1) {
                    return;
                }

                // One listener serves both buttons and tells them apart by view id. Both paths
                // dismiss the dialog, and only the use button changes the theme.
                final AlertDialog2 dialog = DialogHelper.getUseThemeDialog(ThemeActivity.this);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.close:
                                dialog.dismiss();
                                break;
                            case R.id.use:
                                ThemeManager.getInstance(getApplication()).setTheme(theme);
                                dialog.dismiss();
                                break;
                        }
                    }
                };
                dialog.setOnClickListener(R.id.use, listener);
                dialog.setOnClickListener(R.id.close, listener);
                dialog.show();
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
        setContentView(R.layout.activity_theme);
        CommonUtils.translucentStatusBar(this);
        // The grid below is built from ThemeManager's list as it stands at this point; the event
        // handlers rebuild it later.
        ThemeManager.getInstance(getApplication()).updateFromServer();
        findViews();
        initAdapter();
        bindListeners();
        registerEvent();
    }

    @Override
    protected void onDestroy() {
        unregisterEvent();
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so the list and adapter can be touched here. The list is
     * cleared and refilled rather than replaced, so it stays the object the adapter was built
     * with.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlaybackQueue playNext) {
        if (themeList != null && adapter != null) {
            themeList.clear();
            themeList.addAll(ThemeManager.getInstance(getApplication()).getThemeList(ThemeActivity.this));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same refresh as the PlaybackQueue handler, triggered by a DownloadTask event instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadTask downloadTask) {
        if (themeList != null && adapter != null) {
            themeList.clear();
            themeList.addAll(ThemeManager.getInstance(getApplication()).getThemeList(ThemeActivity.this));
            adapter.notifyDataSetChanged();
        }
    }

}
