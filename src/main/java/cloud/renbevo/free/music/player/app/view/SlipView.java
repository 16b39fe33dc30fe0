/*
 * Draws a page indicator: a thin full-width line across the lower half, and a thick bar over the
 * current page's slot, both coloured from skin resources. setPageCount sets how many slots the
 * width is split into, and setState moves the bar by a page position that may be fractional.
 * applySkin redraws so that new colours take effect.
 */
package cloud.renbevo.free.music.player.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import cloud.renbevo.free.music.player.app.R;

public class SlipView extends BaseView
{
    private int pageCount = 2;
    private float state;

    public SlipView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void applySkin()
    {
        super.applySkin();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        //draw bottom line
        paint.setColor(skin.support.content.res.SkinCompatResources.getColor(context, R.color.color_common_content_lines));
        // A stroke of half the height, centred at three quarters of the height, covers the lower
        // half.
        paint.setStrokeWidth(height / 2.0f);
        canvas.drawLine(0, height * 3 / 4.0f, width, height * 3 / 4.0f, paint);


        paint.setStrokeWidth(height);
        paint.setColor(skin.support.content.res.SkinCompatResources.getColor(context, R.color.theme_colorMainHighlight_pressed));
        float chunk = width / pageCount;
        float offset = chunk * state;
        // The bar covers 30% to 70% of a slot. For example, width 400, 2 pages and state 0.5 give
        // chunk 200 and offset 100, so the bar runs from 160 to 240.
        canvas.drawLine(offset + chunk * 0.6f / 2, height / 2.0f, offset + chunk * 1.4f / 2, height / 2.0f, paint);
    }

    public void setPageCount(int count)
    {
        this.pageCount = count;
        invalidate();
    }

    public void setState(float s)
    {
        state = s;
        invalidate();
    }
}
