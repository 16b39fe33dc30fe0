/*
 * A ListView that measures its height to fit all its items instead of staying within the height
 * its parent offers.
 */
package cloud.renbevo.free.music.player.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class UnfoldListView extends ListView
{
    public UnfoldListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The parent's height spec is replaced by a very large AT_MOST. Shifting right by 2 keeps
        // the size inside the bits MeasureSpec leaves for it, because the top two bits hold the
        // mode.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
