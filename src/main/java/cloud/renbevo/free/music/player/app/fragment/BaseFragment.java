package cloud.renbevo.free.music.player.app.fragment;

import android.support.v4.app.Fragment;

import cloud.renbevo.free.music.player.app.activity.BaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the tab and page fragments. The host calls onForeground when the page is shown and
 * onBackground when another page replaces it; the time in between is logged as the page's stay
 * time under getStatisticStayName.
 */
public class BaseFragment extends Fragment {
    /**
     * The page's place among its siblings, set by the host.
     */
    private int position;
    private boolean foreground = false;
    private long foregroundTime = 0;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isForeground() {
        return foreground;
    }

    public void onForeground() {
        foreground = true;
        foregroundTime = System.currentTimeMillis();
    }

    public void onBackground() {
        foreground = false;
        logStayTime();
    }

    /**
     * The page name for the stay-time event; null logs nothing.
     */
    protected String getStatisticStayName() {
        return null;
    }

    /**
     * Redraws the page's lists, for example after a theme change. Pages with lists override it.
     */
    public void notifyDataSetChangedAll() {
    }

    /**
     * Both calls check isRegistered, because EventBus rejects registering the same subscriber
     * twice.
     */
    protected void registerEvent() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void unregisterEvent() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Logs whole seconds in the same ranges as the activities do; under one second logs nothing.
     */
    private void logStayTime() {
        String name = getStatisticStayName();
        if (name == null || foregroundTime == 0) {
            return;
        }
        long seconds = (System.currentTimeMillis() - foregroundTime) / 1000;
        foregroundTime = 0;
        if (seconds <= 0) {
            return;
        }
        BaseActivity.logStayRange(name, seconds);
    }
}
