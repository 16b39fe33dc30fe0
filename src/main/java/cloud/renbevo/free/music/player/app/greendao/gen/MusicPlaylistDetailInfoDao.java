package cloud.renbevo.free.music.player.app.greendao.gen;
import cloud.renbevo.free.music.player.app.greendao.entity.MusicPlaylistDetailInfo;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
public abstract class MusicPlaylistDetailInfoDao extends AbstractDao<MusicPlaylistDetailInfo, Long> {
    public static class Properties {
        public final static Property Data = new Property(0, String.class, "x", false, "x");
        public final static Property PlaylistId = new Property(1, String.class, "x", false, "x");
    }
    public MusicPlaylistDetailInfoDao(DaoConfig config, DaoSession daoSession) { super(config, daoSession); }
}
