/*
 * Adds a header tap callback to the menu and item click callbacks.
 */
package cloud.renbevo.free.music.player.app.callback;

public interface HeaderClickListener extends MusicMenuListener {

    void onHeaderClick(Object object);

}
