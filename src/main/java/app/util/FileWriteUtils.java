/*
 * Copies an OkHttp response body to a local file in 4 KB chunks and reports running progress to an
 * optional listener. The return value separates outcomes: the bare file name when the copy
 * completed, and the given path otherwise.
 */
package app.util;

import com.calradex.android.speakout.listener.DownloadProgressListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * 写入文件工具类
 *
 */
public class FileWriteUtils {

    /**
     * 将文件流 写入文件
     *
     * @param localPath       本地路径
     * @param body            文件ResponseBody
     * @param progressListener 下载监听
     * @return 成功：返回文件名字（例：xxx.mp3）；失败default 返回本地路径（例：file/xx.mp3）
     */
    public static String writeStreamToFile(String localPath, ResponseBody body, DownloadProgressListener progressListener) {
        // An existing file at localPath is overwritten, since FileOutputStream opens it from the
        // start.
        File file = new File(localPath);
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(file));

            byte[] buffer = new byte[1024 * 4];
            long contentLength = body.contentLength();

            // A body of unknown length (-1, e.g. chunked) is read to its end as well
            if (contentLength != 0) {
                LogUtil.debug("FileWriteUtils", "Download content length %d" + contentLength);
                inputStream = body.byteStream();
                int len = 0;
                long downloaded = 0;
                // Example: a 10,000-byte body read in full 4,096-byte chunks reports 4,096, 8,192
                // and 10,000 with done false, then 10,000 again with done true.
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                    downloaded += len;
                    if (progressListener != null)
                        progressListener.update(downloaded, contentLength, false);
                }
                if (progressListener != null)
                    progressListener.update(downloaded, contentLength, true);
                outputStream.flush();
                LogUtil.debug("FileWriteUtils", "File download completed");
                return file.getName();

            } else {
                // A zero-length body writes nothing and falls through to return localPath.
                LogUtil.error("FileWriteUtils", "file is null");
            }
        } catch (Exception e) {
            // Failures are only logged; the caller detects them through the path-shaped return
            // value.
            LogUtil.error("FileWriteUtils", "byteSteam write to file error " + e);
        } finally {
            try {
                // The body stream is closed even on the empty-body path, where it was never read.
                body.byteStream().close();
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e1) {
                LogUtil.error("FileWriteUtils", "byteSteam close error " + e1);
            }
        }
        return localPath;
    }

}
