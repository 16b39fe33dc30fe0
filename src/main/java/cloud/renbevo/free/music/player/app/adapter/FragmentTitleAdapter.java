/*
 * Gives a ViewPager one page per fragment and a tab title from a parallel list that is matched by
 * index.
 */
package cloud.renbevo.free.music.player.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentTitleAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>(4);
    private List<String> titles = new ArrayList<>(4);

    public FragmentTitleAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are optional. A null list, or one shorter than the fragment list, gives no title.
        // For example, with 2 titles, position 2 returns null.
        return titles != null && titles.size() > position ? titles.get(position) : null;
    }
}
