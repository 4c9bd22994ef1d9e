/*
 * Derives cache keys from URLs through MD5Util, and computes a file's MD5 as hex for comparison
 * with the server's checksums.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Cache keys of URLs and MD5 checksums of files (lower-case hex, as the server sends them).
 */
public class CacheKeyUtils {

    public static String buildKey(String url) {
        try {
            return MD5Util.md5(url);
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 the URL itself becomes the key, so keys stay distinct per URL but have
            // no fixed length.
            return url;
        }
    }

    /** The MD5 of the file's bytes, or "" when it cannot be read. */
    public static String fileMd5(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                // Reads 8 KB at a time, so a large file is never held in memory whole.
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Writes two zero-padded hex digits per byte, so byte 0x0a becomes "0a" and the
                // 16-byte digest becomes 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            LogUtil.error("CacheKeyUtils", "fileMd5 " + e);
            // The empty string never equals a real checksum, so a comparing caller treats an
            // unreadable file as changed.
            return "";
        }
    }
}
