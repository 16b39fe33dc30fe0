package cloud.renbevo.free.music.player.app.greendao.entity;

/**
 * A row of the playing table; nothing beyond its id is stored in it.
 */
public class MusicPlayingInfo {

    private Long id = null;

    public MusicPlayingInfo() {
    }

    public MusicPlayingInfo(Long id) {
        this.id = id;
    }

    public Long get_id() {
        return id;
    }

    public void set_id(Long id) {
        this.id = id;
    }
}
