/*
 * Creates one MusicPlayFragment per pager page from a track list. The page count is set once in
 * the constructor from the list size and the saved play mode. Pages map back to tracks by position
 * modulo the list size, so the pager can run past the end of the list and wrap around.
 */
package cloud.renbevo.free.music.player.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.fragment.MusicPlayFragment;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;

import java.util.List;

public class MusicPlayPagerAdapter extends FragmentStatePagerAdapter {

    private List<MusicInfo> musicInfos;
    private int pageCount = 1;

    public MusicPlayPagerAdapter(FragmentManager fm, Context context, List<MusicInfo> infos) {
        super(fm);
        this.musicInfos = infos;
        // Lists of 0 or 1 tracks get a single page. Otherwise, play mode 0 gives one page per
        // track and any other mode gives five times as many; for example, 4 tracks give 20 pages.
        if (infos != null && infos.size() != 0 && infos.size() != 1) {
            if (SettingsPrefs.getInstance(context).getMusicPlayModel() == 0) {
                pageCount = musicInfos.size();
            } else {
                pageCount = musicInfos.size() * 5;
            }
        } else {
            pageCount = 1;
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        MusicPlayFragment fragment = new MusicPlayFragment();
        // The modulo maps a page back to its track: with 4 tracks, page 9 shows track 9 % 4 = 1.
        // An empty list gives a fragment with no arguments.
        if (musicInfos.size() > 0) {
            if (musicInfos.size() > position % musicInfos.size()) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("musicPlayInfo", musicInfos.get(position % musicInfos.size()));
                fragment.setArguments(bundle);
            }
        }
        return fragment;
    }
}
