/*
 * Library screen with four tabs (songs, artists, albums and folders) in a ViewPager that is linked
 * to a TabLayout. It tracks which child page is current and passes its own foreground and
 * background callbacks on to that page, switching them as pages are selected. It logs Flurry
 * events when it is shown and when tabs change. The root view and each child fragment are created
 * once and reused whenever the view is created again.
 */
package cloud.renbevo.free.music.player.app.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.adapter.FragmentTitleAdapter;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地音乐界面
 */
public class LocalMusicFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    /**
     * Kept across onCreateView calls, so views are re-bound and the pager is set up again on the
     * same inflated tree.
     */
    private View rootView;

    @Override
    protected String getStatisticStayName() {
        return "LocalMusic";
    }

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private void bindViews() {
        tabLayout = (TabLayout) rootView.findViewById(R.id.local_music_tab);
        viewPager = (ViewPager) rootView.findViewById(R.id.local_music_viewPager);
    }

    private void setupViewPager() {
        initFragments();
        // The child fragment manager nests the pages under this fragment; the titles and fragments
        // lists give each tab its label and page in order.
        FragmentTitleAdapter adapter = new FragmentTitleAdapter(getChildFragmentManager(), fragments, titles);
        adapter.notifyDataSetChanged();
        viewPager.setAdapter(adapter);
        // Only the pages next to the visible one are kept alive.
        viewPager.setOffscreenPageLimit(1);
        // Removing first stops repeated setups from registering this listener twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);

        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // On the first setup the songs page becomes current and is brought to the foreground if
        // this screen already is; later setups keep whichever page was current.
        if (currentFragment == null) {
            currentFragment = musicFragment;
            if (isForeground())
                currentFragment.onForeground();
        }
    }

    /**
     * Lists kept in parallel, in the order that onPageSelected's positions 0 to 3 assume.
     */
    private List<String> titles = new ArrayList<>(4);
    private List<Fragment> fragments = new ArrayList<>(4);

    private MusicFragment musicFragment;
    private ArtistsFragment artistsFragment;
    private AlbumsFragment albumsFragment;
    private FolderListFragment folderListFragment;

    private void initFragments() {
        titles.add(getString(R.string.my_library_songs));
        titles.add(getString(R.string.my_library_artists));
        titles.add(getString(R.string.my_library_albums));
        titles.add(getString(R.string.my_library_folders));

        // Each child is built and added only while its field is null, so repeated setups don't add
        // pages again.
        if (musicFragment == null) {
            musicFragment = new MusicFragment();
            fragments.add(musicFragment);
        }

        if (artistsFragment == null) {
            artistsFragment = new ArtistsFragment();
            fragments.add(artistsFragment);
        }

        if (albumsFragment == null) {
            albumsFragment = new AlbumsFragment();
            fragments.add(albumsFragment);
        }

        if (folderListFragment == null) {
            folderListFragment = new FolderListFragment();
            fragments.add(folderListFragment);
        }
    }

    /**
     * Stays null until onPageSelected runs or the pager is set up. Until then, the foreground and
     * background forwarding calls do nothing.
     */
    private BaseFragment currentFragment;

    @Override
    public void onBackground() {
        super.onBackground();
        if (currentFragment != null)
            currentFragment.onBackground();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent once; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_local_music, null);
        }
        bindViews();
        setupViewPager();
        return rootView;
    }

    @Override
    public void onForeground() {
        super.onForeground();
        FlurryAgent.logEvent("LocalMusic-展示");
        if (currentFragment != null)
            currentFragment.onForeground();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Stays null for a position outside 0 to 3, so no switch event is logged for it.
        String switchTab = null;
        // The old page goes to the background first. For example, selecting position 1 from songs
        // backgrounds songs, makes artists current, brings it forward if this screen is in the
        // foreground, and logs "LocalMusic-切换到artists".
        if (currentFragment != null)
            currentFragment.onBackground();

        switch (position) {
            case 0:
                currentFragment = musicFragment;
                switchTab = "songs";
                break;

            case 1:
                currentFragment = artistsFragment;
                switchTab = "artists";
                break;

            case 2:
                currentFragment = albumsFragment;
                switchTab = "album";
                break;

            case 3:
                currentFragment = folderListFragment;
                switchTab = "folder";
                break;
        }

        if (currentFragment != null && isForeground()) {
            currentFragment.onForeground();
        }

        if (switchTab != null) {
            FlurryAgent.logEvent("LocalMusic-切换到" + switchTab);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The display event is logged here only while this screen is in the foreground;
        // onForeground logs the same event when it becomes visible.
        if (this.isForeground()) {
            FlurryAgent.logEvent("LocalMusic-展示");
        }
    }
}
