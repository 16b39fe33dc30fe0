package cloud.renbevo.free.music.player.app.greendao;
import android.content.Context;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;
public class DaoSessionFactory {
    public static DaoSession createDaoSession(Context context, boolean writable) { return null; }
}
