/*
 * Saves and loads the queue as a single string in play_queue.txt inside the app's private files
 * directory; the format of that string is left to callers.
 */
package cloud.renbevo.free.music.player.app.music.utils;

import android.content.Context;

import cloud.renbevo.free.music.player.app.network.FileUtils;

import java.io.File;
import java.io.IOException;

public class PlayQueueStorage {

    public static void saveQueue(Context context,String data){
        File file = new File(context.getFilesDir(), "play_queue.txt");
        if (!FileUtils.isFileExists(file.getPath())) {
            try {
                // If creating the file fails, the error is only printed and writeString is still
                // called.
                file.createNewFile();
            } catch (IOException inner) {
                inner.printStackTrace();
            }
        }
        FileUtils.writeString(file,data);
    }


    public static String getQueue(Context context){
        File file = new File(context.getFilesDir(), "play_queue.txt");
        if (FileUtils.isFileExists(file.getPath())) {
            return  FileUtils.readString(file);
        }else {
            // null means no queue file exists yet.
            return null;
        }
    }

}
