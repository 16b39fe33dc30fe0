/*
 * Turns Serializable objects into uppercase hex strings and back, using Java object streams.
 * objToString writes the object and hex-encodes the bytes. stringToObject decodes the hex and
 * reads the object back, so it expects the format objToString writes.
 */
package cloud.renbevo.free.music.player.app.network;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializeUtils {
    /**
     * Each byte becomes two uppercase digits, with a leading zero for values below 16; an empty
     * array gives an empty string.
     */
    private static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        } else if (bytes.length == 0) {
            return "";
        } else {
            final StringBuffer hexString = new StringBuffer(bytes.length);
            for (int ii = 0; ii < bytes.length; ii++) {
                String hex = Integer.toHexString(0xFF & bytes[ii]);
                if (hex.length() < 2) {
                    hexString.append(0);
                }
                hexString.append(hex.toUpperCase());
            }
            return hexString.toString();
        }
    }

    /**
     * Each pass reads two characters, the second through ++i, so buffer[i / 2] lands on the right
     * byte; for 1F, 1 becomes 16 and F adds 15, giving 31.
     */
    private static byte[] hexToBytes(String hexstr) {
        hexstr = hexstr.toUpperCase().trim();
        // Odd length or any non-hex character returns null; lowercase input is accepted because it
        // is uppercased first.
        if (hexstr.length() % 2 != 0) {
            return null;
        }
        byte[] buffer = new byte[hexstr.length() / 2];
        for (int i = 0; i < hexstr.length(); i++) {
            int high = hexstr.charAt(i);
            if (high >= 48 && high <= 57) {
                high -= 48;
            } else if (high >= 65 && high <= 70) {
                high -= 55;
            } else {
                return null;
            }
            high = high * 16;
            int low = hexstr.charAt(++i);
            if (low >= 48 && low <= 57) {
                low -= 48;
            } else if (low >= 65 && low <= 70) {
                low -= 55;
            } else {
                return null;
            }
            low += high;
            buffer[i / 2] = (byte) low;
        }
        return buffer;
    }

    public static String objToString(Serializable o) {
        String string = "";
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(o);
            string = bytesToHex(bos.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * Empty input returns null, and a null from hexToBytes makes the stream constructor throw,
     * which is caught, so bad hex also yields null.
     */
    public static Object stringToObject(String str) {
        Object o = null;
        try {
            if (!TextUtils.isEmpty(str)) {
                byte[] data = hexToBytes(str);
                ByteArrayInputStream bis = new ByteArrayInputStream(data);
                ObjectInputStream ois = new ObjectInputStream(bis);
                o = ois.readObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
}
