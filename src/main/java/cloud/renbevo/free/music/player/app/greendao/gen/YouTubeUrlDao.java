package cloud.renbevo.free.music.player.app.greendao.gen;
import cloud.renbevo.free.music.player.app.greendao.entity.YouTubeUrl;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
public abstract class YouTubeUrlDao extends AbstractDao<YouTubeUrl, Long> {
    public static class Properties {
    }
    public YouTubeUrlDao(DaoConfig config, DaoSession daoSession) { super(config, daoSession); }
}
