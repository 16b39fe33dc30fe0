/*
 * Fills one parallelogram with a horizontal gradient that is clear at both side edges and
 * brightest in the middle, so the band fades out sideways.
 */
package cloud.renbevo.free.music.player.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A slanted band of white light; moved across an ad's button it makes the button shine.
 */
public class FlashView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();

    public FlashView(Context context) {
        super(context);
    }

    public FlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Shader and path both depend on the size, so both are rebuilt here; until the first
        // layout the path is empty and nothing is drawn.
        paint.setShader(new LinearGradient(0, 0, w, 0, new int[]{0x00FFFFFF, 0x99FFFFFF, 0x00FFFFFF},
                null, Shader.TileMode.CLAMP));
        // A parallelogram leaning right by a third of the width.
        path.reset();
        // For width 90 and height 30, the top edge runs from 30 to 90 and the bottom edge from 0
        // to 60.
        path.moveTo(w / 3f, 0);
        path.lineTo(w, 0);
        path.lineTo(w * 2 / 3f, h);
        path.lineTo(0, h);
        path.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }
}
