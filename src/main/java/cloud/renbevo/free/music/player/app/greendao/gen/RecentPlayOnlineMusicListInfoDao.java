package cloud.renbevo.free.music.player.app.greendao.gen;
import cloud.renbevo.free.music.player.app.greendao.entity.RecentPlayOnlineMusicListInfo;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
public abstract class RecentPlayOnlineMusicListInfoDao extends AbstractDao<RecentPlayOnlineMusicListInfo, Long> {
    public static class Properties {
    }
    public RecentPlayOnlineMusicListInfoDao(DaoConfig config, DaoSession daoSession) { super(config, daoSession); }
}
