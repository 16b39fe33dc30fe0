package cloud.renbevo.free.music.player.app.greendao.gen;
import cloud.renbevo.free.music.player.app.greendao.entity.SongTag;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
public abstract class SongTagDao extends AbstractDao<SongTag, Long> {
    public static class Properties {
        public final static Property MixName = new Property(0, String.class, "x", false, "x");
        public final static Property Tag = new Property(1, String.class, "x", false, "x");
    }
    public SongTagDao(DaoConfig config, DaoSession daoSession) { super(config, daoSession); }
}
