/*
 * A relative layout that, on each skin change, reapplies a background to a target view and text
 * colours to a title and an icon, using stored resource ids through the skin resources.
 */
package cloud.renbevo.free.music.player.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import skin.support.widget.SkinCompatRelativeLayout;

public class ThemeView extends SkinCompatRelativeLayout {

    private Context context;
    private View targetView;
    private FontIconView iconView;
    private TextView titleView;

    private int backgroundRes;
    private int textColorRes;
    private int iconColorRes;

    /**
     * Each of the three updates is skipped when its view is null or its resource id is -1, so the
     * parts are independent of each other.
     */
    private void applyColors() {
        if(targetView!=null && backgroundRes!=-1) {
            targetView.setBackground(skin.support.content.res.SkinCompatResources.getDrawable(context,backgroundRes));
        }

        if(titleView!=null && textColorRes!=-1) {
            titleView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(context,textColorRes));
        }

        if(iconView!=null && iconColorRes!=-1) {
            iconView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(context,iconColorRes));
        }
    }

    @Override
    public void applySkin() {
        // The base skin update runs first, so the colours set here are the last ones applied in
        // this call.
        super.applySkin();
        applyColors();
    }

    protected ThemeView() {
        super(null, null);
    }

    public ThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
}
