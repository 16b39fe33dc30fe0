/*
 * A Scroller whose startScroll calls always last one stored duration: 500 ms unless
 * setFixedDuration changes it. The four-argument overload forwards to the five-argument one, which
 * ignores the duration passed in.
 */
package cloud.renbevo.free.music.player.app.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedDurationScroller extends Scroller
{
    public int duration = 500;

    public FixedDurationScroller(Context context, Interpolator interpolator)
    {
        super(context, interpolator);
    }

    /**
     * The new value applies from the next startScroll; a scroll already running keeps the length
     * it started with.
     */
    public void setFixedDuration(int time) {
        duration = time;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration)
    {
        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
