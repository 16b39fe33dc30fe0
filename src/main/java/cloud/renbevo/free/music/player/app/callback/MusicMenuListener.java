/*
 * Extends item taps with a menu choice, given as an int plus the item.
 */
package cloud.renbevo.free.music.player.app.callback;

public interface MusicMenuListener extends ItemClickListener{

    void onMusicMenu(int menu, Object object);

}
