package cloud.renbevo.free.music.player.app.greendao.entity;

public class MusicPlaylistDetailInfo {
}
