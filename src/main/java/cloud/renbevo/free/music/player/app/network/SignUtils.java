/*
 * Returns the lowercase hex MD5 of a fixed prefix joined to the key, which is 32 characters, or an
 * empty string when no digest can be produced.
 */
package cloud.renbevo.free.music.player.app.network;

import android.text.TextUtils;

import java.security.MessageDigest;

public class SignUtils {
    public static String signMD5(String key) {
        key = "SIGN_SALT_PLACEHOLDER" + key;
        // The prefix is added before this check, so the string is never empty here; a null key
        // becomes the prefix followed by "null" through string concatenation.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update(key.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        byte[] byteArray = new byte[0];
        // If the MD5 lookup threw, md5 stays null, the array stays empty, and the method returns
        // "".
        if (null != md5) {
            byteArray = md5.digest();
        }
        if (null == byteArray || byteArray.length == 0) {
            return "";
        }
        char hexDigits[] = {
                '0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b',
                'c', 'd', 'e', 'f'};

        StringBuilder md5StrBuff = new StringBuilder(2 * byteArray.length);
        for (byte b : byteArray) {
            // Each byte is split into its high and then its low nibble; masking drops sign
            // extension, so byte -1 gives (-1 >> 4) & 0x0f = 15, which prints as 'f'.
            md5StrBuff.append(hexDigits[(b >> 4) & 0x0f]);
            md5StrBuff.append(hexDigits[b & 0x0f]);
        }

        return md5StrBuff.toString();
    }
}
