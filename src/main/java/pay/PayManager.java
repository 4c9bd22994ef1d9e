/*
 * Runs one WeChat Pay request at a time for a web page and reports the outcome back to that page.
 * weixinPay stores the order and the page, then sends the request through the lazily created
 * IWXAPI. onPayResult maps the response code to the page's JSON result and then forgets the page,
 * so each payment is answered once. Starting a second payment before the first is answered
 * replaces the stored page and order.
 */
package pay;

import android.content.Context;

import com.calradex.android.speakout.R;
import com.calradex.android.speakout.js.JavaScriptInterface;
import com.calradex.android.speakout.model.PayBean;
import com.calradex.android.speakout.model.PayPayPalResult;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.AppContext;
import app.util.JsonParser;
import app.util.LogUtil;

/**
 * WeChat Pay: sends the PayReq built from a page's PayBean to the WeChat app, and hands the answer
 * that WXPayEntryActivity receives back to that page as a PayPayPalResult JSON (result "0" paid,
 * "1" failed, "2" cancelled; rawData the message).
 */
public class PayManager {
    private static final String TAG = "PayManager";
    /**
     * Created on first use by getInstance; because that method is synchronized, two threads cannot
     * each create an instance.
     */
    private static PayManager instance;
    private IWXAPI wxApi;
    private PayBean payBean;
    private JavaScriptInterface payPage;

    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public IWXAPI getWxApi() {
        // Created and registered with the app id from resources on first use, then reused.
        if (wxApi == null) {
            Context context = AppContext.getInstance().getContext();
            String appId = context.getString(R.string.wechat_app_id);
            wxApi = WXAPIFactory.createWXAPI(context, appId, false);
            wxApi.registerApp(appId);
        }
        return wxApi;
    }

    /**
     * Without the WeChat app the request cannot be sent, and the page hears at once that it failed.
     */
    public void weixinPay(PayBean payBean, JavaScriptInterface payPage) {
        this.payBean = payBean;
        this.payPage = payPage;
        Context context = AppContext.getInstance().getContext();
        PayBean.PayloadBean payload = payBean.payloadBean;
        PayReq req = new PayReq();
        req.appId = context.getString(R.string.wechat_app_id);
        req.partnerId = payload.partnerid;
        req.prepayId = payload.prepayid;
        req.packageValue = payload.packageStr;
        req.nonceStr = payload.noncestr;
        req.timeStamp = payload.timestamp;
        req.sign = payload.sign;
        // The send result is checked too, so a request that WeChat refuses is reported as
        // ERR_SENT_FAILED, which maps to result "1".
        if (!getWxApi().isWXAppInstalled() || !getWxApi().sendReq(req)) {
            onPayResult(BaseResp.ErrCode.ERR_SENT_FAILED, context.getString(R.string.wechat_client_inavailable), null);
        }
    }

    public void onPayResult(int code, String msg, Object extra) {
        LogUtil.info(TAG, "onPayResult code = " + code + ", msg = " + msg);
        // With no page waiting, for example after an earlier answer cleared it, the answer is only
        // logged.
        if (payPage == null) {
            return;
        }
        PayPayPalResult result = new PayPayPalResult();
        result.client = "android";
        result.type = payBean.payType;
        result.orderId = payBean.payloadBean.orderId;
        // ERR_OK gives "0" and ERR_USER_CANCEL gives "2"; every other code, such as
        // ERR_SENT_FAILED, gives "1".
        result.result = code == BaseResp.ErrCode.ERR_OK ? "0" : code == BaseResp.ErrCode.ERR_USER_CANCEL ? "2" : "1";
        result.rawData = msg;
        payPage.payResult(JsonParser.toJson(result));
        // Clearing the page turns a repeated answer for the same payment into a no-op.
        payPage = null;
    }
}
