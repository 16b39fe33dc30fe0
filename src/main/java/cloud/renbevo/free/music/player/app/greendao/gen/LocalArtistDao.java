package cloud.renbevo.free.music.player.app.greendao.gen;
import cloud.renbevo.free.music.player.app.greendao.entity.LocalArtist;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
public abstract class LocalArtistDao extends AbstractDao<LocalArtist, Long> {
    public static class Properties {
        public final static Property ArtistName = new Property(0, String.class, "x", false, "x");
    }
    public LocalArtistDao(DaoConfig config, DaoSession daoSession) { super(config, daoSession); }
}
