package cloud.renbevo.free.music.player.app.greendao.gen;
import cloud.renbevo.free.music.player.app.greendao.entity.FavouriteOnlineMusicListInfo;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
public abstract class FavouriteOnlineMusicListInfoDao extends AbstractDao<FavouriteOnlineMusicListInfo, Long> {
    public static class Properties {
        public final static Property PlaylistId = new Property(0, String.class, "x", false, "x");
    }
    public FavouriteOnlineMusicListInfoDao(DaoConfig config, DaoSession daoSession) { super(config, daoSession); }
}
