/*
 * Title bar callbacks: view creation, right-side and icon clicks (with a mode string), taps on the
 * search box and search text, and a scan result string.
 */
package com.calradex.android.speakout.listener;

import android.view.View;

public interface ICommonTitleListener {
    /* CommonTitleView创建之后调用*/
    void onCommonTitleCreateViewed();

    /* CommonTitle右边点击事件*/
    void onCommonTitleRightClicked(View view);

    void onCommonTitleIconClick(View view, String mode);

    void onSearchEtClick();

    void onSearchTvClick();

    void onCommonTitleScanResult(String result);
}
