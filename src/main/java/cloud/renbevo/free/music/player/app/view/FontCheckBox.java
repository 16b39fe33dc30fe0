package cloud.renbevo.free.music.player.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import cloud.renbevo.free.music.player.app.R;

/**
 * A check box drawn as the tick glyph of the icon font: highlighted when checked, faint when not.
 * A click toggles it and tells the listener; setChecked only changes the state, without telling.
 */
public class FontCheckBox extends FontIconView implements View.OnClickListener {

    /**
     * Told when the user toggles the box.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChange(boolean isChecked);
    }

    private boolean checked;
    private OnCheckedChangeListener listener;

    public FontCheckBox(Context context) {
        super(context);
        init();
    }

    public FontCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FontCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        setText(R.string.icon_playlist_manager_check);
        setOnClickListener(this);
        refresh();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        refresh();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        setChecked(!checked);
        if (listener != null) {
            listener.onCheckedChange(checked);
        }
    }

    private void refresh() {
        setTextColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), checked
                ? R.color.theme_colorMainHighlight : R.color.color_common_content_lines));
    }
}
