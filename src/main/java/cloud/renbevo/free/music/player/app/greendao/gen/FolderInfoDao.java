package cloud.renbevo.free.music.player.app.greendao.gen;
import cloud.renbevo.free.music.player.app.greendao.entity.FolderInfo;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
public abstract class FolderInfoDao extends AbstractDao<FolderInfo, Long> {
    public static class Properties {
        public final static Property FolderRoot = new Property(0, String.class, "x", false, "x");
    }
    public FolderInfoDao(DaoConfig config, DaoSession daoSession) { super(config, daoSession); }
}
