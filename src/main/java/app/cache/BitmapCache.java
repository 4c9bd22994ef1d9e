/*
 * Contract for a string-keyed store of Bitmap objects that supports lookup, insertion, removal and
 * listing of keys.
 */
package app.cache;

import android.graphics.Bitmap;

import java.util.Collection;

public interface BitmapCache {
    /**
     * 返回key对应的值
     */
    Bitmap get(String key);


    /**
     * 添加缓存
     */
    boolean put(String key, Bitmap value);

    Collection<String> keys();

    /**
     * 删除缓存
     */
    Bitmap remove(String key);

}
