/*
 * Shows one local artist by name: picture, name, album grid and a top-tracks button. The name from
 * the intent is loaded through LocalArtistRepository on an io thread, and the result is applied on
 * the main thread, where it fills the views and stores the ArtistBean for the click handlers.
 * Album taps and the top-tracks button each build a HomeBean (title, source 7, playlist id, artist
 * name, one image) and open it with ActivityNavigator.toOnlineMusicListDetailActivity. onResume
 * logs a display event once per instance, and onDestroy cancels the load and releases the play
 * bar.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.adapter.AlbumAdapter2;
import cloud.renbevo.free.music.player.app.beans.ArtistBean;
import cloud.renbevo.free.music.player.app.beans.HomeBean;
import cloud.renbevo.free.music.player.app.config.FirstUsageStats;
import cloud.renbevo.free.music.player.app.data.LocalArtistRepository;
import cloud.renbevo.free.music.player.app.greendao.entity.LocalArtistAlbum;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.Logger;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.view.PlayBarView;
import cloud.renbevo.free.music.player.app.view.UnfoldGridView;

import com.flurry.android.FlurryAgent;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Map;

public class LocalArtistDetailActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private UnfoldGridView gridView;
    private AlbumAdapter2 adapter;
    /**
     * Null until the repository delivers a non-null result. The top-tracks handler checks for
     * this, and album taps can only happen once the grid has an adapter, which is set in the same
     * step.
     */
    private ArtistBean artistBean;
    private PlayBarView playBarView;
    /**
     * Kept so onDestroy can cancel a load still in flight. It stays null when no artist name was
     * passed.
     */
    private Disposable disposable;
    /**
     * Makes the display event below log only on the first onResume of this instance, not on every
     * return to the screen.
     */
    private boolean resumed = false;

    private void findViews() {
        gridView = (UnfoldGridView) findViewById(R.id.grid_view);
    }

    private void loadArtist() {
        // Clears the new-tag setting in SettingsPrefs each time this screen is created.
        SettingsPrefs.getInstance(this).setShowNewTag(false);
        String artistName = getIntent().getStringExtra("artist_detail_local_artist");
        // Created before the name check, so playBarView is never null when onDestroy calls it.
        playBarView = new PlayBarView();
        playBarView.onCreate(this, findViewById(R.id.play_bar_layout));

        // With a missing or empty name nothing is loaded: the views keep their layout defaults and
        // artistBean stays null.
        if (!TextUtils.isEmpty(artistName)) {
            // The query runs on the io scheduler and the consumer runs on the main thread, where
            // the view updates below are allowed.
            disposable = LocalArtistRepository.getLocalArtistDetail(this, artistName)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ArtistBean>() {
                        @Override
                        public void accept(ArtistBean artistBean) throws Exception {
                            if (artistBean != null) {
                                // Qualified with the outer this because the lambda parameter has
                                // the same name as the field.
                                LocalArtistDetailActivity.this.artistBean = artistBean;
                                // The default artist drawable is shown while the image loads and
                                // stays if the load fails.
                                Picasso.with(LocalArtistDetailActivity.this)
                                        .load(artistBean.getArtist_img())
                                        .placeholder(R.drawable.artist_default)
                                        .error(R.drawable.artist_default)
                                        .into((ImageView) findViewById(R.id
                                                .artist_img));

                                ((TextView) findViewById(R.id
                                        .artist_name)).setText(artistBean
                                        .getArtist_name());
                                // The grid adapter and onItemClick both index
                                // artistBean.getAlbums(), so a grid position maps to the album at
                                // the same index.
                                adapter = new AlbumAdapter2(LocalArtistDetailActivity.this,
                                        artistBean.getAlbums());
                                gridView.setAdapter(adapter);
                                gridView.setOnItemClickListener(LocalArtistDetailActivity.this);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        // Passing an error consumer means a failed load ends here instead of
                        // reaching RxJava's global error handler; the screen just stays unfilled.
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        }
    }

    private void bindListeners() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.top_tracks_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.top_tracks_button:
                // Ignores the tap until the artist has loaded, since every step below reads
                // artistBean.
                if (artistBean == null) break;
                FlurryAgent.logEvent("LocalArtist-点击Top Tracks");
                HomeBean bean = new HomeBean();
                // The title is the artist name, " - ", then the top-tracks string resource, for
                // example "Name - " followed by that text.
                bean.setTitle(artistBean.getArtist_name() + " - " +
                        getResources().getString(R.string.local_artist_top_tracks));
                // Uses the same source value as album taps, with the artist's top-tracks playlist
                // id in place of an album id.
                bean.setPlaylistSource(7);
                bean.setPlaylistId(artistBean.getTop_tracks_playlist_id());
                bean.setArtistName(artistBean.getArtist_name());
                // The artist image is used for both the big and the small source, as the only
                // entry in the list.
                ArrayList<HomeBean.HomeBeanImage> images = new ArrayList<>();
                HomeBean.HomeBeanImage image = new HomeBean.HomeBeanImage();
                image.setSrc_big(artistBean.getArtist_img());
                image.setSrc_small(artistBean.getArtist_img());
                images.add(image);
                bean.setSrc(images);
                ActivityNavigator.toOnlineMusicListDetailActivity(this, bean, false);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_artist_detail);
        CommonUtils.translucentStatusBar(this);
        findViews();
        loadArtist();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        // disposable is null when no name was given, hence the check. Disposing stops a pending
        // result from touching views after the screen is gone.
        if (disposable != null) disposable.dispose();
        playBarView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same albums list the grid adapter was given.
        LocalArtistAlbum album = artistBean.getAlbums().get(position);
        FlurryAgent.logEvent("LocalArtist-点击Album");
        HomeBean bean = new HomeBean();
        bean.setTitle(album.getAlbumName());
        bean.setPlaylistSource(7);
        bean.setPlaylistId(album.getAlbumId());
        bean.setArtistName(artistBean.getArtist_name());
        ArrayList<HomeBean.HomeBeanImage> images = new ArrayList<>();
        HomeBean.HomeBeanImage image = new HomeBean.HomeBeanImage();
        image.setSrc_big(album.getImgUrl());
        image.setSrc_small(album.getImgUrl());
        images.add(image);
        bean.setSrc(images);
        ActivityNavigator.toOnlineMusicListDetailActivity(this, bean, false);
    }

    @Override
    protected void onResume() {
        if (!resumed) {
            resumed = true;
            Map<String, String> params;
            params = FirstUsageStats.getResumeParams(this);
            // The "artist_detail_from" extra defaults to 0. Values 1 to 4 each put a fixed label
            // under "from", and any other value adds no entry here.
            switch (getIntent().getIntExtra("artist_detail_from", 0)) {
                case 1:
                    params.put("from","首页");
                    break;
                case 2:
                    params.put("from","搜索");
                    break;
                case 3:
                    params.put("from","ME页");
                    break;
                case 4:
                    params.put("from","菜单");
                    break;
            }
            // Logs whatever "from" holds, which is null when no case matched and params had no
            // such entry.
            Logger.logObjects(params.get("from"));
            FlurryAgent.logEvent("LocalArtist-展示",params);
        }
        super.onResume();

    }
}
