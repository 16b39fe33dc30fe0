package cloud.renbevo.free.music.player.app.greendao.gen;
import cloud.renbevo.free.music.player.app.greendao.entity.RecommendKeywordInfo;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
public abstract class RecommendKeywordInfoDao extends AbstractDao<RecommendKeywordInfo, Long> {
    public static class Properties {
    }
    public RecommendKeywordInfoDao(DaoConfig config, DaoSession daoSession) { super(config, daoSession); }
}
