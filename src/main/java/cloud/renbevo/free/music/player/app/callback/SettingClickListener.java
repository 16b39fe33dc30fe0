/*
 * One callback, with no arguments, fired when a settings control is tapped.
 */
package cloud.renbevo.free.music.player.app.callback;

public interface SettingClickListener {

    void onSettingClick();

}
