package cloud.renbevo.free.music.player.app.greendao.gen;
import cloud.renbevo.free.music.player.app.greendao.entity.SearchHistoryInfo;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
public abstract class SearchHistoryInfoDao extends AbstractDao<SearchHistoryInfo, Long> {
    public static class Properties {
        public final static Property SearchName = new Property(0, String.class, "x", false, "x");
    }
    public SearchHistoryInfoDao(DaoConfig config, DaoSession daoSession) { super(config, daoSession); }
}
