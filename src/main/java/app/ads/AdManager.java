/*
 * Fetches launch-screen ad entries from a remote endpoint, stores them as JSON in shared
 * preferences, and later serves a random entry whose time window contains the current moment.
 * loadLaunchImage starts the request, and the response arrives on the main thread. It goes to
 * showLaunchImage, which first replaces the cache through saveLaunchImages and then preloads the
 * first valid image through Glide. getRandomLaunchImage reads that cache back, filters it with
 * isValidLaunchImage and picks one entry, so it only sees data saved by an earlier load. Click
 * reports go through a separate request whose result is only logged.
 */
package app.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.calradex.android.speakout.listener.ResponseListener;
import com.calradex.android.speakout.model.BaseEntity;
import com.calradex.android.speakout.model.HttpResult;
import com.calradex.android.speakout.model.LaunchImageEntity;
import com.calradex.android.speakout.model.LaunchImageEntityRes;

import com.google.gson.Gson;

import com.bumptech.glide.Glide;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import app.AppContext;

import api.AppService;
import api.HttpManager;
import api.RequestParams;

import app.util.ApiConfig;
import app.util.CommonPrefs;
import app.util.EmptyChecks;
import app.util.JsonParser;
import app.util.LogUtil;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.request.target.SimpleTarget;

public class AdManager {
    /**
     * Preferences key shared by saveLaunchImages and getCachedLaunchImages; changing it leaves
     * entries already saved under the old key unread.
     */
    private static String adInfoKey = "key_adinfo";

    /**
     * Returns the single instance; the JVM initializes the holder class on the first call, which
     * makes creation lazy and thread-safe without locking.
     */
    public static AdManager getInstance() {
        return InstanceHolder.instance;
    }

    private AdManager() {
    }

    private static class InstanceHolder {
        static AdManager instance = new AdManager();
    }

    /**
     * 加载启动图片
     */
    private void loadLaunchImages(final Callback callback) {
        // 创建请求参数
        RequestParams params = new RequestParams();
        params.putString("appId", "YOUR_APP_ID");
        AppService apiService = HttpManager.getInstance().createService(AppService.class);
        String url = ApiConfig.launchImagesUrl + params.toQueryString();
        // Network work runs on the IO scheduler while both callbacks run on the Android main
        // thread, so Callback.onFinish and the Glide preload are started from the main thread.
        apiService.getLaunchImage(url)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResult<LaunchImageEntityRes>() {
                    @Override
                    public void onResponse(LaunchImageEntityRes launchImageEntityRes) {
                        LogUtil.info("AdController", "getLaunchImage launchImageEntityRes :" + (launchImageEntityRes == null ? "null" : launchImageEntityRes.toString()));
                        // A null response or null data list skips caching entirely, leaving any
                        // earlier cache in place, and ends the wait right away.
                        if (launchImageEntityRes != null && launchImageEntityRes.data != null && launchImageEntityRes.data.size() >= 0) {
                            if (launchImageEntityRes.data.size() > 0) {
                                setLaunchImageAvailable(true);
                                showLaunchImage(launchImageEntityRes.data, callback);
                            } else {
                                // An empty list still reaches showLaunchImage with null, so the
                                // stored value is overwritten with what JsonParser produces for
                                // null instead of keeping the previous list.
                                setLaunchImageAvailable(false);
                                showLaunchImage(null, callback);
                            }
                        } else {
                            callback.onFinish();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        LogUtil.info("AdController", "getLaunchImage e : " + t);
                        // Errors are logged and end the wait; the cache keeps whatever an earlier
                        // load saved.
                        callback.onFinish();
                    }
                });
    }

    private void showLaunchImage(final List<LaunchImageEntity> result, final Callback callback) {
        // Saving comes before the validity check, so every entry received is cached, including
        // ones outside their time window; getRandomLaunchImage filters them later.
        saveLaunchImages(result);
        if (result != null && result.size() > 0) {
            for (LaunchImageEntity image : result) {
                // Only the first entry that is valid right now is preloaded. The break sits
                // outside the empty-URL check, so a valid entry without an image also stops the
                // loop. The listener ignores the bitmap, so the load is done only for its effect
                // inside Glide.
                if (isValidLaunchImage(image)) {
                    if (!EmptyChecks.isCharSequenceEmpty(image.image)) {
                        loadImage(AppContext.getInstance().getContext(), image.image, new ResponseListener() {
                            @Override
                            public void onResponse(Object response) {
                            }
                        });
                    }
                    break;
                }
            }
        }

    }

    /**
     * Returns null when nothing is stored or the stored JSON cannot be read; any exception from
     * prefs or Gson is caught and logged, never thrown. The anonymous TypeToken subclass keeps the
     * generic element type so Gson builds LaunchImageEntity objects rather than maps.
     */
    public List<LaunchImageEntity> getCachedLaunchImages() {
        List<LaunchImageEntity> adInfoEntities = null;
        try {
            String saveString = CommonPrefs.getInstance().getString(adInfoKey);
            if (!TextUtils.isEmpty(saveString)) {
                adInfoEntities = new Gson().fromJson(saveString, new com.google.gson.reflect.TypeToken<List<LaunchImageEntity>>() {
                }.getType());
            }
        } catch (Exception e) {
            LogUtil.error("HomeMoreCategoryCore", "getFavoriteCategorys exception : " + e);
        }
        return adInfoEntities;
    }

    /**
     * Filters cached entries to those valid now and picks one uniformly. For example, with three
     * cached entries of which two are valid, nextInt(2) yields index 0 or 1 of the filtered list.
     * Returns null when the cache is empty, unreadable or holds no valid entry.
     */
    public LaunchImageEntity getRandomLaunchImage() {
        List<LaunchImageEntity> adInfoEntities = getCachedLaunchImages();
        List<LaunchImageEntity> launchImageEntityList = new ArrayList<>();
        if (adInfoEntities != null && adInfoEntities.size() > 0) {
            Iterator<LaunchImageEntity> iterator = adInfoEntities.iterator();
            while (iterator.hasNext()) {
                LaunchImageEntity entity = iterator.next();
                if (isValidLaunchImage(entity)) {
                    launchImageEntityList.add(entity);
                }
            }
        }
        LaunchImageEntity outEntity = null;
        if (launchImageEntityList.size() > 0) {
            Random random = new Random();
            outEntity = launchImageEntityList.get(random.nextInt(launchImageEntityList.size()));
        }
        return outEntity;
    }

    /**
     * An entry is valid when both times are present, both parse, and beginTime < now <= endTime.
     * Example: a begin one hour ago and an end one hour ahead give true. An end equal to now is
     * still valid because of >=, while a begin equal to now is not because of the strict <. Empty
     * strings are rejected before parseDate, which keeps null away from format.parse.
     */
    public boolean isValidLaunchImage(LaunchImageEntity entity) {
        boolean isValid = false;
        if (entity != null) {
            if (EmptyChecks.isCharSequenceEmpty(entity.endTime) || EmptyChecks.isCharSequenceEmpty(entity.beginTime)) {
                isValid = false;
            } else {
                Date endTime = parseDate(entity.endTime);
                Date beginTime = parseDate(entity.beginTime);
                Date toDate = new Date();
                // 日期无法解析时视为无效
                isValid = endTime != null && beginTime != null && endTime.getTime() >= toDate.getTime() && beginTime.getTime() < toDate.getTime();
            }
        }
        return isValid;
    }

    public void loadLaunchImage(Callback callback) {
        loadLaunchImages(callback);
    }

    /**
     * Does nothing for an empty URL. The listener is called only when the bitmap is ready, never
     * on failure, so callers cannot rely on a reply; a null listener is allowed.
     */
    public void loadImage(Context context, String imageUrl, final ResponseListener responseListener) {
        if (EmptyChecks.isCharSequenceEmpty(imageUrl)) {
            return;
        }
        Glide
                .with(context)
                .load(imageUrl)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (responseListener != null) {
                            responseListener.onResponse(resource);
                        }
                    }
                });
    }

    /**
     * Sends a click report for the given ad id. The result and any error are only logged; nothing
     * is retried or returned to the caller.
     */
    public void reportClick(int advId) {
        RequestParams params = new RequestParams();
        params.putString("appId", "YOUR_APP_ID");
        params.putInt("advId", advId);
        AppService apiService = HttpManager.getInstance().createService(AppService.class);
        String url = ApiConfig.adClickUrl + params.toQueryString();
        apiService.getBaseEntity(url)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResult<BaseEntity>() {
                    @Override
                    public void onResponse(BaseEntity response) {
                        LogUtil.info("AdController", "reportClick successListener response : " + response);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        LogUtil.info("AdController", "reportClick errorListener response : " + t);
                    }
                });
    }

    /**
     * Receives onFinish on the main thread from loadLaunchImages when the response has no data
     * list or the request fails.
     */
    public interface Callback {
        void onFinish();
    }

    /**
     * Replaces the whole stored value with the JSON of the given list; nothing is merged with the
     * previous value.
     */
    public void saveLaunchImages(List<LaunchImageEntity> adInfoEntities) {
        String saveJson = JsonParser.toJsonList(adInfoEntities);
        CommonPrefs.getInstance().putString(adInfoKey, saveJson);
    }

    /**
     * Parses the fixed pattern yyyy-MM-dd HH:mm:ss in the default locale and time zone, so the
     * same string maps to different instants on devices in different zones. It returns null
     * instead of throwing on a malformed string. The formatter stays lenient, so an out-of-range
     * field such as month 13 rolls over instead of failing. A new formatter per call keeps
     * SimpleDateFormat instances unshared.
     */
    public Date parseDate(String timeString) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = null;
        try {
            date = format.parse(timeString);
        } catch (ParseException e) {
            LogUtil.error("AdController", "string2Date  ParseException");
        }
        return date;
    }

    public void setLaunchImageAvailable(boolean launchImageAvailable) {
    }
}
