/*
 * Copies the app's installed APK into a mzbackup folder on external storage and offers it, or
 * plain text, through the system share chooser. shareApk rebuilds the same target path, calls
 * backupApk, and then judges success by whether that file exists rather than by the returned
 * string. When the copy is missing or no share target can start, the user sees the failed_backup
 * toast.
 */
package cloud.renbevo.free.music.player.app.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import cloud.renbevo.free.music.player.app.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 分享
 */
public class ShareHelper {

    /**
     * Copies the installed APK to mzbackup/<app_name>.apk on external storage and returns that
     * path. Returns an empty string if storage is not mounted, the package lookup fails, the
     * copy fails, or closing a stream throws.
     */
    public static String backupApk(Context context) {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        // 检查外部存储
        if (!android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
                .getExternalStorageState())) {
            return "";
        }

        // app_name serves both as the backup file name and as the package name tried in the
        // fallback lookup below.
        String name = context.getResources().getString(R.string.app_name);
        String sName = context.getResources().getString(R.string.app_name) + ".apk";
        String sDir = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "mzbackup" + File.separator;
        String sPath = sDir + sName;

        String apkPath = null;
        try {
            PackageManager pm = context.getPackageManager();
            // sourceDir is the path of the installed APK, which is the file copied below.
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            apkPath = appInfo.sourceDir;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                PackageManager pm = context.getPackageManager();
                // This retry passes the app_name string as a package name; if no such package
                // exists, the method gives up with "".
                ApplicationInfo appInfo = pm.getApplicationInfo(name, 0);
                apkPath = appInfo.sourceDir;
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
                return "";
            }
        }
        if (apkPath != null) {
            try {

                File fApk = new File(apkPath);
                File fDir = new File(sDir);
                if (!fDir.exists()) {// 是否存在目录
                    fDir.mkdirs();// 创建目录
                }
                File fPath = new File(sPath);
                // Any earlier copy is deleted and recreated, so the output always starts empty.
                if (!fPath.exists()) {// 是否已存在文件
                    fPath.createNewFile();
                } else {
                    fPath.delete();// 删除旧文件
                    fPath.createNewFile();
                }

                // 强制使用Buffer,提高文件读写速度
                bis = new BufferedInputStream(new FileInputStream(
                        fApk));
                bos = new BufferedOutputStream(new FileOutputStream(
                        fPath));

                // 2 << 16 is 131072, so each read moves up to 128 KiB.
                byte[] buffer = new byte[2 << 16];
                // 循环读入
                int len;
                // read returns -1 at end of stream, so the > 0 test ends the loop there.
                while ((len = bis.read(buffer)) > 0) {
                    bos.write(buffer, 0, len);
                }
                bos.flush();

            } catch (Exception e1) {
                e1.printStackTrace();
                // Removing the partial copy on failure makes shareApk's existence check fail, so a
                // truncated APK is not shared.
                new File(sPath).delete();
                return "";
            } finally {
                // This block also runs after a successful copy; if a close throws, the method
                // returns "" while the copied file stays on disk.
                try {
                    if (bis != null) {
                        bis.close();
                    }
                    if (bos != null) {
                        bos.close();
                    }
                } catch (Exception e2) {
                    return "";
                }
            }
            return sPath;
        }
        // Reached only when sourceDir was null, in which case the path is returned although
        // nothing was copied.
        return sPath;
    }

    public static void shareApk(Context context) {
        Intent shareIntent = new Intent(
                "android.intent.action.SEND");

        // This path must match the one built in backupApk, or the file check below misses
        // the copy.
        String sName = context.getResources().getString(R.string.app_name) + ".apk";
        String sDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "mzbackup"
                + File.separator;
        String sPath = sDir + sName;
        // The returned path is ignored; the file check below decides whether sharing goes ahead.
        backupApk(context);

        File f1 = new File(sPath);
        // 判断备份文件是否存在
        if (f1.exists()) {
            // 分享文件
            shareIntent.putExtra(Intent.EXTRA_STREAM,
                    Uri.fromFile(f1));
            // The wildcard type lets any share target that accepts a stream appear in the chooser.
            shareIntent.setType("*/*");

            // A failure to start the chooser shows the same toast as a failed backup.
            try {
                context.startActivity(Intent.createChooser(shareIntent,
                        "Share"));
            } catch (Exception e) {
                Toast.makeText(context, R.string.failed_backup, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, R.string.failed_backup, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 分享文本
     * @param text  分享的内容
     */
    public static void shareText(Context context, String text){
        Intent shareIntent = new Intent(Intent.ACTION_SEND);//启动分享发送的属性
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);//分享的内容
        shareIntent.setType("text/plain");//分享发送的数据类型
        // Unlike shareApk, this call has no try block, so an exception from startActivity reaches
        // the caller.
        context.startActivity(Intent.createChooser(shareIntent,
                context.getString(R.string.share_title)));//目标应用选择对话框的标题
    }
}
