/*
 * Sends each message both to logcat and to a timestamped line in speakout.txt in the app's logs
 * directory, and returns logcat's result.
 */
package app.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.sql.Timestamp;

import app.AppContext;

public final class LogLite {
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

    // Appends the line to speakout.txt, starting the file over once it passes 15 MB
    public static void writeToFile(String tag, String msg) {
        // When external storage is not mounted, only the file write is skipped; the caller's
        // logcat call still runs.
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
            // The file is opened in append mode and closed after each line. Any exception, such as
            // an AppContext that is not ready, is swallowed, so a failed write never reaches the
            // caller.
            BufferedWriter writer = new BufferedWriter(new FileWriter(file, true));
            writer.append(new Timestamp(System.currentTimeMillis()).toString()).append("----").append(tag).append("----")
                    .append(msg).append("\n");
            writer.close();
        } catch (Exception e) {
        }
    }
}
