/*
 * Shows the user's listening statistics (songs listened to and consecutive listening days), a grid
 * of top artists and a banner ad. Each onResume refreshes both counts and rebuilds the artist grid
 * through loadTopArtists. When server config enables artist search, loadTopArtists also starts a
 * background thread that attaches online playlists to a snapshot of the grid items. A grid tap
 * first looks up a local artist off the main thread and otherwise falls back to openArtistDetail.
 * A red-point flag kept in SettingsPrefs is mirrored to the adapter through ShowToggle events.
 */
package cloud.renbevo.free.music.player.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.adapter.MediaListAdapter;
import cloud.renbevo.free.music.player.app.activity.ActivityNavigator;
import cloud.renbevo.free.music.player.app.ads.AdUnitIds;
import cloud.renbevo.free.music.player.app.ads.NativeAdManager;
import cloud.renbevo.free.music.player.app.beans.HomeBean;
import cloud.renbevo.free.music.player.app.beans.SearchItemBean;
import cloud.renbevo.free.music.player.app.config.ListenScoreHelper;
import cloud.renbevo.free.music.player.app.config.MusicSearcher;
import cloud.renbevo.free.music.player.app.data.ListenCountRepo;
import cloud.renbevo.free.music.player.app.data.LocalArtistRepository;
import cloud.renbevo.free.music.player.app.event.ShowToggle;
import cloud.renbevo.free.music.player.app.greendao.entity.LocalArtist;
import cloud.renbevo.free.music.player.app.greendao.entity.OnlinePlaylist;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.ToastUtils;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.storage.DnaChartHelper;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MeFragment extends BaseFragment implements View.OnClickListener{
	private TextView musicCountLabel;
	private TextView musicDescText;
	private TextView dayLabel;
	private TextView dayDescText;
	private GridView gridView;

	private View musicLayout;
    private View dayLayout;
    private View adRoot;

    private MediaListAdapter adapter;

	private TextView musicCountText;
    private TextView dayCountText;

	/**
	 * Backing list of the grid adapter, which is built once with this same reference;
	 * loadTopArtists clears and refills it in place, and click handlers index into it by grid
	 * position.
	 */
	private List<SearchItemBean> artists;

    private View hintText;
	@Override
	protected String getStatisticStayName() {
		return "Me";
	}

	/**
	 * Re-read from ServerConfig on every loadTopArtists; it decides both whether playlists are
	 * fetched in the background and whether openArtistDetail may open a playlist instead of
	 * search.
	 */
	boolean enableArtistSearch = false;

	/**
	 * True between onResume and onPause. onForeground refreshes the ad only when this is set, and
	 * onResume refreshes only when already in the foreground, so whichever of the two callbacks
	 * arrives second does the refresh.
	 */
	private boolean isResumed = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_ attributes are not resolved against
        // container.
        View rootView = inflater.inflate(R.layout.fragment_me, null);
        // Views must be bound first because setupAdapter, setListeners and loadBannerAd all
        // dereference the bound fields.
        bindViews(rootView);
        setupAdapter();
		setListeners();
        loadBannerAd(getActivity(), adRoot);
        registerEvent();
		return rootView;
	}

	@Override
	public void onDestroy() {
		// loadBannerAd always runs in onCreateView, but destroyAd still checks for a manager
		// before calling finitAd.
		unregisterEvent();
		super.onDestroy();
        destroyAd();
	}

	/**
	 * Delivered on the main thread because it touches the adapter; item clicks post a
	 * ShowToggle(false), which reaches this method too.
	 */
	@Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
	public void onEvent(ShowToggle showToggle) {
        adapter.setShowRedPoint(showToggle.isShow());
	}

	/**
	 * Builds the HomeBean that the playlist detail screen takes: the id and name are copied, the
	 * source is fixed at 5, and one image is added whose big and small sources are both the
	 * playlist url.
	 */
	private HomeBean convertToPlaylist(OnlinePlaylist artistPlaylist) {
		HomeBean result = new HomeBean();
		result.setPlaylistId(artistPlaylist.getPlaylistid());
		result.setTitle(artistPlaylist.getPlaylistName());
		result.setPlaylistSource(5);
		ArrayList<HomeBean.HomeBeanImage> listIms = new ArrayList<>();
		HomeBean.HomeBeanImage im = new HomeBean.HomeBeanImage();
		im.setSrc_big(artistPlaylist.getPlaylistUrl());
		im.setSrc_small(artistPlaylist.getPlaylistUrl());
		listIms.add(im);
		result.setSrc(listIms);
		return result;
	}

	@Override
	public void notifyDataSetChangedAll() {
	    adapter.notifyDataSetChanged();
	}

	/**
	 * Sets the fixed label texts and binds the adapter to the shared artists list. The initial
	 * red-point state comes from SettingsPrefs; later changes arrive through ShowToggle.
	 */
	private void setupAdapter() {
		musicCountLabel.setText(R.string.me_listen_count1);
		musicDescText.setText(R.string.me_listen_count2);
        dayLabel.setText(R.string.me_listen_days1);
        dayDescText.setText(R.string.me_listen_days2);
		artists = new ArrayList<>();
		adapter = new MediaListAdapter(getActivity(), artists);
		gridView.setAdapter(adapter);
        adapter.setShowRedPoint(SettingsPrefs.getInstance(getActivity()).isShowedMeRedpoint());
	}

    NativeAdManager adManager;
    /**
     * Configures a NativeAdManager for banner-style layouts on each supported network and attaches
     * it to the ad container. The AdMob size is the px2Dp result of the screen width minus 1, with
     * a height of 50: a converted width of 360 gives 359 by 50.
     */
    private void loadBannerAd(Activity activity, View container) {
        //show ad banner here.
        adManager = new NativeAdManager();
        adManager.context = activity;
        adManager.showBigImage = false;
        // Ad unit ids are assigned by AdUnitIds for the "ORANGE" key before the layouts are set.
        AdUnitIds.setAdId(adManager, "ORANGE", activity);
        adManager.fbLayoutId = R.layout.facebook_banner_ad;
        adManager.contentAdLayoutId = R.layout.admob_banner_content;
        adManager.appInstallLayoutId = R.layout.admob_banner_install;
        int dpWidth = CommonUtils.px2Dp(getResources().getDisplayMetrics().widthPixels);
        adManager.setAdmobAdSize(dpWidth - 1, 50);
        adManager.showAdvertiser = false;
        adManager.mopubLayoutId = R.layout.mp_banner_ads;

        adManager.rootView = container;
        // Every load callback goes to onAdReady, so whichever network fills the slot is handled
        // the same way.
        adManager.setCallback(new NativeAdManager.AdCallback() {
            @Override
            public void onFbLoaded() {
                onAdReady();
            }

            @Override
            public void onAdmobLoaded() {
                onAdReady();
            }

            @Override
            public void onAdmobBannerLoaded() {
                onAdReady();
            }

            @Override
            public void onMpLoaded() {
                onAdReady();
            }

            @Override
            public void onMpBannerLoaded() {
                onAdReady();
            }
        });
        // Called last, after the context, ids, layouts, size, root view and callback are all set.
        adManager.initAd();
    }

    private void onAdReady() {
    }

	private void bindViews(View rootView) {
        hintText = rootView.findViewById(R.id.hint_text);
        gridView = (GridView) rootView.findViewById(R.id.grid_view);
        musicLayout = rootView.findViewById(R.id.music_layout);
        dayLayout = rootView.findViewById(R.id.day_layout);
        musicCountText = (TextView) musicLayout.findViewById(R.id.count);
        dayCountText = (TextView) dayLayout.findViewById(R.id.count);
        musicCountLabel = (TextView) musicLayout.findViewById(R.id.text1);
        musicDescText = (TextView) musicLayout.findViewById(R.id.text2);
        dayLabel = (TextView) dayLayout.findViewById(R.id.text1);
        dayDescText = (TextView) dayLayout.findViewById(R.id.text2);
        adRoot = rootView.findViewById(R.id.ll_ad_root);
	}


    private void refreshAd(){
        // Guards against a call arriving before loadBannerAd has created the manager.
        if(adManager != null){
            adManager.refreshAd();
        }
    }

    private void destroyAd(){
        if(adManager != null){
            adManager.finitAd();
        }
    }

	@Override
	public void onClick(View v) {
		// Both statistic tiles only show a coming-soon toast and log their own Flurry event; other
		// view ids do nothing.
		switch (v.getId()) {
            case R.id.music_layout:
                showComingSoon("Me-点击听歌数目");
                break;
            case R.id.day_layout:
                showComingSoon("ME-点击听歌天数");
                break;
		}
	}

	private void showComingSoon(String flurryTag) {
        ToastUtils.showToast(getActivity(), R.string.toast_coming_soon);
        FlurryAgent.logEvent(flurryTag);
	}

	/**
	 * Rebuilds the grid from the artists ListenScoreHelper returns for a limit of 6. Each playlist
	 * becomes an ARTIST item that carries its chart record, and online playlist lookup then runs
	 * off the main thread.
	 */
	private void loadTopArtists() {
		enableArtistSearch = ServerConfig.getInstance(getActivity()).enableArtistSearch();

		List<OnlinePlaylist> topArtists = ListenScoreHelper.getTopDNAArtist(getActivity(), 6);
        // Clearing before the refill keeps repeated resumes from stacking duplicate items.
        artists.clear();
		for (OnlinePlaylist playlist : topArtists) {
			SearchItemBean artist = new SearchItemBean();
			artist.setType(SearchItemBean.ItemType.ARTIST);
			artist.setArtistName(playlist.getArtist());
			artist.setArtistDNAChat(playlist);
			artists.add(artist);
		}

        // With no artists the grid is hidden and the hint is shown; the adapter is notified only
        // in the non-empty branch.
        if(artists.size() > 0){
            adapter.notifyDataSetChanged();
            gridView.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.GONE);
        }else{
            gridView.setVisibility(View.GONE);
            hintText.setVisibility(View.VISIBLE);
        }

		if (enableArtistSearch) {
			// The worker gets its own copy of the list so the UI thread can clear and refill
			// artists on the next resume. The copy holds the same SearchItemBean objects, so
			// playlists attached by the worker show up on the grid items.
			final List<SearchItemBean> snapshot = new ArrayList<>(artists);
			new Thread(new Runnable() {
				@Override
				public void run() {
					fillPlaylists(snapshot);
				}
			}).start();
		}
	}

	/**
	 * Synchronized on the fragment, so workers started by quick successive resumes run one at a
	 * time. The first pass attaches a HomeBean to every item whose cached playlist id is non-empty
	 * and not "-1". The second pass searches online for items whose id is empty, or is "-1" with a
	 * last update at least 2 days old. For example, "-1" with a duration of 3 days is searched,
	 * while "-1" with 1 day is skipped.
	 */
	private synchronized void fillPlaylists(List<SearchItemBean> artists) {
		for (int i=0;i<artists.size();i++) {
			SearchItemBean artist = artists.get(i);
			if (artist.getArtistDNAChat() != null && null != artist.getArtistDNAChat().getPlaylistid()
					&& !TextUtils.isEmpty(artist.getArtistDNAChat().getPlaylistid()) && !artist.getArtistDNAChat().getPlaylistid().equals("-1")) {
				HomeBean homeBean = convertToPlaylist(artist.getArtistDNAChat());
				artist.setArtistHomeBean(homeBean);
			}
		}

		for (int i=0;i<artists.size();i++) {
			SearchItemBean artist = artists.get(i);
			OnlinePlaylist artistDNAChart = artist.getArtistDNAChat();
			// The loop stops at the first item with no chart or a null id, so items after it in
			// the snapshot are not searched.
			if (artistDNAChart == null || artistDNAChart.getPlaylistid() == null)
				break;
			if (TextUtils.isEmpty(artistDNAChart.getPlaylistid())
					|| (artistDNAChart.getPlaylistid().equals("-1") && (CommonUtils.getDurationDay(artistDNAChart.getLastUpdateTime())) >= 2)) {
				// Runs the network search on this worker thread; a null result leaves the chart
				// record unchanged.
				OnlinePlaylist playlist = MusicSearcher.getArtistListInChildThread(artist.getArtistName());
				if (playlist != null) {
					artistDNAChart.setPlaylistid(playlist.getPlaylistid());
					artistDNAChart.setPlaylistGetTime(System.currentTimeMillis());
					artistDNAChart.setPlaylistUrl(playlist.getPlaylistUrl());
					artistDNAChart.setPlaylistName(playlist.getPlaylistName());
					// The search result is persisted with playlistGetTime set to now, even when
					// the returned id is empty or "-1". A HomeBean is attached only when the id is
					// usable.
					DnaChartHelper.updateDBArtistInfo(getActivity(), artistDNAChart);
					if (!TextUtils.isEmpty(playlist.getPlaylistid()) && !playlist.getPlaylistid().equals("-1")) {
						HomeBean homeBean = convertToPlaylist(artistDNAChart);
						artist.setArtistHomeBean(homeBean);
					}
				}
			}
		}
	}

	private void setListeners() {
		dayLayout.setOnClickListener(this);
		musicLayout.setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("CheckResult")
            @Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				if (position <= artists.size()) {
					// Tapping the first item while the red point is showing clears the stored flag
					// and posts ShowToggle(false) so onEvent hides it. Because the flag is then
					// false, this runs and logs only once.
					if (position == 0 && SettingsPrefs.getInstance(getActivity()).isShowedMeRedpoint()) {
						SettingsPrefs.getInstance(getActivity()).setShowedMeRedpoint(false);
                        ShowToggle showToggle = new ShowToggle();
                        showToggle.setShow(false);
						EventBus.getDefault().post(showToggle);
                        FlurryAgent.logEvent("ME-点击取消红点");
                    }
					// Looks up a local artist by name on the io scheduler and handles the result
					// on the main thread. A match opens local artist detail; a null result or any
					// error falls back to openArtistDetail.
					LocalArtistRepository.getLocalArtist(getActivity(), artists.get(position).getArtistName())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<LocalArtist>() {
                                @Override
                                public void accept(LocalArtist localArtist) throws Exception {
                                    if (localArtist == null) {
                                        openArtistDetail(artists.get(position));
                                    } else {
                                        ActivityNavigator.toLocalArtistDetailActivity(getActivity(), localArtist.getArtistName(), 3);
                                        FlurryAgent.logEvent("ME-点击DNA Item跳转local artist");
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    openArtistDetail(artists.get(position));
                                }
                            });
				}
			}
		});
	}

    /**
     * A null item does nothing. Search opens unless artist search is enabled and fillPlaylists has
     * already attached a HomeBean, so a tap before the background lookup finishes also lands on
     * search.
     */
    private void openArtistDetail(SearchItemBean searchItems) {
        if (searchItems != null) {
            if (!enableArtistSearch) {
                // 统计点击搜索
                FlurryAgent.logEvent("ME-点击DNA Item跳转search");
                ActivityNavigator.toSearchActivity(getActivity(), searchItems.getArtistName());
            } else {
                if (searchItems.getArtistHomeBean() == null) {
                    FlurryAgent.logEvent("ME-点击DNA Item跳转search");
                    ActivityNavigator.toSearchActivity(getActivity(), searchItems.getArtistName());
                } else {
                	FlurryAgent.logEvent("ME-点击DNA Item跳转artist");
                    ActivityNavigator.toOnlineMusicListDetailActivity(getActivity(), searchItems.getArtistHomeBean(), false);
                }
            }
        }
    }

	@Override
	public void onForeground() {
		super.onForeground();
		FlurryAgent.logEvent("ME-展示");
		// The ad refreshes only while resumed; the show event is logged on every foreground
		// switch.
		if (isResumed) {
			refreshAd();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isResumed = false;
	}

	@Override
	@SuppressLint("CheckResult")
    public void onResume() {
		super.onResume();

		isResumed = true;

		// On resume the show event is logged only when this fragment is the visible page.
		if (isForeground()) {
			// 统计展示
			FlurryAgent.logEvent("ME-展示");
		}

		if (isForeground()) {
		    refreshAd();
        }
        // The day count is read synchronously from prefs. The song total comes from
        // ListenCountRepo on the io scheduler, and the text shows "0" if that query fails.
        dayCountText.setText("" + SettingsPrefs.getInstance(getActivity()).getContinousListenDays());
        ListenCountRepo.getTotalListenMusicCount(getActivity())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long total) throws Exception {
                        musicCountText.setText("" + total);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        musicCountText.setText("0");
                    }
                });

        loadTopArtists();

		// Posts the flag as a Boolean, so it reaches subscribers of Boolean events, not onEvent
		// here, which takes ShowToggle.
		EventBus.getDefault().post(SettingsPrefs.getInstance(getActivity()).isShowedMeRedpoint());
	}

}
