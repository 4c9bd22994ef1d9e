/*
 * Serves the JS bridge's device module. invoke dispatches only the networkStatus method. Its
 * handler reports a fixed status of 0, passes the bare JSON to the callback when one is given, and
 * returns the same JSON wrapped in single quotes.
 */
package com.calradex.android.speakout.js.apimodule;

import app.util.JsonParser;
import app.util.LogUtil;

/***
 * 基本api注册  JS基础接口支持
 */
public class DeviceModule implements IApiModule {

    private static final String TAG = "DeviceModule";

    /**
     * 查询设备当前网络状态
     * 当前固定返回 0
     */
    private IApiMethod networkStatus = new IApiMethod() {
        @Override
        public String invoke(String jsonParams, IJSCallback callback) {
            LogUtil.info(TAG, "invoke networkStatus");
            Integer networkStatus = 0;
            if (callback != null) {
                callback.invokeCallback(JsonParser.toJson(networkStatus));
            }
            return "'" + JsonParser.toJson(networkStatus) + "'";
        }
    };


    @Override
    public String moduleName() {
        return "device";
    }

    @Override
    public void release() {

    }

    @Override
    public String invoke(String methodName, String jsonParams, IJSCallback callback) {
        LogUtil.debug(TAG, "invoke method: " + methodName);
        // Any other method name, null included, returns an empty string and leaves the callback
        // untouched.
        return "networkStatus".equals(methodName) ? networkStatus.invoke(jsonParams, callback) : "";
    }
}
