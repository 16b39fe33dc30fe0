package cloud.renbevo.free.music.player.app.greendao.gen;
import cloud.renbevo.free.music.player.app.greendao.entity.MusicRecentPlayedInfo;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
public abstract class MusicRecentPlayedInfoDao extends AbstractDao<MusicRecentPlayedInfo, Long> {
    public static class Properties {
        public final static Property Data = new Property(0, String.class, "x", false, "x");
    }
    public MusicRecentPlayedInfoDao(DaoConfig config, DaoSession daoSession) { super(config, daoSession); }
}
