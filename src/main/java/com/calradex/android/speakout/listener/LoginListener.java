/*
 * Callback for a ShareSDK platform login, split into success, error and cancel, each given the
 * Platform.
 */
package com.calradex.android.speakout.listener;

import cn.sharesdk.framework.Platform;

public interface LoginListener {
    void onSuccess(Platform platform);
    void onError(Platform platform);
    void onCancel(Platform platform);
}
