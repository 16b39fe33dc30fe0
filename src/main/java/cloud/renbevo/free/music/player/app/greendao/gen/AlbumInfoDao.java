package cloud.renbevo.free.music.player.app.greendao.gen;
import cloud.renbevo.free.music.player.app.greendao.entity.AlbumInfo;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
public abstract class AlbumInfoDao extends AbstractDao<AlbumInfo, Long> {
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "x", false, "x");
        public final static Property AlbumId = new Property(1, String.class, "x", false, "x");
        public final static Property AlbumName = new Property(2, String.class, "x", false, "x");
    }
    public AlbumInfoDao(DaoConfig config, DaoSession daoSession) { super(config, daoSession); }
}
