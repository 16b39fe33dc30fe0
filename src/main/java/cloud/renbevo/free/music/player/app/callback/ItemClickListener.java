/*
 * Single callback for a list item tap, with its view, position and item.
 */
package cloud.renbevo.free.music.player.app.callback;

import android.view.View;

public interface ItemClickListener {

    void onItemClick(View view, int position, Object object);

}
