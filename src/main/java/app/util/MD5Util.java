/*
 * Hashes a string with MD5 and returns the digest as lowercase hex.
 */
package app.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Logger;

public class MD5Util {
    static {
        Logger.getLogger(MD5Util.class.getName());
    }

    public static String md5(String str) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        // getBytes encodes with the platform's default charset.
        messageDigest.update(str.getBytes());
        byte[] digest = messageDigest.digest();
        StringBuffer stringBuffer = new StringBuffer("");
        for (int i = 0; i < digest.length; i++) {
            // Each signed byte becomes 0–255 and is padded to two hex digits: -1 gives 255, or
            // "ff", and 10 gives "0a". The 16-byte digest therefore yields 32 characters.
            int value = digest[i];
            if (value < 0) {
                value += 256;
            }
            if (value < 16) {
                stringBuffer.append("0");
            }
            stringBuffer.append(Integer.toHexString(value));
        }
        return stringBuffer.toString();
    }
}
