/*
 * Web fragment on top of BaseWebFragment with three jobs. It relays login results carried by a
 * broadcast into the page's JavaScript bridge, moves back through the web history when back is
 * pressed, and tells the bridge whenever the fragment is hidden. The remaining lifecycle overrides
 * only log or pass straight through to the base class.
 */
package app.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;

import com.calradex.android.speakout.js.JavaScriptInterface;

import app.AppContext;
import app.util.LogUtil;

public class MainWebViewFragment extends BaseWebFragment {

    /**
     * Acts only on the login-info action, and only while this fragment's activity is the app's
     * current activity. A result that arrives while another screen is in front is dropped. The
     * string extra is passed unchanged to authenticationResult.
     */
    private BroadcastReceiver loginInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.voice.book.BROAD_LOGIN_INFO_BC")) {
                String result = intent.getStringExtra("EXTRA_PARAM1");
                if (AppContext.getInstance().getCurrentActivity() != getActivity()) {
                    return;
                }
                if (javaScriptInterface != null) {
                    javaScriptInterface.authenticationResult(result);
                }
            }
        }
    };

    public MainWebViewFragment() {
    }

    @Override
    protected void onBackClick() {
        // Goes back only when a page is loaded and the history holds at least one entry before the
        // current one (current index of 1 or more). In every other case the back click does
        // nothing here.
        if (!TextUtils.isEmpty(webView.getUrl())) {
            if (webView.canGoBack()) {
                WebBackForwardList backForwardList = webView.copyBackForwardList();
                if (backForwardList != null && backForwardList.getCurrentIndex() >= 1) {
                    webView.goBack();
                }
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        LogUtil.info("MainWebViewFragment", "onViewStateRestored --> " + this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.info("MainWebViewFragment", "onSaveInstanceState --> " + this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.info("MainWebViewFragment", "onDestroy --> ");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.info("MainWebViewFragment", "onHiddenChanged --> " + hidden);
        // Only the transition to hidden notifies the bridge; becoming visible again sends nothing.
        if (javaScriptInterface != null && hidden) {
            javaScriptInterface.onHideCallBack();
        }
    }
}
