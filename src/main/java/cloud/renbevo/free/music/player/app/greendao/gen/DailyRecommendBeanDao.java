package cloud.renbevo.free.music.player.app.greendao.gen;
import cloud.renbevo.free.music.player.app.greendao.entity.DailyRecommendBean;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
public abstract class DailyRecommendBeanDao extends AbstractDao<DailyRecommendBean, Long> {
    public static class Properties {
    }
    public DailyRecommendBeanDao(DaoConfig config, DaoSession daoSession) { super(config, daoSession); }
}
