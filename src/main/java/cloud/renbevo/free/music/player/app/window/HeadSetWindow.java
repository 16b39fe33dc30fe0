/*
 * Keeps one overlay, created on first use, that builds its card in code: a prompt text filling the
 * width and a close cross at the right. A tap on the text starts the main activity with a headset
 * notification extra, then dismisses the card. shown is set in onShow and cleared in onClose, and
 * dismiss only removes the view in between. onClose takes a snapshot of the dismiss listeners,
 * empties the list, then calls each one, so each added listener hears one close.
 */
package cloud.renbevo.free.music.player.app.window;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.activity.ActivityNavigator;
import cloud.renbevo.free.music.player.app.config.BaseOverlayView;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.view.FontIconView;

import java.util.ArrayList;
import java.util.List;

/**
 * Small floating card shown when headphones are plugged in while the app is in the background.
 * Tapping it opens the app the way the headset notification does; its cross, the back key and
 * the home key close it. Closing it tells the dismiss listeners once.
 */
public class HeadSetWindow extends BaseOverlayView {

    /**
     * Told when the window closes.
     */
    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Created on the first getInstance call, which is synchronized so that concurrent first calls
     * share one instance.
     */
    private static HeadSetWindow instance;

    /**
     * Listeners are kept in the order they were added; adding the same one twice calls it twice.
     */
    private List<DismissListener> dismissListeners = new ArrayList<>();
    private boolean shown;

    public static synchronized HeadSetWindow getInstance() {
        if (instance == null) {
            instance = new HeadSetWindow();
        }
        return instance;
    }

    private HeadSetWindow() {
    }

    /**
     * Returns this for chaining, e.g. getInstance().addDismissListener(listener).show().
     */
    public HeadSetWindow addDismissListener(DismissListener listener) {
        dismissListeners.add(listener);
        return this;
    }

    public void show() {
        showView();
    }

    /**
     * Closes the window if it is showing.
     */
    public void dismiss() {
        // Before onShow or after onClose this has no effect, so repeated dismiss calls do nothing
        // extra.
        if (shown) {
            removeView();
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * The card is built here rather than inflated: the prompt text and a close cross.
     */
    @Override
    protected ViewGroup getLayoutView(Context context) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.HORIZONTAL);
        card.setGravity(Gravity.CENTER_VERTICAL);
        int padding = CommonUtils.dp2Px(16);
        card.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE6212121);
        background.setCornerRadius(CommonUtils.dp2Px(8));
        card.setBackground(background);

        TextView textView = new TextView(context);
        // The text gets the title id, which initView looks up to attach the click handler.
        textView.setId(R.id.title);
        textView.setText(R.string.notif_head_set_content);
        textView.setTextColor(0xFFFFFFFF);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Width 0 with weight 1 makes the text take all the room left after the cross.
        card.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        FontIconView closeView = new FontIconView(context);
        closeView.setId(R.id.back);
        closeView.setText(R.string.icon_big_fork);
        closeView.setTextColor(0xFFFFFFFF);
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        closeView.setPadding(padding, 0, 0, 0);
        card.addView(closeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return card;
    }

    @Override
    protected boolean isFloatWindow() {
        return true;
    }

    @Override
    protected boolean needSetStatusBarMargin() {
        return false;
    }

    @Override
    protected void initView() {
        findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = ActivityNavigator.getMainIntentFromToolsbar(context, 7);
                intent.putExtra("NOTIFICATION_FLAG", "click_notification_head_set");
                context.startActivity(intent);
                // The card is closed once the app has been opened from it.
                dismiss();
            }
        });
    }

    @Override
    protected void onShow() {
        shown = true;
    }

    @Override
    protected void onBackPressed(boolean isClick) {
        // Back and home both go through dismiss, so they close the card only while it is shown.
        dismiss();
    }

    @Override
    protected void onHomePress() {
        dismiss();
    }

    @Override
    protected void onClose() {
        shown = false;
        // The snapshot and clear happen before the calls, so a listener added during onDismiss is
        // kept for the next showing rather than called now.
        List<DismissListener> listeners = new ArrayList<>(dismissListeners);
        dismissListeners.clear();
        for (DismissListener listener : listeners) {
            listener.onDismiss();
        }
    }

    @Override
    protected void onError(Throwable e) {
        // Not shown, so not closed either: the listeners added for this showing are dropped.
        e.printStackTrace();
        dismissListeners.clear();
    }
}
