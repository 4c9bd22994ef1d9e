/*
 * Bound service that prefetches URLs over HTTP, each on its own thread, and stores the response
 * bodies in the SQLite table preload_data under CacheKeyUtils.buildKey(url). A URL stays in the
 * synchronized pendingUrls set from preload until its fetch ends, and getCache uses that set to
 * wait for a fetch still in flight. getCache then reads and deletes the entry, so a stored body
 * can be taken out once. preloadFromConfig feeds preload from config.json, and clients reach the
 * instance through PreloadBinder.
 */
package com.calradex.android.speakout;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.os.IBinder;

import app.zalverex.DataManager;
import app.util.CacheKeyUtils;
import app.util.FileUtil;
import app.util.JsonParser;
import app.util.LogUtil;
import com.calradex.android.speakout.model.navigationbar.BottomInfo;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import app.AppContext;
import database.DatabaseHelper;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 预加载服务：下载config.json中preCaches列出的数据并缓存到数据库
 */

public class PreloadService extends Service {

    /**
     * Table name used by every insert, delete and query below.
     */
    public static String TABLE_NAME = "preload_data";
    /**
     * Schema version handed to DatabaseHelper.
     */
    private static int DB_VERSION = 1;

    private DatabaseHelper dbHelper;

    /**
     * A URL is added before its fetch thread starts and removed when the fetch ends, whether it
     * succeeded or not.
     */
    private Set<String> pendingUrls;
    public PreloadBinder binder = new PreloadBinder();

    public class PreloadBinder extends Binder {
        public PreloadService getService() {
            return PreloadService.this;
        }
    }


    /**
     * Stores the body with the current time in milliseconds; SQLiteDatabase.insert returns the new
     * row id, or -1 on failure.
     */
    private long saveCache(String key, String value) {
        ContentValues cv = new ContentValues();
        cv.put("cache_key", key);
        cv.put("data", value);
        cv.put("create_time", new Date().getTime());
        return dbHelper.getWritableDatabase().insert(TABLE_NAME, null, cv);
    }

    private int deleteCache(String key) {
        // Removes every row with this key and returns how many were deleted.
        return dbHelper.getWritableDatabase().delete(TABLE_NAME, "cache_key=?", new String[]{key});
    }

    private String queryCache(String key) {
        String sql = "select * from " + TABLE_NAME + " where cache_key=?";
        Cursor cursor = dbHelper
                .getReadableDatabase()
                .rawQuery(sql, new String[]{key});
        // Only the first matching row is read; with no match the method returns null.
        if (cursor != null && cursor.moveToFirst()) {
            String data = cursor.getString(cursor.getColumnIndex("data"));
            cursor.close();
            return data;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * Each call creates its own OkHttpClient and thread; a non-success response is closed and
     * nothing is cached.
     */
    private void fetchRemote(final String url) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(url)
                            .build();
                    Response response = client.newCall(request).execute();
                    String value = "";
                    if (response.isSuccessful()) {
                        value = response.body().string();
                        LogUtil.debug("PreloadService", "response -->" + value);
                        // The key comes from buildKey on the same URL that getCache later uses,
                        // which is what lets the two meet.
                        saveCache(CacheKeyUtils.buildKey(url), value);
                    } else {
                        LogUtil.debug("PreloadService", "ERR response -->" + response);
                        response.close();
                    }
                    // Removal happens on success and on IOException alike, so getCache stops
                    // waiting either way.
                    pendingUrls.remove(url);
                } catch (IOException e) {
                    e.printStackTrace();
                    pendingUrls.remove(url);
                }
            }
        });
        thread.start();
    }

    public String getCache(String url) {
        // Blocks the calling thread while the URL is pending, checking every 200 ms for at most 10
        // rounds, about 2000 ms in all. It then reads anyway, so a slower fetch yields null.
        if(pendingUrls.contains(url)){
            int count =0;
            do{
                count++;
                try{
                    Thread.currentThread().sleep(200);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }while (count<10 && pendingUrls.contains(url));
        }

        String key = CacheKeyUtils.buildKey(url);
        // The entry is deleted right after reading, so a second call for the same URL returns null
        // until it is preloaded again.
        String cached = queryCache(key);
        // 取出后删除
        deleteCache(key);
        return cached;
    }

    public void preload(String url) {
        // 预加载
        LogUtil.debug("PreloadService", "preload -->" + url);
        // Marked pending before the fetch starts, so a getCache call made straight after waits. A
        // URL preloaded twice gets two fetches but one set entry, which the first fetch to finish
        // removes.
        pendingUrls.add(url);
        fetchRemote(url);
    }

    /**
     * Reads config.json from the directory returned by getBasePath and preloads every URL in
     * preCaches. A missing file or a null or empty list does nothing, and any exception is only
     * printed.
     */
    public void preloadFromConfig() {
        DataManager dataManager = DataManager.getInstance();
        String pathStr = dataManager.getBasePath();
        File configPath = new File(pathStr, "config.json");
        if (configPath.exists()) {
            try {
                String data = FileUtil.readFileToString(configPath);
                // Only the preCaches list of the parsed BottomInfo is used.
                BottomInfo info = JsonParser.fromJson(data, BottomInfo.class);
                List<String> urls = info.preCaches;
                if (urls != null && urls.size() > 0) {
                    for (String url : urls) {
                        preload(url);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clients cast this to PreloadBinder and call getService to reach preload and getCache.
        return binder;
    }


    @Override
    public void onCreate() {
        LogUtil.debug("PreloadService", "PreloadService create!");
        // pendingUrls and dbHelper are created here, so preload and getCache work only after the
        // service has been created. The fetch threads and getCache's caller share pendingUrls.
        pendingUrls = Collections.synchronizedSet(new HashSet<String>());
        // The database is named SPEAKOUT_PRELOAD_DB and is opened with the application context
        // from AppContext.
        dbHelper = new DatabaseHelper(
                AppContext.getInstance().getContext(),
                "SPEAKOUT_PRELOAD_DB",
                null,
                DB_VERSION
        );
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.debug("PreloadService", "PreloadService start!");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
