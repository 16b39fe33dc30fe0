package cloud.renbevo.free.music.player.app.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import skin.support.SkinCompatManager;
import skin.support.widget.SkinCompatSupportable;

/**
 * Base of the plain drawn views: keeps the context, the current width and height and one
 * anti-aliased paint for the subclasses to draw with. While attached it hears of skin changes
 * through applySkin.
 */
public class BaseView extends View implements SkinCompatSupportable
{
    protected Context context;
    protected int width;
    protected int height;
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BaseView(Context context)
    {
        super(context);
        this.context = context;
    }

    public BaseView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        SkinCompatManager manager = SkinCompatManager.getInstance();
        if (manager != null)
        {
            manager.addObserver(this);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        SkinCompatManager manager = SkinCompatManager.getInstance();
        if (manager != null)
        {
            manager.deleteObserver(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Called when the skin changes; subclasses re-read their skin colours here.
     */
    @Override
    public void applySkin()
    {
    }
}
