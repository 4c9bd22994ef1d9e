/*
 * The same page fragment as MainWebViewFragment. newInstance only puts the link under "WEB_URL"
 * for the parent class to read.
 */
package app.ui.fragment;

import android.os.Bundle;

/**
 * 弹出面板里的网页: 与主页 tab 相同的网页碎片, 地址由 WEB_URL 参数传入
 */
public class CommonWebViewFragment extends MainWebViewFragment {

    public static CommonWebViewFragment newInstance(String link) {
        CommonWebViewFragment fragment = new CommonWebViewFragment();
        Bundle args = new Bundle();
        args.putString("WEB_URL", link);
        fragment.setArguments(args);
        return fragment;
    }
}
