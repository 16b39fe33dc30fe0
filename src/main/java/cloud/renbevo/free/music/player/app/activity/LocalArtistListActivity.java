/*
 * Lists the device's local artists and opens the detail screen for the one tapped. onCreate sets
 * the layout, finds the list, starts the load, then binds listeners.
 * LocalArtistRepository.getLocalArtist runs on an io thread, and a non-null, non-empty result is
 * stored in artists and shown through ArtistAdapter2 on the main thread. A tap passes that
 * artist's name, with the literal 1, to ActivityNavigator.toLocalArtistDetailActivity.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.adapter.ArtistAdapter2;
import cloud.renbevo.free.music.player.app.data.LocalArtistRepository;
import cloud.renbevo.free.music.player.app.greendao.entity.LocalArtist;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.view.PlayBarView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LocalArtistListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ListView listView;
	private ArtistAdapter2 adapter;
	private PlayBarView playBarView;
	/**
	 * The same list given to the adapter, so a row position indexes it directly. It stays null
	 * until a non-empty load arrives.
	 */
	private List<LocalArtist> artists;

	private void findViews() {
		listView = (ListView) findViewById(R.id.list_view);
	}

	/**
	 * The Disposable returned by subscribe is not kept, and this annotation silences the lint
	 * warning about ignoring it.
	 */
	@SuppressLint("CheckResult")
	private void loadArtists() {
		SettingsPrefs.getInstance(this).setShowNewTag(false);
		// Created before the load starts, so onDestroy always has a play bar to release.
		playBarView = new PlayBarView();
		playBarView.onCreate(this, findViewById(R.id.play_bar_layout));
		LocalArtistRepository.getLocalArtist(this).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<List<LocalArtist>>() {
					@Override
					public void accept(List<LocalArtist> list) throws Exception {
						// A null or empty result leaves the list with no adapter, so no rows
						// appear and no row clicks can happen.
						if (list != null && list.size() > 0) {
							artists = list;
							adapter = new ArtistAdapter2(LocalArtistListActivity.this, list);
							listView.setAdapter(adapter);
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						// A failed load is only logged under this tag; the list stays empty.
						Log.e("LocalArtistListActivity", "Failed to load local artists", throwable);

					}
				});
	}

	private void bindListeners() {
		findViewById(R.id.back).setOnClickListener(this);
		// Needs listView, so this must run after findViews.
		listView.setOnItemClickListener(this);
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
		setContentView(R.layout.activity_local_artist_list);
		CommonUtils.translucentStatusBar(this);
		findViews();
		loadArtists();
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		playBarView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows exist only once the adapter is set, and that happens in the same step that sets
		// artists, so artists is non-null here.
		LocalArtist artist = artists.get(position);
		ActivityNavigator.toLocalArtistDetailActivity(this, artist.getArtistName(),
				1);
	}
}
