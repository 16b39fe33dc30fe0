package cloud.renbevo.free.music.player.app.greendao.gen;
import cloud.renbevo.free.music.player.app.greendao.entity.OnlinePlaylist;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
public abstract class ArtistDNAChatDao extends AbstractDao<OnlinePlaylist, Long> {
    public static class Properties {
        public final static Property Artist = new Property(0, String.class, "x", false, "x");
    }
    public ArtistDNAChatDao(DaoConfig config, DaoSession daoSession) { super(config, daoSession); }
}
