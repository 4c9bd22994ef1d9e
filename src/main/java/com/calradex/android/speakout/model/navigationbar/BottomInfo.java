/*
 * Loads the bottom tab configuration bundled in the app's assets and prepares each tab for
 * display. fetchData records the asset base path with DataManager, reads local_bundle/config.json,
 * parses it with JsonParser into tabs, htmlVersion and preCaches, then rewrites each tab link that
 * contains a # into a path under local_bundle and starts loading both tab icons. The rewritten
 * links assume that base path, so saveBasePath runs first.
 */
package com.calradex.android.speakout.model.navigationbar;

import android.content.Context;

import com.calradex.android.speakout.listener.ResponseListener;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import app.AppContext;

import app.zalverex.DataManager;

import api.ImageLoader;

import app.util.FileUtil;
import app.util.JsonParser;
import app.util.LogUtil;

/**
 * 底部导航配置数据
 */

public class BottomInfo implements Serializable {
    private static final String TAG = "BottomInfo" ;

    public List<MenuInfo> tabs ;
    public int htmlVersion ;
    public List<String> preCaches ;

    /**
     * Returns null when reading or parsing fails, or when JsonParser yields null. An exception
     * inside the tab loop, such as one caused by a null link, is logged, and the partly rewritten
     * info is still returned.
     */
    public static BottomInfo fetchData(Context context) {
        DataManager.getInstance().saveBasePath("file:///android_asset");
        String localPath  = "local_bundle";
        LogUtil.info(TAG, "setMainTabData localPath = "+localPath);

        String configPath  = localPath + File.separator + "config.json";
        BottomInfo info = null ;
        try {
            String config = FileUtil.readAssetText(context, configPath) ;
            LogUtil.info(TAG, "setMainTabData config = "+config);
            info = JsonParser.fromJson(config, BottomInfo.class);
            // A missing or empty tabs list skips the rewrite.
            if (info != null && info.tabs != null && info.tabs.size() > 0) {
                for (MenuInfo menuInfo : info.tabs) {
                    LogUtil.info(TAG, "setMainTabData before menuInfo.link = "+ menuInfo.link);
                    // 以第一个 # 为界拆分页面路径与锚点
                    String[] linkParts = menuInfo.link.replaceFirst("#", ",,,,").split(",,,,");
                    // Only the first # is replaced, so "a.html#/x#y" splits into "a.html" and
                    // "/x#y". A link with no #, or one ending in #, gives one part, because split
                    // drops trailing empty strings, so it stays unchanged.
                    if (linkParts.length == 2) {
                        // Example: "index.html#/home" becomes "/local_bundle/index.html#/home",
                        // a path under the asset base URL set above.
                        File file = new File("local_bundle", linkParts[0]);
                        menuInfo.link = File.separator + file.getPath()+"#"+linkParts[1];
                        LogUtil.info(TAG, "setMainTabData after menuInfo.link = "+ menuInfo.link);
                        menuInfo.isLocalIcon = false ;

                        // Both icon loads only log their result, and fetchData returns without
                        // waiting for them.
                        ImageLoader.getInstance().loadBitmap(AppContext.getInstance().getContext(), menuInfo.iconSelected, new ResponseListener() {
                            @Override
                            public void onResponse(Object response) {
                                LogUtil.info(TAG, "setMainTabData loadImage response = "+response);
                            }
                        });
                        ImageLoader.getInstance().loadBitmap(AppContext.getInstance().getContext(), menuInfo.iconNormal, new ResponseListener() {
                            @Override
                            public void onResponse(Object response) {
                                LogUtil.info(TAG, "setMainTabData loadImage response = "+response);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.info(TAG, "fetchData e = "+e);
        }
        return info;
    }

    @Override
    public String toString() {
        return "BottomInfo{" +
                "tabs=" + tabs +
                '}';
    }
}
