package cloud.renbevo.free.music.player.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows its text, an icon glyph string, in the "icomoon" icon font from the assets.
 */
public class FontIconView extends TextView {

    /** The icon font that the views use. */
    private static final String ICON_FONT = "icomoon";

    private static final Map<String, Typeface> fonts = new HashMap<>();

    public FontIconView(Context context) {
        super(context);
        setTypeface(getFont(context, ICON_FONT));
    }

    public FontIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getFont(context, ICON_FONT));
    }

    public FontIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(getFont(context, ICON_FONT));
    }

    /**
     * Loads the font "assets/name.ttf" once and keeps it. A missing file gives the default font.
     */
    private static synchronized Typeface getFont(Context context, String name) {
        Typeface typeface = fonts.get(name);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), name + ".ttf");
            } catch (Exception e) {
                typeface = Typeface.DEFAULT;
            }
            fonts.put(name, typeface);
        }
        return typeface;
    }

    /**
     * Draws the glyph text in the named font into a bitmap of size x size pixels, centred, for
     * places such as a notification that cannot host this view.
     */
    public static Bitmap toBitmap(Context context, String fontName, String text, int size, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(getFont(context, fontName));
        paint.setTextSize(size);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = size / 2f - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(text, size / 2f, baseline, paint);
        return bitmap;
    }
}
