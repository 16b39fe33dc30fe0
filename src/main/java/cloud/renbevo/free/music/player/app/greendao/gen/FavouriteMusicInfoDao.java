package cloud.renbevo.free.music.player.app.greendao.gen;
import cloud.renbevo.free.music.player.app.greendao.entity.FavouriteMusicInfo;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
public abstract class FavouriteMusicInfoDao extends AbstractDao<FavouriteMusicInfo, Long> {
    public static class Properties {
        public final static Property Data = new Property(0, String.class, "x", false, "x");
    }
    public FavouriteMusicInfoDao(DaoConfig config, DaoSession daoSession) { super(config, daoSession); }
}
