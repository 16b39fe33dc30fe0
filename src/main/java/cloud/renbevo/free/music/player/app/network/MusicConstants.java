package cloud.renbevo.free.music.player.app.network;

/**
 * Limits shared by the local scan and the online track lists.
 */
public class MusicConstants {
    /**
     * Local files whose MediaStore duration (ms) is not above this are left out of the scan.
     */
    public static final long MIN_DURATION = 30 * 1000;

    /**
     * Online tracks shorter than this (ms) are dropped from search results and playlists.
     */
    public static final long minDuration = 30 * 1000;
}
