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

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.voice.book.BROAD_LOGIN_INFO_BC")) {
                String bean = intent.getStringExtra("EXTRA_PARAM1");
                if (AppContext.getInstance().getCurrentActivity() != n()) {
                    return;
                }
                if (jsInterface != null) {
                    jsInterface.authenticationResult(bean);
                }
            }
        }
    };

    public MainWebViewFragment() {
    }

    @Override
    protected void onBackClick() {
        if (!TextUtils.isEmpty(webView.getUrl())) {
            if (webView.canGoBack()) {
                WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
                if (mWebBackForwardList != null && mWebBackForwardList.getCurrentIndex() >= 1) {
                    webView.goBack();
                }
            }
        }
    }

    @Override
    public void Q0(Bundle savedInstanceState) {
        super.Q0(savedInstanceState);
        LogUtil.info("MainWebViewFragment", "onViewStateRestored --> " + this);
    }

    @Override
    public void M0(Bundle outState) {
        super.M0(outState);
        LogUtil.info("MainWebViewFragment", "onSaveInstanceState --> " + this);
    }

    @Override
    public void v0() {
        super.v0();
        LogUtil.info("MainWebViewFragment", "onDestroy --> ");
    }

    @Override
    public void q0(Bundle savedInstanceState) {
        super.q0(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void L0() {
        super.L0();
    }

    @Override
    public void G0() {
        super.G0();
    }

    @Override
    public void A0(boolean hidden) {
        super.A0(hidden);
        LogUtil.info("MainWebViewFragment", "onHiddenChanged --> " + hidden);
        if (jsInterface != null && hidden) {
            jsInterface.onHideCallBack();
        }
    }
}
