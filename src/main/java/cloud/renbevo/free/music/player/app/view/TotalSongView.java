/*
 * A row that shows an icon, a title and a song count. When built from XML it inflates its layout
 * and fills the icon background, icon text and title from attributes, setting each one only when
 * given. setMusicCount writes the count as text. Without attributes nothing is inflated, so
 * countView stays null and setMusicCount only stores the number.
 */
package cloud.renbevo.free.music.player.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;

public class TotalSongView extends RelativeLayout {

    private TextView countView;
    private long musicCount;

    public TotalSongView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public TotalSongView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context,attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // Only this branch inflates the layout and finds the child views; with null attributes the
        // view stays empty.
        if (attrs!=null) {
            LayoutInflater.from(context).inflate(R.layout.layout_total_song,this);
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TotalSongView,0,0);
            Drawable icon = ta.getDrawable(R.styleable.TotalSongView_iconBackground);
            String font = ta.getString(R.styleable.TotalSongView_iconText);
            String title = ta.getString(R.styleable.TotalSongView_itemTitle);

            FontIconView fontView = (FontIconView) findViewById(R.id.fontIconView);
            TextView titleView = (TextView) findViewById(R.id.title);
            countView = (TextView) findViewById(R.id.count);

            if (icon!=null) {
                fontView.setBackground(icon);
            }
            if (font!=null) {
                fontView.setText(font);
            }
            if (title!=null) {
                titleView.setText(title);
            }

            ta.recycle();
        }
    }

    public void setMusicCount(long count) {
        this.musicCount = count;
        // Negative counts are stored but not shown, so the earlier text remains. The null check
        // covers views that were built without attributes.
        if (countView!=null && musicCount>=0) {
            countView.setText(String.valueOf(musicCount));
        }
    }
}
