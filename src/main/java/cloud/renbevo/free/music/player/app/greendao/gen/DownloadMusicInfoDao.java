package cloud.renbevo.free.music.player.app.greendao.gen;
import cloud.renbevo.free.music.player.app.greendao.entity.DownloadMusicInfo;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
public abstract class DownloadMusicInfoDao extends AbstractDao<DownloadMusicInfo, Long> {
    public static class Properties {
        public final static Property Data = new Property(0, String.class, "x", false, "x");
        public final static Property DownloadTime = new Property(1, String.class, "x", false, "x");
        public final static Property Downloaded = new Property(2, String.class, "x", false, "x");
        public final static Property MusicId = new Property(3, String.class, "x", false, "x");
        public final static Property PlayPath = new Property(4, String.class, "x", false, "x");
    }
    public DownloadMusicInfoDao(DaoConfig config, DaoSession daoSession) { super(config, daoSession); }
}
