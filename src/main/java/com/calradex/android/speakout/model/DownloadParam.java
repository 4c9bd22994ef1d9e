/*
 * Download request (url, expected md5 and id) plus status constants.
 */
package com.calradex.android.speakout.model;

public class DownloadParam {

    //下载进度
    public static final int DOWNLOAD_START = 0x00000000;
    public static final int DOWNLOAD_ING = 0x00000001;
    public static final int DOWNLOAD_COMPLETE = 0x00000002;
    /**
     * As ints, 0xFFFFFFFF is -1 and 0xFFFFFFFE is -2, so these two states are negative while
     * start, in-progress and complete are 0, 1 and 2.
     */
    public static final int DOWNLOAD_ERROR = 0xFFFFFFFF;
    public static final int DOWNLOAD_FILE_EXSIT = 0xFFFFFFFE;


    //下载路径
    public String url;
    //md5
    public String md5;
    //id
    public String id;

}
