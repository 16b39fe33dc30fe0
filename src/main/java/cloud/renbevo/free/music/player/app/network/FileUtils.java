package cloud.renbevo.free.music.player.app.network;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utils class for files: reads data files shipped in the app's assets, and checks, reads and
 * writes files on storage.
 */
public class FileUtils {
    /**
     * The whole asset as UTF-8 text, line breaks kept, or null when it cannot be read.
     */
    public static String getFileString(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Check if a file is exists
     *
     * @param filePath file path
     * @return if file is exists, return true; else false;
     */
    public static boolean isFileExists(String filePath) {
        // An empty file is treated as missing.
        File file = new File(filePath);
        if (file.exists() && file.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * read bytes from file.
     *
     * @param file file that must read
     * @return byte[] array.
     */
    public static byte[] readBytes(File file) {
        byte[] buffer = null;
        try (FileInputStream fis = new FileInputStream(file)) {
            // available() is taken as the file size and a single read fills the buffer. Any
            // exception returns null.
            int length = fis.available();
            buffer = new byte[length];
            fis.read(buffer);

            fis.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
            buffer = null;
        }
        return buffer;
    }

    /**
     * read String from a file.
     *
     * @param file file that must read.
     * @return String read from file.
     */
    public static String readString(File file) {
        String s = null;
        // A null buffer makes the String constructor throw, which is caught, so null is returned.
        byte[] buffer = FileUtils.readBytes(file);
        try {
            s = new String(buffer, "utf-8");
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return s;
    }

    /**
     * Replaces the file contents with the UTF-8 bytes of data. Returns false on any I/O failure.
     */
    public static boolean writeString(File file, String data) {
        try (FileOutputStream fos = new FileOutputStream(file)) {
            byte[] bytes = data.getBytes("utf-8");
            fos.write(bytes);
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }
}
