package cloud.renbevo.free.music.player.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One recommended keyword in the search page's flow layout.
 */
public class RecommendTextView extends TextView {

    /** Set once the flow layout has placed this keyword in a row. */
    public boolean added;

    public RecommendTextView(Context context) {
        super(context);
    }

    public RecommendTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
