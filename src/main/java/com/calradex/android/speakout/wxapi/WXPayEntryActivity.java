/*
 * Receives payment results from the WeChat SDK. Each incoming intent is handed to the shared API
 * object, which calls back onReq or onResp, and onResp forwards the outcome to PayManager and then
 * closes the activity.
 */
package com.calradex.android.speakout.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import pay.PayManager;

import app.util.LogUtil;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(1);
        PayManager.getInstance().getWxApi().handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent return the latest result intent rather than
        // the first one.
        this.setIntent(intent);
        PayManager.getInstance().getWxApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        LogUtil.info("WXPayEntryActivity", "wwd weixinPay onRea:" + req.toString());
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.info("WXPayEntryActivity", "weixinPay onPayFinish, errCode = %d " + resp.errCode + "，type=%d" + resp.getType());
        // Only 0 reports success here; every other code is reported in the block below.
        switch(resp.errCode) {
            case -2:
                LogUtil.info("WXPayEntryActivity", "RechargeCenter:third pay failure by weixin! USER_CANCEL");
                break;
            case 0:
                LogUtil.info("WXPayEntryActivity", "RechargeCenter:third pay success by weixin!");
                PayManager.getInstance().onPayResult(0, "支付成功", null);
                break;
            default:
                LogUtil.info("WXPayEntryActivity", "RechargeCenter:third pay failure by weixin! AUTH_DENIED");
        }

        // -1 reports an authorization failure and -2 a cancellation. Any other non-zero code, such
        // as -3, is reported with the code in its message. Code 0 was already reported in the
        // switch above, so each response makes exactly one onPayResult call.
        if (resp.errCode == -1) {
            LogUtil.info("WXPayEntryActivity", "third pay failure by weixin!");
            PayManager.getInstance().onPayResult(-1, "支付授权失败", null);
        } else if (resp.errCode == -2) {
            LogUtil.info("WXPayEntryActivity", "third pay cancel by weixin!");
            PayManager.getInstance().onPayResult(-2, "支付已取消", null);
        } else if (resp.errCode != 0) {
            PayManager.getInstance().onPayResult(resp.errCode, "支付失败(" + resp.errCode + ")", null);
        }

        // The activity finishes after every response, whatever the outcome.
        this.finish();
    }
}
