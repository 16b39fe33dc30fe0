/*
 * Exposes an IjkMediaPlayer reference in one public field, which starts null.
 */
package cloud.renbevo.free.music.player.app.event;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PlayerHolder {
    public IjkMediaPlayer mediaPlayer;
}
