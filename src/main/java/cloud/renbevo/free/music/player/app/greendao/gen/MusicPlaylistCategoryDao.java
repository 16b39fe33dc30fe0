package cloud.renbevo.free.music.player.app.greendao.gen;
import cloud.renbevo.free.music.player.app.greendao.entity.MusicPlaylistCategory;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
public abstract class MusicPlaylistCategoryDao extends AbstractDao<MusicPlaylistCategory, Long> {
    public static class Properties {
        public final static Property PlaylistId = new Property(0, String.class, "x", false, "x");
        public final static Property PlaylistType = new Property(1, String.class, "x", false, "x");
        public final static Property YoutubeId = new Property(2, String.class, "x", false, "x");
    }
    public MusicPlaylistCategoryDao(DaoConfig config, DaoSession daoSession) { super(config, daoSession); }
}
