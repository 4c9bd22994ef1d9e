/*
 * Downloads books one at a time from an OSS bucket and unpacks them into the book or patch
 * directory, keeping a singleton queue that is mirrored as JSON in preferences so it can be
 * reloaded later. Each item goes through downloadRunnable, which peeks the queue head, then
 * prepareDownload, which fetches temporary credentials over HTTP, then download, which builds an
 * OSS client and writes the object to a zip file, and finally unZipBookFile, which extracts it,
 * records the book as complete and dequeues it. Per-book status, progress, times and size live in
 * downloadCache keyed by bookKey, and each status change notifies the ProgressListener. Paths
 * built from bookKey, title or webAppId are checked with isInsideDir before files are written or
 * deleted.
 */
package com.calradex.android.speakout.ali;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.calradex.android.speakout.model.HttpResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import api.AppService;
import api.HttpManager;

import app.AppContext;

import io.reactivex.schedulers.Schedulers;

import app.util.CommonPrefs;
import app.util.FileUtil;
import app.util.JsonParser;
import app.util.LogLite;
import app.util.LogUtil;
import app.util.NetworkUtils;

/** ali oss 服务 */
public class AliService {

  /**
   * Cap on prepareDownload attempts counted in requestTimes; the counter is cleared only after a
   * successful unzip or by release, so once 30 attempts pass without one, prepareDownload returns
   * at once.
   */
  private static final int MAX_COUNT = 30;
  private static AliService instance;
  /**
   * Rebuilt by setOssEndPoint before every object fetch, using the credentials from that item's
   * token response.
   */
  private OSS oss;
  /**
   * Handle of the latest asyncGetObject call only; cancelTask and waitUntilFinished act on this
   * one task.
   */
  private OSSAsyncTask task;
  private ProgressListener mProgressListener;
  /**
   * Holds a JSON list of AliDownloadParam for the queued and in-progress items, written by
   * refreshLocalDownloadQueue and read back by checkDownloadQueue.
   */
  public static final String KEY_LOCAL_DOWNLOAD_QUEUE = "key_local_download_queue";
  /**
   * Holds a JSON list of AliSelfBean for every book whose unzip finished.
   */
  public static final String KEY_LOCAL_COMPLETE_BOOKS = "key_local_complete_books";

  private static final String TAG = "AliService";

  /**
   * Nothing is set up here; the OSS client is created per download in setOssEndPoint.
   */
  public void init(Context context) {}

  /** 缓存的是正在下载或者等待下载的 */
  private ConcurrentLinkedQueue<AliDownloadParam> downloadQueue = new ConcurrentLinkedQueue<>();

  /**
   * Set when prepareDownload starts an attempt and cleared by the failure and completion paths;
   * addToDownloadQueue starts the runner only while it is false, which keeps transfers one at a
   * time.
   */
  private boolean isRunning = false;

  /**
   * Entries are added by addToCache and dropped only by deleteEpub or release, so finished and
   * failed books stay visible through getDownloadCache.
   */
  private Map<String, AliSelfBean> downloadCache =
      Collections.synchronizedMap(new HashMap<String, AliSelfBean>());

  private int requestTimes = 0;

  /**
   * Built without a Looper argument, so it binds to the looper of the thread that first creates
   * the singleton; runnables posted from background callbacks run on that thread.
   */
  private Handler safeDispatchHandler = new Handler();

  /**
   * Synchronized so two threads calling at once cannot each create an instance.
   */
  public synchronized static AliService getInstance() {
    if (instance == null) {
      instance = new AliService();
    }
    return instance;
  }

  protected Runnable downloadRunnable =
      new Runnable() {
        @Override
        public void run() {
          // peek() leaves the item at the head. It leaves the queue on completion or on a token,
          // download, write or unzip failure, so only a "not success" response retries the same
          // item.
          if (downloadQueue != null && !downloadQueue.isEmpty()) {
            AliDownloadParam param = downloadQueue.peek();
            prepareDownload(param);
          }
        }
      };

  /**
   * Called with 0 to move straight to the next head item and with 30 000 ms to retry after token
   * trouble.
   */
  public void startDownloadTask(long delay) {
    safeDispatchHandler.postDelayed(downloadRunnable, delay);
  }

  Runnable checkRunnable =
      new Runnable() {
        @Override
        public void run() {
          // The reload passes fromLocal as true so preferences are not rewritten per item, and
          // items the queue already contains by equals are marked EpubStateErrorRepeat instead of
          // being added twice.
          List<AliDownloadParam> files = getLocalDownloadList();
          if (files != null && files.size() > 0) {
            for (AliDownloadParam localObj : files) {
              addToDownloadQueue(localObj, true);
            }
          }
        }
      };

  public void checkDownloadQueue() {
    // Dropping a pending post first means several calls before the handler runs lead to one
    // reload.
    safeDispatchHandler.removeCallbacks(checkRunnable);
    safeDispatchHandler.post(checkRunnable);
  }

  /**
   * For each key, this drops the cache entry, removes the first matching queued item and persists
   * the queue, removes the completion record, and deletes the book folder only if its path stays
   * inside the book directory.
   */
  public void deleteEpub(List<String> bookKeys) {
    if (bookKeys == null || bookKeys.size() <= 0) {
      return;
    }
    for (String bookkey : bookKeys) {
      if (downloadCache.containsKey(bookkey)) {
        downloadCache.remove(bookkey);
      }
      // ConcurrentLinkedQueue allows removal while iterating; the break means at most one queued
      // item per key is removed.
      for (AliDownloadParam model : downloadQueue) {
        if (model.bookKey.equals(bookkey)) {
          downloadQueue.remove(model);
          refreshLocalDownloadQueue();
          break;
        }
      }
      deleteLocalComplete(bookkey);
      String bookPath = AppContext.getInstance().getBookDir() + File.separator + bookkey;
      // A key such as "../x" resolves outside the book directory, so the delete is skipped and
      // only logged.
      if (isInsideDir(AppContext.getInstance().getBookDir(), new File(bookPath))) {
        FileUtil.deletePath(bookPath);
      } else {
        LogUtil.error(TAG, "deleteEpub invalid bookKey " + bookkey);
      }
    }
  }

  /**
   * Canonical paths resolve ".." and symbolic links before comparing, and an IOException counts as
   * outside, so callers refuse paths that cannot be resolved.
   */
  private static boolean isInsideDir(File baseDir, File file) {
    try {
      String basePath = baseDir.getCanonicalPath();
      // The trailing separator keeps a sibling from matching: with base "/data/books",
      // "/data/books2/a" fails the test against "/data/books/".
      if (!basePath.endsWith(File.separator)) {
        basePath = basePath + File.separator;
      }
      return file.getCanonicalPath().startsWith(basePath);
    } catch (IOException e) {
      return false;
    }
  }

  private void refreshLocalDownloadQueue() {
    // Copies the queue in order into a list for JSON; an empty queue stores null rather than an
    // empty list.
    if (!downloadQueue.isEmpty()) {
      Iterator<AliDownloadParam> iterator = downloadQueue.iterator();
      List<AliDownloadParam> files = new ArrayList<>();
      while (iterator.hasNext()) {
        files.add(iterator.next());
      }
      String jsonString = JsonParser.toJsonList(files);
      CommonPrefs.getInstance().putString(KEY_LOCAL_DOWNLOAD_QUEUE, jsonString);
    } else {
      CommonPrefs.getInstance().putString(KEY_LOCAL_DOWNLOAD_QUEUE, null);
    }
  }

  private void deleteLocalComplete(String bookKey) {
    List<AliSelfBean> files = getLocalCompleteBooks(null);
    if (files != null && files.size() > 0) {
      // The map keeps the last entry for each bookKey, so if two records share the key only that
      // last one is removed; the list is saved back even when nothing matched.
      Map<String, AliSelfBean> mBookList = new HashMap<String, AliSelfBean>();
      for (AliSelfBean item : files) {
        mBookList.put(item.bookKey, item);
      }
      if (mBookList.containsKey(bookKey)) {
        files.remove(mBookList.get(bookKey));
      }
      saveLocalCompleteBooks(files);
    }
  }

  private List<AliDownloadParam> getLocalDownloadList() {
    String jsonString = CommonPrefs.getInstance().getString(AliService.KEY_LOCAL_DOWNLOAD_QUEUE);
    // Returns null when nothing is stored or when parsing throws.
    if (TextUtils.isEmpty(jsonString)) {
      return null;
    }
    try {
      return JsonParser.fromJsonList(jsonString, AliDownloadParam.class);
    } catch (Exception e) {
      LogUtil.error(TAG, "getLocalDownloadList  Exception files e " + e);
    }
    return null;
  }

  public void saveLocalCompleteBooks(List<AliSelfBean> mBookList) {
    String jsonString = JsonParser.toJsonList(mBookList);
    CommonPrefs.getInstance().putString(AliService.KEY_LOCAL_COMPLETE_BOOKS, jsonString);
  }

  private boolean isPatch(String webAppId) {
    // Null, empty or "homeApp" sends the book to the book directory; any other value sends it to
    // patchDir/webAppId/epub.
    return !TextUtils.isEmpty(webAppId) && !webAppId.equals("homeApp");
  }

  public void saveLocalCompleteBook(AliSelfBean aliSelf) {
    // Appends without looking for an existing record with the same bookKey.
    List<AliSelfBean> mBookList = getLocalCompleteBooks(null);
    if (mBookList == null) {
      mBookList = new ArrayList<AliSelfBean>();
    }
    mBookList.add(aliSelf);
    saveLocalCompleteBooks(mBookList);
  }

  /**
   * With a non-empty bookKey this returns a one-element list holding the match, or a fresh
   * AliSelfBean when none matches; with an empty key it returns every record, and it returns null
   * when nothing is stored, the list is empty or parsing fails.
   */
  public List<AliSelfBean> getLocalCompleteBooks(String bookKey) {
    String jsonString = CommonPrefs.getInstance().getString(KEY_LOCAL_COMPLETE_BOOKS);
    if (TextUtils.isEmpty(jsonString)) {
      return null;
    }
    try {
      List<AliSelfBean> mBooks = JsonParser.fromJsonList(jsonString, AliSelfBean.class);
      if (mBooks != null && mBooks.size() > 0) {
        if (!TextUtils.isEmpty(bookKey)) {
          AliSelfBean aliSelf = new AliSelfBean();
          for (AliSelfBean temp : mBooks) {
            if (temp.bookKey.equals(bookKey)) {
              aliSelf = temp;
              break;
            }
          }
          List<AliSelfBean> files = new ArrayList<AliSelfBean>();
          files.add(aliSelf);
          return files;
        } else {
          return mBooks;
        }
      }
    } catch (Exception e) {
      LogUtil.debug(TAG, "getLocalCompleteBooks Exception e " + e);
    }
    return null;
  }

  public void addToDownloadQueue(AliDownloadParam model, boolean fromLocal) {
    if (downloadQueue != null) {
      // A duplicate is not added again and only gets the repeat status.
      if (downloadQueue.contains(model)) {
        setDownLoadStatus(model.bookKey, AliStatus.EpubStateErrorRepeat);
      } else {
        downloadQueue.offer(model);
        addToCache(model);
        setDownLoadStatus(model.bookKey, AliStatus.EpubStateWaiting);
      }
      // The reload path skips the save, since the same items were just read from preferences.
      if (!fromLocal) {
        refreshLocalDownloadQueue();
      }
    }
    // Any delayed start is cancelled and replaced with an immediate one, so adding a book ends a
    // pending 30 s wait.
    if (!isRunning()) {
      safeDispatchHandler.removeCallbacks(downloadRunnable);
      startDownloadTask(0);
    }
  }

  private void addToCache(AliDownloadParam model) {
    if (downloadCache == null || model == null) {
      return;
    }
    // Replacing the entry makes a re-added book start from the fresh state built by
    // AliSelfBean.parse.
    if (downloadCache.containsKey(model.bookKey)) {
      downloadCache.remove(model.bookKey);
    }
    downloadCache.put(model.bookKey, AliSelfBean.parse(model));
  }

  private boolean isRunning() {
    return isRunning;
  }

  private void setRunning(boolean isRunning) {
    this.isRunning = isRunning;
  }

  /**
   * Runs the token request and its callbacks on Schedulers.io(); a successful response goes to
   * download, a "not success" response retries the same head item after 30 s, and onError drops
   * the item so the retry 30 s later picks up the next one.
   */
  public void prepareDownload(AliDownloadParam model) {

    // Offline, this returns without setting running or scheduling anything, so work resumes only
    // on a later add or start.
    if (!NetworkUtils.isNetworkConnected(AppContext.getInstance().getContext())) {
      return;
    }

    if (model == null) {
      return;
    }

    // Each call that gets past the checks counts one attempt, including retries of the same item.
    if (requestTimes >= MAX_COUNT) return;

    requestTimes += 1;

    setRunning(true);

    setDownLoadStatus(model.bookKey, AliStatus.EpubStateGETToken);

    LogUtil.debug(TAG, "url : " + model.url);

    HttpManager.getInstance()
        .createService(AppService.class)
        .getAliDownload(model.url)
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe(
            new HttpResult<AliDownloadBean>() {
              @Override
              public void onError(Throwable e) {
                super.onError(e);
                setRunning(false);
                // The restart is posted 30 s ahead, so the removal below runs well before it.
                startDownloadTask(30 * 1000);
                LogUtil.info(TAG, "preparaDownload e : " + e);
                setDownLoadStatus(model.bookKey, AliStatus.EpubStateGETTokenFail);
                if (downloadQueue != null) {
                  downloadQueue.remove(model);
                  refreshLocalDownloadQueue();
                  LogUtil.info(TAG, "prepareDownload onError " + e);
                }
              }

              @Override
              public void onResponse(AliDownloadBean bean) {
                if (null != bean) {
                  LogUtil.info(TAG, "prepareDownloadRes : " + bean.toString());
                  if (bean.isSuccess()) {
                    AliSelfBean aliSelf = new AliSelfBean();
                    aliSelf.bookKey = model.bookKey;
                    aliSelf.url = model.url;
                    aliSelf.image = model.image;
                    aliSelf.title = model.title;
                    aliSelf.sts = bean.sts;
                    aliSelf.ossKey = bean.ossKey;
                    aliSelf.secret = bean.secret;
                    download(aliSelf, model);
                  } else {
                    startDownloadTask(30 * 1000);
                  }
                }
              }
            });
  }

  public void download(final AliSelfBean mAliSelf, final AliDownloadParam model) {
    setOssEndPoint(mAliSelf);
    // Fetches the object named by the token response's ossKey from the fixed bucket.
    GetObjectRequest get = new GetObjectRequest("example-bucket", mAliSelf.ossKey);
    setDownLoadStatus(mAliSelf.bookKey, AliStatus.EpubStateDownloadStart);
    setDownLoadStartTime(mAliSelf.bookKey, System.currentTimeMillis());
    get.setProgressListener(
        new OSSProgressCallback<GetObjectRequest>() {
          @Override
          public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
            // The ratio is a double division, e.g. 512 of 2048 bytes gives 0.25; a totalSize of 0
            // yields NaN or Infinity rather than an exception.
            setDownLoadProgress(mAliSelf.bookKey, currentSize / (totalSize * 1.0d));
            if (mProgressListener != null) {
              mProgressListener.onCallback();
            }
          }
        });
    final long startTime = System.currentTimeMillis();
    task =
        oss.asyncGetObject(
            get,
            new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {

              @Override
              public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                LogLite.debug(
                    TAG,
                    "download onSuccess time " + (System.currentTimeMillis() - startTime));
                setDownLoadSize(mAliSelf.bookKey, result.getContentLength());
                File file = initDownloadFile(mAliSelf);
                if (file != null) {
                  InputStream inputStream = result.getObjectContent();
                  // The whole body is buffered in memory before the file is opened, so a failed
                  // read never truncates an existing zip of the same name.
                  ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
                  try {
                    int len;
                    byte[] buffer = new byte[2048];
                    while ((len = inputStream.read(buffer)) != -1) {
                      arrayOutputStream.write(buffer, 0, len);
                    }
                    byte[] data = arrayOutputStream.toByteArray();
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                      out.write(data);
                      // The end time is recorded only after the write succeeds.
                      setDownLoadEndTime(mAliSelf.bookKey, System.currentTimeMillis());
                    } finally {
                      out.close();
                    }
                    setDownLoadStatus(mAliSelf.bookKey, AliStatus.EpubStateDownloadSuccess);
                    LogLite.debug(
                        TAG,
                        "download onSuccess endTime "
                            + (System.currentTimeMillis() - startTime));
                    String unZipDir = "";
                    if (!isPatch(model.webAppId)) {
                      unZipDir = AppContext.getInstance().getBookDir().getAbsolutePath();
                    } else {
                      unZipDir = AppContext.getInstance().getPatchDir().getAbsolutePath();
                      unZipDir =
                          unZipDir
                              + File.separator
                              + model.webAppId
                              + File.separator
                              + "epub";
                      // A webAppId such as "../x" resolves outside the patch directory, so the
                      // IOException lands in the catch below with the download-error status.
                      if (!isInsideDir(
                          AppContext.getInstance().getPatchDir(), new File(unZipDir))) {
                        throw new IOException("Invalid webAppId " + model.webAppId);
                      }
                    }
                    // unZipBookFile clears running and posts the next start itself, so this path
                    // does not.
                    unZipBookFile(file, unZipDir, mAliSelf, model);
                  } catch (Exception e) {
                    // As after a failed transfer, the item leaves the queue and the next one starts.
                    LogUtil.error(TAG, "IOException e" + e);
                    setDownLoadStatus(mAliSelf.bookKey, AliStatus.EpubStateDownloadError);
                    skipFailedBook(model);
                  } finally {
                    if (inputStream != null) {
                      try {
                        inputStream.close();
                      } catch (IOException e) {
                        LogUtil.error(TAG, "IOException inputStream e" + e);
                      }
                    }
                    try {
                      arrayOutputStream.close();
                    } catch (IOException e) {
                      LogUtil.error(TAG, "IOException arrayOutputStream e" + e);
                    }
                  }
                } else {
                  // A rejected file name from initDownloadFile ends here.
                  setDownLoadStatus(mAliSelf.bookKey, AliStatus.EpubStateDownloadError);
                  skipFailedBook(model);
                }
              }

              @Override
              public void onFailure(
                  GetObjectRequest request,
                  ClientException clientException,
                  ServiceException serviceException) {
                // Clearing running before the immediate start below lets the next item begin.
                setRunning(false);
                setDownLoadStatus(mAliSelf.bookKey, AliStatus.EpubStateDownloadError);
                if (downloadQueue != null) {
                  // A failed transfer, like a failed write or unzip, removes the item from the queue
                  // and from the persisted copy.
                  downloadQueue.remove(model);
                  refreshLocalDownloadQueue();
                  LogUtil.info(TAG, "download onFailure " + clientException);
                }
                // The failed item has left the queue: the next one starts now.
                startDownloadTask(0);
                if (clientException != null) {
                  clientException.printStackTrace();
                }
                if (serviceException != null) {
                  // Service errors log the error code, request id, host id and raw message
                  // separately.
                  LogLite.error("ErrorCode", serviceException.getErrorCode());
                  LogLite.error("RequestId", serviceException.getRequestId());
                  LogLite.error("HostId", serviceException.getHostId());
                  LogLite.error("RawMessage", serviceException.getRawMessage());
                }
              }
            });
  }

  /** 解压下载的zip到 unZipPath/bookKey，成功后记录为已完成并开始下一个下载 */
  private void unZipBookFile(
      final File zipFile,
      final String unZipPath,
      final AliSelfBean aliSelf,
      final AliDownloadParam model) {
    // The zip goes to unZipPath/bookKey.
    setDownLoadStatus(aliSelf.bookKey, AliStatus.EpubStateUnZip);
    try {
      String target = unZipPath + File.separator + aliSelf.bookKey;
      LogUtil.info(TAG, "unZipBookFile files -->" + target);
      final File bookDir = new File(target);
      // A bookKey that leaves unZipPath jumps to the outer catch, which dequeues the item.
      if (!isInsideDir(new File(unZipPath), bookDir)) {
        throw new IOException("Invalid bookKey " + aliSelf.bookKey);
      }
      try {
        if (!bookDir.exists() && !bookDir.mkdirs()) {
          LogUtil.error(TAG, "Can't create log dir " + bookDir);
          setDownLoadStatus(aliSelf.bookKey, AliStatus.EpubStateUnZipError);
          // skipFailedBook already clears running and posts the next start, so returning here
          // keeps the trailing lines from posting a second start.
          skipFailedBook(model);
          return;
        }
      } catch (Exception e) {
        setDownLoadStatus(aliSelf.bookKey, AliStatus.EpubStateUnZipError);
        LogUtil.error(TAG, "Set log dir error" + e);
      }
      long stime = System.currentTimeMillis();
      FileUtil.extractZip(zipFile.getAbsolutePath(), target);
      LogUtil.info(
          TAG,
          "unZipBookFile unZipFile onComplete files cost time : "
              + (System.currentTimeMillis() - stime));
      setDownLoadStatus(aliSelf.bookKey, AliStatus.EpubStateComplete);
      // Stored in seconds as a double: 1 500 ms since the epoch would give 1.5.
      aliSelf.endTime = System.currentTimeMillis() / 1000.0;
      aliSelf.path = unZipPath + File.separator + aliSelf.bookKey;
      aliSelf.progress = 1.0;
      aliSelf.status = AliStatus.EpubStateComplete;
      // Steps run in this order: record completion, dequeue, reset the attempt counter, persist
      // the queue. The next start is posted below, after running is cleared, so it cannot run
      // before the clear.
      saveLocalCompleteBook(aliSelf);
      if (downloadQueue != null) {
        LogUtil.info(TAG, "removeResult " + downloadQueue.remove(model));
      }
      resetRequestTimes();
      refreshLocalDownloadQueue();
      LogUtil.info(TAG, "done cost time----> " + (System.currentTimeMillis() - stime));
    } catch (Exception e) {
      setDownLoadStatus(aliSelf.bookKey, AliStatus.EpubStateUnZipError);
      LogUtil.error(TAG, "unZipBookFile  IOException files e " + e);
      downloadQueue.remove(model);
      refreshLocalDownloadQueue();
    }
    setRunning(false);
    startDownloadTask(0);
  }

  /** Takes a failed book off the queue and its saved copy, clears running and starts the next. */
  private void skipFailedBook(AliDownloadParam model) {
    // The item is removed by equals from the queue.
    downloadQueue.remove(model);
    refreshLocalDownloadQueue();
    setRunning(false);
    startDownloadTask(0);
  }

  private void resetRequestTimes() {
    // Called after a successful unzip and by release, so the attempt cap counts from the last
    // completed book.
    requestTimes = 0;
  }

  private File initDownloadFile(AliSelfBean aliSelf) {
    try {
      // The file is named after the book title, e.g. "Book.zip" in the download directory.
      String fileName = aliSelf.title + ".zip";
      File file = new File(AppContext.getInstance().getDownloadDir(), fileName);
      // Comparing against downloadDir/"." uses the directory's canonical form; a title such as
      // "../x" escapes it and yields null.
      if (!isInsideDir(new File(AppContext.getInstance().getDownloadDir(), "."), file)) {
        LogUtil.error(TAG, "initDownloadFile invalid file name " + fileName);
        return null;
      }
      LogUtil.debug(TAG, "file : " + file.getAbsolutePath());
      return file;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public void setDownLoadProgress(String bookKey, double progress) {
    // Each setter does nothing when bookKey has no cache entry.
    if (downloadCache != null && downloadCache.containsKey(bookKey)) {
      downloadCache.get(bookKey).progress = progress;
    }
  }

  public void setDownLoadStartTime(String bookKey, long startTime) {
    if (downloadCache != null && downloadCache.containsKey(bookKey)) {
      // Times are stored in seconds as doubles, converted from milliseconds.
      downloadCache.get(bookKey).startTime = startTime / 1000.0;
    }
  }

  public void setDownLoadEndTime(String bookKey, long endTime) {
    if (downloadCache != null && downloadCache.containsKey(bookKey)) {
      downloadCache.get(bookKey).endTime = endTime / 1000.0;
    }
  }

  public void setDownLoadSize(String bookKey, long length) {
    if (downloadCache != null && downloadCache.containsKey(bookKey)) {
      downloadCache.get(bookKey).size = length;
    }
  }

  public void setDownLoadStatus(String bookKey, int status) {
    // The listener is notified even when the key is not cached.
    if (downloadCache != null && downloadCache.containsKey(bookKey)) {
      downloadCache.get(bookKey).status = status;
    }
    LogUtil.info(TAG, "setDownLoadStatus status " + status);
    if (mProgressListener != null) {
      mProgressListener.onCallback();
    }
  }

  public void setDownLoadSpeed(String bookKey, double speed) {
    if (downloadCache != null && downloadCache.containsKey(bookKey)) {
      downloadCache.get(bookKey).speed = speed;
    }
  }

  /**
   * Returns null when the cache is empty; with a key it returns a one-element list whose element
   * is null if that key is not cached, and otherwise a new list of all entries.
   */
  public List<AliSelfBean> getDownloadCache(String bookKey) {
    if (downloadCache == null || downloadCache.size() <= 0) {
      return null;
    }
    List<AliSelfBean> files = new ArrayList<>();
    if (!TextUtils.isEmpty(bookKey)) {
      files.add(downloadCache.get(bookKey));
      return files;
    }
    files.addAll(downloadCache.values());
    return files;
  }

  /** 取消当前任务并清空下载队列和缓存 */
  public void release() {
    resetRequestTimes();
    cancelTask();
    if (downloadQueue != null) {
      downloadQueue.clear();
    }
    if (downloadCache != null) {
      downloadCache.clear();
    }
  }

  public void cancelTask() {
    if (task != null) {
      task.cancel();
    }
  }

  /** wait for task finished */
  public void waitUntilFinished() {
    if (task != null) {
      task.waitUntilFinished();
    }
  }

  public void setOssEndPoint(AliSelfBean selfBean) {
    // A new client is created per download with 15 s connect and socket timeouts, at most 5
    // concurrent requests and 2 retries.
    ClientConfiguration conf = new ClientConfiguration();
    conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
    conf.setSocketTimeout(15 * 1000); // socket超时，15秒
    conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
    conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次
    OSSLog.enableLog();
    // selfBean.sts must be non-null; its three fields come from the token response set in
    // prepareDownload.
    OSSStsTokenCredentialProvider credentialProvider =
        new OSSStsTokenCredentialProvider(
            selfBean.sts.accessKeyId,
            selfBean.sts.accessKeySecret,
            selfBean.sts.securityToken);
    // The "speakout.oss" setting points the client at another OSS endpoint (a stand-in on loopback).
    String endpoint = System.getProperty("speakout.oss", AliConfig.END_POINT);
    oss = new OSSClient(AppContext.getInstance().getContext(), endpoint, credentialProvider, conf);
  }

  /**
   * The listener is called once at once so it can show the current state, so it must not be null.
   */
  public void setProgressListener(ProgressListener progressListener) {
    mProgressListener = progressListener;
    mProgressListener.onCallback();
  }

  /**
   * Callbacks carry no data; listeners read state through getDownloadCache and may be called from
   * background threads such as the Schedulers.io() token callbacks.
   */
  public interface ProgressListener {

    void onCallback();
  }
}
