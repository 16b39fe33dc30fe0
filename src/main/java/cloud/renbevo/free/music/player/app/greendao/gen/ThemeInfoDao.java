package cloud.renbevo.free.music.player.app.greendao.gen;
import cloud.renbevo.free.music.player.app.greendao.entity.ThemeEntity;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
public abstract class ThemeInfoDao extends AbstractDao<ThemeEntity, Long> {
    public static class Properties {
    }
    public ThemeInfoDao(DaoConfig config, DaoSession daoSession) { super(config, daoSession); }
}
