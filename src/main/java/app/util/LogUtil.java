package app.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.sql.Timestamp;

import app.AppContext;

/**
 * Sends each message to logcat and also appends it to speakout.txt in the app storage directory,
 * the same file LogLite writes.
 */
public final class LogUtil {
    public static int debug(String str, String str2) {
        writeToFile(str, str2);
        return Log.d(str, str2);
    }

    public static int error(String str, String str2) {
        writeToFile(str, str2);
        return Log.e(str, str2);
    }

    public static int info(String str, String str2) {
        writeToFile(str, str2);
        return Log.i(str, str2);
    }

    public static int verbose(String str, String str2) {
        writeToFile(str, str2);
        return Log.v(str, str2);
    }

    public static int warn(String str, String str2) {
        writeToFile(str, str2);
        return Log.w(str, str2);
    }

    // Appends the line to speakout.txt, starting the file over once it passes 15 MB
    public static void writeToFile(String str, String str2) {
        // While external storage is not mounted, nothing reaches the file, but logcat still gets
        // the line.
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            return;
        }
        try {
            File file = new File(AppContext.getInstance().getStorageDir(), "speakout.txt");
            if (!file.exists()) {
                file.createNewFile();
            } else if (file.length() > 15728640L) {
                file.delete();
                file.createNewFile();
            }
            BufferedWriter writer = new BufferedWriter(new FileWriter(file, true));
            // Each line reads "<timestamp>----<tag>----<message>".
            writer.append(new Timestamp(System.currentTimeMillis()).toString()).append("----").append(str).append("----")
                    .append(str2).append("\n");
            writer.close();
        } catch (Exception e) {
        }
    }
}
