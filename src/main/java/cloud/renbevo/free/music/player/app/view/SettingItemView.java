/*
 * A settings row that inflates a fixed layout into this frame, then fills its title, icon text and
 * optional right-hand image from XML attributes. Instances created in code have no attributes and
 * keep the layout's defaults. The title view is public, and setImageRight replaces the right image
 * after construction.
 */
package cloud.renbevo.free.music.player.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;

import skin.support.widget.SkinCompatFrameLayout;

public class SettingItemView extends SkinCompatFrameLayout {

    private ImageView rightImageView;

    private FontIconView iconView;
    public TextView titleView;

    public SettingItemView(Context context) {
        super(context);
        initLayout(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context, attrs);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context, attrs);
    }

    private void initLayout(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_me_advanced, this);
        iconView = (FontIconView) findViewById(R.id.item_me_advanced_image);
        titleView = (TextView) findViewById(R.id.item_me_advanced_tv);
        rightImageView = (ImageView) findViewById(R.id.item_me_advanced_img);

        // Instances built in code stop here, so the right image keeps whatever visibility the
        // layout gives it.
        if (attrs == null) {
            return;
        }

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView, 0, 0);
        try {
            String title = ta.getString(R.styleable.SettingItemView_itemTitle);
            titleView.setText(title);

            String left = ta.getString(R.styleable.SettingItemView_iconText);
            iconView.setText(left);

            Drawable imageRight = ta.getDrawable(R.styleable.SettingItemView_rightSrc);
            // The layout's image is replaced only when rightSrc is given; otherwise the default
            // stays.
            if (imageRight != null) {
                rightImageView.setImageDrawable(imageRight);
            }

            // This defaults to false, so an XML use without rightImageShow hides the right image
            // and frees its space with GONE.
            boolean imageRightIsVisible = ta.getBoolean(R.styleable.SettingItemView_rightImageShow, false);
            rightImageView.setVisibility(imageRightIsVisible ? VISIBLE : GONE);
        } catch (Exception e) {
        } finally {
            // recycle sits in finally, so the TypedArray is released even when a step above
            // throws.
            ta.recycle();
        }
    }

    public void setImageRight(int resId) {
        rightImageView.setImageResource(resId);
    }
}
