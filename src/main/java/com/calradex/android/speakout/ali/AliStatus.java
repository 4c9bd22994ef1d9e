/*
 * Integer status codes that AliService writes into each book's AliSelfBean status, running from 1
 * to 9 along the download path, with 11 set when a book already queued is added again and 10 and
 * 100 as further error codes.
 */
package com.calradex.android.speakout.ali;

public class AliStatus {
    // 等待下载
    public static final int EpubStateWaiting = 1;
    // 获取token
    public static final int EpubStateGETToken = 2;
    // 获取token失败
    public static final int EpubStateGETTokenFail = 3;
    // 下载开始
    public static final int EpubStateDownloadStart = 4;
    // 下载成功
    public static final int EpubStateDownloadSuccess = 5;
    // 下载失败
    public static final int EpubStateDownloadError = 6;
    // 解压中
    public static final int EpubStateUnZip = 7;
    // 解压失败
    public static final int EpubStateUnZipError = 8;
    // 完成
    public static final int EpubStateComplete = 9;
    // 文件不存在
    public static final int EpubStateErrorNotExists = 10;
    // 已在下载队列中
    public static final int EpubStateErrorRepeat = 11;
    // 错误
    public static final int EpubStateError = 100;
}
