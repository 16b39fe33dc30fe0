/*
 * Resolves the skins directory and deletes named skin files from it. The root is the app-specific
 * external files directory when storage is mounted and that directory exists or can be created;
 * otherwise it is the internal cache directory. getSkinDir creates the skins subfolder on demand.
 */
package cloud.renbevo.free.music.player.app.skin;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import cloud.renbevo.free.music.player.app.network.ToastUtils;

import java.io.File;

public class SkinFiles {
    private static String getStorageRoot(Context context){
        String rootPath = "";

        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File externalPath = context.getExternalFilesDir(null);
            // mkdirs is tried only when the directory is missing, and a failure leaves rootPath
            // empty.
            if(externalPath!=null&&(externalPath.exists() || externalPath.mkdirs())){
                rootPath = externalPath.getAbsolutePath();
            }
        }

        if(TextUtils.isEmpty(rootPath)){
            // The fallback to the internal cache directory covues unmounted storage, a null
            // external directory, and a failed mkdirs.
            rootPath = context.getCacheDir().getAbsolutePath();
        }

        return rootPath;
    }

    /**
     * 删除皮肤文件
     */
    public static boolean deleteSkinFile(Context context, String skinName) {
        boolean bRet = false;
        try {
            if(context!=null&&!TextUtils.isEmpty(skinName)){
                String skinDir = getSkinDir(context);
                if(!TextUtils.isEmpty(skinDir)){
                    File f = new File(skinDir, skinName);
                    if(f.exists()){
                        // The result of the delete is the return value; a missing file, a null
                        // context or an empty name all return false.
                        bRet = f.delete();
                    }
                }
            }
        }catch (Exception e){
            // Any exception is shown as a toast and the method returns false.
            ToastUtils.showToast(context, e.getMessage());
        }

        return bRet;
    }

    /**
     * 获得皮肤目录
     */
    public static String getSkinDir(Context context) {
        String folder = getStorageRoot(context);
        File dir = new File(folder, "skins");
        if(!dir.exists()){
            // The result of mkdirs is ignored, so the path is returned even if the folder could
            // not be created.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
