/*
 * Shows the online home list. Categories are parsed from a JSON string kept in settings, or from a
 * bundled asset when none is stored, and a local-artists section is spliced in. refreshHomeData
 * runs on each resume and on TrackMeta events. It first shows the stored data; when the saved
 * refresh time is not today, it then fetches a new list, shows it and saves it with the current
 * time. loadHomeItems parses on the calling thread, merges artists on the main thread, and refills
 * homeItems, the list the adapter displays.
 */
package cloud.renbevo.free.music.player.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.adapter.HomeListAdapter;
import cloud.renbevo.free.music.player.app.beans.HomeCategory;
import cloud.renbevo.free.music.player.app.data.LocalArtistRepository;
import cloud.renbevo.free.music.player.app.event.TrackMeta;
import cloud.renbevo.free.music.player.app.greendao.entity.LocalArtist;
import cloud.renbevo.free.music.player.app.network.MiscUtils;
import cloud.renbevo.free.music.player.app.network.OnlineApi;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;

import com.flurry.android.FlurryAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class OnlineFragment extends BaseFragment {
    private View rootView;
    private ListView listView;

    /**
     * The adapter holds this list, so loadHomeItems refills it in place.
     */
    private List<HomeCategory> homeItems;
    private HomeListAdapter homeAdapter;

    private void bindViews() {
        listView = (ListView) rootView.findViewById(R.id.list_view);
    }

    /**
     * Parsing happens first, so a JSONException leaves the current items on screen. The items are
     * cleared where the artist query answers, so each load replaces what is shown.
     */
    private void loadHomeItems(String json) throws JSONException {
        final List<HomeCategory> listWithoutArtists = OnlineApi.jsonToHomeListBeanList(getActivity(), json);
        LocalArtistRepository.getLocalArtist(getActivity())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<List<LocalArtist>>() {
                @Override
                public void accept(final List<LocalArtist> data) {
                    homeItems.clear();
                    // With no local artists, or a null result, the parsed list is shown unchanged.
                    if (data != null && data.size() > 0) {
                        // local artists are inserted right after the "New" section
                        for (int i = 0; i < listWithoutArtists.size(); i++) {
                            homeItems.add(listWithoutArtists.get(i));
                            // Example: titles [Top, New, Hot] become [Top, New, artists, Hot]. If
                            // no title equals "New", no artist section is added.
                            if ("New".equals(listWithoutArtists.get(i).getTitle())) {
                                HomeCategory category = new HomeCategory();
                                category.setData_type(4);
                                category.setTitle(getResources().getString(R.string.local_artist_artists));
                                category.setArtistBeans(data);
                                if (category.getArtistBeans() != null && category.getArtistBeans().size() > 0) {
                                    homeItems.add(category);
                                }
                            }
                        }
                    } else {
                        homeItems.addAll(listWithoutArtists);
                    }
                    homeAdapter.notifyDataSetChanged();
                }
            }, new Consumer<Throwable>() {
                // A failed artist query still shows the parsed categories, without the artist
                // section.
                @Override
                public void accept(Throwable throwable) {
                    homeItems.clear();
                    homeItems.addAll(listWithoutArtists);
                    homeAdapter.notifyDataSetChanged();
                }
            });
    }

    private void initAdapter() {
        homeItems = new ArrayList<>();
        homeAdapter = new HomeListAdapter(getActivity(), homeItems);
        listView.setAdapter(homeAdapter);
    }

    /**
     * Reads the stored JSON each call, so a list saved by a previous fetch is what shows first.
     */
    private void refreshHomeData() {
        String json = SettingsPrefs.getInstance(getActivity()).getHomeBeanJson();
        try {
            // A null or empty stored string falls back to the bundled default list.
            if (TextUtils.isEmpty(json)) {
                String defaultJson = MiscUtils.getFromAssets(getActivity(), "home_default_list.json");
                loadHomeItems(defaultJson);
            } else {
                loadHomeItems(json);
            }
        } catch (Exception e) {
        }

        // The network fetch runs only when MiscUtils.thisTimeIsToday rejects the saved refresh
        // time.
        if (!MiscUtils.thisTimeIsToday(SettingsPrefs.getInstance(getActivity()).getHomeRefreshTime())) {
            OnlineApi.getNewHomeList(getActivity(), new OnlineApi.ResultCallback() {
                @Override
                public void onBack(final String s) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                loadHomeItems(s);
                                // The JSON and time are saved only if loadHomeItems parsed the
                                // response without throwing, so a bad response does not replace
                                // the stored list.
                                SettingsPrefs.getInstance(getActivity()).setHomeBeanJson(s);
                                SettingsPrefs.getInstance(getActivity()).setHomeRefreshTime(System.currentTimeMillis());
                            } catch (Exception e) {

                            }
                        }
                    });
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    @Override
    protected String getStatisticStayName() {
        return "Online";
    }

    @Override
    public void notifyDataSetChangedAll() {
        // The adapter is null until the first onCreateView, so earlier calls do nothing.
        if (homeAdapter != null) {
            homeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and the adapter are created once and kept across view recreation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_online, null);
            bindViews();
            initAdapter();
        }
        // Registered on each view creation and paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TrackMeta event) {
        // Reloads from settings, and from the network when the list was not refreshed today.
        refreshHomeData();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        FlurryAgent.logEvent("Online-展示");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics event is logged only in the foreground, but the data is refreshed on every
        // resume.
        if (isForeground()) {
            FlurryAgent.logEvent("Online-展示");
        }
        refreshHomeData();
    }
}
