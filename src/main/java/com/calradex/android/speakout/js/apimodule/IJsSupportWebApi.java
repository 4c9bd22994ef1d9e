/*
 * Host-side hooks that a web page can drive: setting the navigation bar with a result callback,
 * and hiding or showing the back button.
 */
package com.calradex.android.speakout.js.apimodule;

import com.calradex.android.speakout.js.jsbean.NavigationBarInfo;

public interface IJsSupportWebApi {
    void setNavigationBar(NavigationBarInfo navigationBarInfo, IApiModule.IJSCallback callback);

    void hideBackBtn();

    void showBackBtn();
}
