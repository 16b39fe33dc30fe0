package cloud.renbevo.free.music.player.app.greendao.gen;
import cloud.renbevo.free.music.player.app.greendao.entity.MusicPlayingInfo;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
public abstract class MusicPlayingInfoDao extends AbstractDao<MusicPlayingInfo, Long> {
    public static class Properties {
    }
    public MusicPlayingInfoDao(DaoConfig config, DaoSession daoSession) { super(config, daoSession); }
}
