/*
 * Reports whether loading a MusicInfo succeeded, an exception when it fails, and a prepare step.
 */
package cloud.renbevo.free.music.player.app.callback;

import cloud.renbevo.free.music.player.app.beans.MusicInfo;

public interface MusicInfoCallback {

    void initMusicInfoSuccess(boolean success, MusicInfo musicInfo);

    void onExecuteFail(Exception e);

    void onPrepare();

}
