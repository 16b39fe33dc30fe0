package cloud.renbevo.free.music.player.app.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager over a song list whose adapter repeats the songs, so that paging wraps around. Items are
 * song indexes: the pager picks the page that shows that song.
 */
public class InfiniteSlideViewPager extends ViewPager {

    private int listSize;

    public InfiniteSlideViewPager(Context context) {
        super(context);
    }

    public InfiniteSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The number of songs; the adapter's pages repeat them.
     */
    public void setListSize(int listSize) {
        this.listSize = listSize;
    }

    /**
     * Shows the song at index. With nearest set it moves to the closest page showing that song,
     * so that going from the last song to the first slides on; otherwise it jumps to the song in
     * the middle pass, leaving room to slide both ways.
     */
    public void setCurrentItem(int index, boolean smoothScroll, boolean nearest) {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (listSize <= 0 || count <= listSize) {
            setCurrentItem(index, smoothScroll);
            return;
        }
        int passes = count / listSize;
        int target = index + listSize * (passes / 2);
        if (nearest) {
            int current = getCurrentItem();
            int base = current - current % listSize;
            target = base + index;
            // The same song one pass back or on may be closer.
            if (target - current > listSize / 2 && target - listSize >= 0) {
                target -= listSize;
            } else if (current - target > listSize / 2 && target + listSize < count) {
                target += listSize;
            }
        }
        setCurrentItem(target, smoothScroll);
    }
}
