package cloud.renbevo.free.music.player.app.storage;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.List;

public class MusicFileDeleter {

    /**
     * Returns true when the MediaStore delete did not throw, whatever the individual file
     * deletions report.
     */
    public static boolean deleteMusic(Context context, List<String> urlList){
        boolean isSuccess = false;
        StringBuilder where = new StringBuilder();
        boolean hasError = false;
        where.append("_data IN (");
        for (int i = 0; i < urlList.size(); i++) {
            //准备where参数
            where.append("'" + urlList.get(i).replaceAll("'", "''") + "'");
            if (i < urlList.size() - 1) {
                where.append(",");
            }
        }
        where.append(")");
        //删除媒体表
        try {
            context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, where.toString().trim(), null);
        } catch (Exception ignore) {
            ignore.printStackTrace();
            hasError = true;
        }

        if(!hasError){//如果媒体表删除成功
            //删除本地SD卡
            for (String url : urlList) {
                try {
                    new File(url).delete();
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }

            context.getContentResolver().notifyChange(Uri.parse("content://media"), null);
          isSuccess = true;
        }
        return isSuccess;
    }
}
