/*
 * Download report: a float progress, an int status taken from the constants here, and the file
 * path.
 */
package com.calradex.android.speakout.model;

public class DownloadResult {

    //下载进度
    public static final int DOWNLOAD_ING = 0x00000001;
    public static final int DOWNLOAD_COMPLETE = 0x00000002;
    /**
     * These match DownloadParam's values, -1 and -2 as ints.
     */
    public static final int DOWNLOAD_ERROR = 0xFFFFFFFF;
    public static final int DOWNLOAD_FILE_EXIST = 0xFFFFFFFE;


    //下载进度
    public float progress;
    //下载状态
    public int status;
    //文件路径
    public String filePath;
}
