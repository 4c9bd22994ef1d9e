/*
 * Turns a picked picture's Uri into a readable file path for decoding: a file Uri gives its own
 * path, and any other Uri is copied through the content resolver into one fixed cache file.
 */
package com.calradex.android.speakout.utils.zxing.decoding;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.util.LogUtil;

public final class ImageUtils {

    /**
     * A file path for a picked picture whose media store row names none: the file itself for a
     * file Uri, else a copy of the content in the cache dir. Null when it cannot be read.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Every call writes to the same cache file name, so a later call overwrites a copy that an
        // earlier caller may still be reading.
        File file = new File(context.getCacheDir(), "picked_qr_image");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            LogUtil.error("ImageUtils", "getPathFromUri " + uri + " " + e);
            return null;
        }
        return file.getAbsolutePath();
    }
}
