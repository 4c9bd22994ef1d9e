/*
 * Logs at five levels. Each level first writes a timestamped line to speakout.txt in the app's
 * logs directory, then passes the message to logcat and returns its result. It builds the same
 * file path as LogLite, so both write into one file.
 */
package app.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.sql.Timestamp;

import app.AppContext;

public final class LogUtil {
    public static int debug(String tag, String msg) {
        writeToFile(tag, msg);
        return Log.d(tag, msg);
    }

    public static int error(String tag, String msg) {
        writeToFile(tag, msg);
        return Log.e(tag, msg);
    }

    public static int info(String tag, String msg) {
        writeToFile(tag, msg);
        return Log.i(tag, msg);
    }

    public static int verbose(String tag, String msg) {
        writeToFile(tag, msg);
        return Log.v(tag, msg);
    }

    public static int warn(String tag, String msg) {
        writeToFile(tag, msg);
        return Log.w(tag, msg);
    }

    // Appends the line to speakout.txt, starting the file over once it passes 15 MB
    public static void writeToFile(String tag, String msg) {
        // When external storage is not mounted, only the file write is skipped; logcat still gets
        // the message.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        try {
            File file = new File(AppContext.getInstance().getLogsDir(), "speakout.txt");
            if (!file.exists()) {
                file.createNewFile();
            } else if (file.length() > 15728640L) {
                file.delete();
                file.createNewFile();
            }
            BufferedWriter writer = new BufferedWriter(new FileWriter(file, true));
            // Each line reads timestamp----tag----message. The writer is closed per call, and any
            // exception is swallowed so logging does not throw.
            writer.append(new Timestamp(System.currentTimeMillis()).toString()).append("----").append(tag).append("----")
                    .append(msg).append("\n");
            writer.close();
        } catch (Exception e) {
        }
    }
}
