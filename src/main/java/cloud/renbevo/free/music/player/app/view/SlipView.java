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
        q.setColor(skin.support.content.res.SkinCompatResources.getColor(m, R.color.color_common_content_lines));
        q.setStrokeWidth(o / 2.0f);
        canvas.drawLine(0, o * 3 / 4.0f, n, o * 3 / 4.0f, q);


        q.setStrokeWidth(o);
        q.setColor(skin.support.content.res.SkinCompatResources.getColor(m, R.color.theme_colorMainHighlight_pressed));
        // Each page gets an equal chunk. The bar covers 30% to 70% of the chunk at offset
        // chunk*state. For example, 600 with 2 pages and state 1 draws from 390 to 510.
        float chunk = n / pageCount;
        float offset = chunk * state;
        canvas.drawLine(offset + chunk * 0.6f / 2, o / 2.0f, offset + chunk * 1.4f / 2, o / 2.0f, q);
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
