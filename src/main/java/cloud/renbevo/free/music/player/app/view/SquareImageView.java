/*
 * An ImageView that measures as usual and then sets its height equal to its measured width.
 */
package cloud.renbevo.free.music.player.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView
{
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width wins: the height spec only affects the first pass and is then overridden.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    protected SquareImageView()
    {
        super(null);
    }

    public SquareImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
