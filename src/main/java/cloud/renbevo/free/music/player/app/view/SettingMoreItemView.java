/*
 * A settings row without a right-hand image. It inflates its own layout into this frame and sets
 * the title and icon text from XML attributes. setText replaces the title afterwards from a string
 * resource id.
 */
package cloud.renbevo.free.music.player.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;

import skin.support.widget.SkinCompatFrameLayout;

public class SettingMoreItemView extends SkinCompatFrameLayout {

    private FontIconView iconView;
    private TextView titleView;

    public SettingMoreItemView(Context context) {
        super(context);
        initLayout(context, null);
    }

    public SettingMoreItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context, attrs);
    }

    public SettingMoreItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context, attrs);
    }

    private void initLayout(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_setting_more, this);
        iconView = (FontIconView) findViewById(R.id.item_me_advanced_image);
        titleView = (TextView) findViewById(R.id.item_me_advanced_tv);

        // Instances made in code skip reading attributes and keep the layout's text.
        if (attrs == null) {
            return;
        }

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SettingMoreItemView, 0, 0);
        try {
            String title = ta.getString(R.styleable.SettingMoreItemView_itemTitle);
            // A missing itemTitle gives null, which leaves the title empty.
            titleView.setText(title);

            String left = ta.getString(R.styleable.SettingMoreItemView_iconText);
            iconView.setText(left);

        } catch (Exception e) {
        } finally {
            // recycle sits in finally, so the TypedArray is released even if setting a text
            // throws.
            ta.recycle();
        }
    }

    /**
     * The int is a string resource id, passed to the TextView overload that looks up the string.
     */
    public void setText(int titleStr) {
        titleView.setText(titleStr);
    }
}
