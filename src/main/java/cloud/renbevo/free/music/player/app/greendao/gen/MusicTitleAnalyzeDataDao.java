package cloud.renbevo.free.music.player.app.greendao.gen;
import cloud.renbevo.free.music.player.app.greendao.entity.MusicTitleAnalyzeData;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
public abstract class MusicTitleAnalyzeDataDao extends AbstractDao<MusicTitleAnalyzeData, Long> {
    public static class Properties {
        public final static Property Title = new Property(0, String.class, "x", false, "x");
    }
    public MusicTitleAnalyzeDataDao(DaoConfig config, DaoSession daoSession) { super(config, daoSession); }
}
