/*
 * Base dialog fragment that keeps the host context from whichever onAttach overload runs. It gives
 * subclasses EventBus register and unregister helpers, guarded by isRegistered so repeated calls
 * are harmless.
 */
package cloud.renbevo.free.music.player.app.fragment.musicmenu;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;

import org.greenrobot.eventbus.EventBus;

public class BaseDialogFragment extends DialogFragment {
    /**
     * Set in onAttach, so it is null until the fragment is attached.
     */
    public Context context;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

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
}
