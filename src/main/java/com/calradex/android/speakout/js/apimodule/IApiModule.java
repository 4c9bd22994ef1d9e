/*
 * Contract for JS bridge modules. Each module is identified by moduleName, routes a named method
 * with JSON parameters through invoke, and is torn down by release; IJSCallback carries JSON text
 * back to the page.
 */
package com.calradex.android.speakout.js.apimodule;

public interface IApiModule {

    /**
     * 模块名称
     */
    String moduleName();

    /**
     * 释放
     */
    void release();

    /**
     * 模块针对某个方法的实现
     */
    String invoke(String method, String jsonParams, IJSCallback callback);

    /**
     * api方法
     */
    interface IApiMethod {

        /**
         * 调用
         */
        String invoke(String jsonParams, IJSCallback callback);
    }

    /**
     * JS回调接口
     */
    interface IJSCallback {
        /**
         * 执行回调
         */
        void invokeCallback(String jsonParams);
    }

}
