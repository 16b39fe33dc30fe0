/*
 * Serves a caller-supplied list of fragments to a view pager, one page per element, with list
 * order as page order.
 */
package cloud.renbevo.free.music.player.app.adapter;

import android.support.v4.app.Fragment;

import java.util.List;

public class FragmentListPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    /**
     * Held by reference, not copied, so the page count and pages follow the caller's list.
     */
    private List<Fragment> fragments;

    public FragmentListPagerAdapter(android.support.v4.app.FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
