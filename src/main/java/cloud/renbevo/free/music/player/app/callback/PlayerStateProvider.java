/*
 * Lets a child ask its host whether it is stopped or the user has left.
 */
package cloud.renbevo.free.music.player.app.callback;

/**
 * 状态与父类沟通
 */
public interface PlayerStateProvider {

    boolean isOnStopped();

    boolean isOnUserLeaved();

}
