/*
 * Click contract for collection screens: header taps, collection taps, plus inherited menu and
 * item callbacks.
 */
package cloud.renbevo.free.music.player.app.callback;

import android.widget.TextView;

public interface CollectionListener extends MusicMenuListener {

    void onHeaderClick(Object object);

    void onCollectionClick(TextView collectionText);

}
