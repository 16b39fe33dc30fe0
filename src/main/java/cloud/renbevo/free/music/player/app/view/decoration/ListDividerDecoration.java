package cloud.renbevo.free.music.player.app.view.decoration;

import android.content.Context;

/**
 * The list divider: the same divider as DividerItemDecoration, under the name the library page
 * uses.
 */
public class ListDividerDecoration extends DividerItemDecoration {

    public ListDividerDecoration(Context context, int orientation, boolean drawFirst, int dividerSize, int color,
                                 int leftOffset, int rightOffset) {
        super(context, orientation, drawFirst, dividerSize, color, leftOffset, rightOffset);
    }
}
