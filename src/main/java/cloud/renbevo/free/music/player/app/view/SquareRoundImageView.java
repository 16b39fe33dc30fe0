/*
 * A RoundedImageView that stays square because it measures with the width spec for both
 * dimensions.
 */
package cloud.renbevo.free.music.player.app.view;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

public class SquareRoundImageView extends RoundedImageView {
    public SquareRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec puts both sides under the same constraint.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
