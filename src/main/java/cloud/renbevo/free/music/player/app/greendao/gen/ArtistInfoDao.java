package cloud.renbevo.free.music.player.app.greendao.gen;
import cloud.renbevo.free.music.player.app.greendao.entity.ArtistInfo2;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
public abstract class ArtistInfoDao extends AbstractDao<ArtistInfo2, Long> {
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "x", false, "x");
        public final static Property ArtistId = new Property(1, String.class, "x", false, "x");
        public final static Property ArtistName = new Property(2, String.class, "x", false, "x");
    }
    public ArtistInfoDao(DaoConfig config, DaoSession daoSession) { super(config, daoSession); }
}
