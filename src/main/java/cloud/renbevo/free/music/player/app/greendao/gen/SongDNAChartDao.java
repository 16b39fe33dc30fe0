package cloud.renbevo.free.music.player.app.greendao.gen;
import cloud.renbevo.free.music.player.app.greendao.entity.SongDNAChart;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
public abstract class SongDNAChartDao extends AbstractDao<SongDNAChart, Long> {
    public static class Properties {
        public final static Property MixName = new Property(0, String.class, "x", false, "x");
    }
    public SongDNAChartDao(DaoConfig config, DaoSession daoSession) { super(config, daoSession); }
}
