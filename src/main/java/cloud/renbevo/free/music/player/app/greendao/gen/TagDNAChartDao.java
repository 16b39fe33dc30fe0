package cloud.renbevo.free.music.player.app.greendao.gen;
import cloud.renbevo.free.music.player.app.greendao.entity.TagDNAChart;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
public abstract class TagDNAChartDao extends AbstractDao<TagDNAChart, Long> {
    public static class Properties {
    }
    public TagDNAChartDao(DaoConfig config, DaoSession daoSession) { super(config, daoSession); }
}
