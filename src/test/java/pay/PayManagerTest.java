/*
 * Robolectric tests of the page's WeChat payment: each test passes PAY to tab.page().weixinPay and
 * then checks the payResult call the page gets, read through tab.lastCall. installWeChat registers
 * WeChat with the pay-activity meta-data the SDK resolves, so the payment becomes an intent to
 * that class. weChatAnswers then plays WeChat's reply through WXPayEntryActivity. The PayResp
 * holds only the error code, so each result's orderId comes from the weixinPay call, which must
 * come first.
 */
package pay;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.calradex.android.speakout.MainTabPage;
import com.calradex.android.speakout.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
    /**
     * Only prepayid and package are checked on the outgoing intent, and orderId reappears in every
     * payResult.
     */
    private static final String PAY = "{\"payType\":\"WeChat\",\"payloadBean\":{\"partnerid\":\"1900000109\","
            + "\"prepayid\":\"wx201410272009395522657a690389285100\",\"package\":\"Sign=WXPay\",\"noncestr\":\"5K8264ILTKCH16CQ\","
            + "\"timestamp\":\"1412000000\",\"sign\":\"C380BEC2BFD727A4B6845133519F3AD6\",\"orderId\":\"order-9\"}}";
    private MainTabPage tab;

    @Before
    public void openMainScreen() {
        tab = new MainTabPage();
    }

    private void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayUI");
        // Without this package the page hears the not-installed failure at once, as
        // withoutWeChatPageHearsFailure checks.
        shadowOf(tab.activity.getPackageManager()).installPackage(weChat);
    }

    /** WeChat's answer, delivered to the app's WXPayEntryActivity as WeChat's SDK sends it. */
    private void weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        // The extras imitate a message from the WeChat app. Content, SDK version and sender
        // package are also passed to the call that makes the checksum extra.
        Intent answer = new Intent(tab.activity, WXPayEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x27000d00)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000d00, "com.tencent.mm"));
        // create() runs onCreate, which takes in the answer, and the entry activity must then be
        // finishing.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).create().get();
        assertTrue(entry.isFinishing());
    }

    @Test
    public void pageWeChatPaySendsRequestAndHearsAnswer() {
        installWeChat();
        tab.page().weixinPay(PAY);

        // The request names the PayUI class from installWeChat's meta-data and carries the payload
        // as _wxapi_payreq_ extras.
        Intent request = shadowOf(tab.activity.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm.PayUI", request.getComponent().getClassName());
        assertEquals("wx201410272009395522657a690389285100", request.getStringExtra("_wxapi_payreq_prepayid"));
        assertEquals("Sign=WXPay", request.getStringExtra("_wxapi_payreq_packagevalue"));

        weChatAnswers(0);
        assertEquals("payResult(\"{\"client\":\"android\",\"result\":\"0\",\"type\":\"WeChat\",\"orderId\":\"order-9\","
                + "\"rawData\":\"支付成功\"}\")", tab.lastCall("payResult"));
    }

    @Test
    public void withoutWeChatPageHearsFailure() {
        tab.page().weixinPay(PAY);

        String result = tab.lastCall("payResult");
        assertTrue(result, result.contains("\"result\":\"1\""));
        assertTrue(result, result.contains("\"rawData\":\"未安裝微信客戶端\""));
    }

    @Test
    public void everyWeChatErrorReachesPage() {
        installWeChat();
        tab.page().weixinPay(PAY);
        // Worked mapping: errCode -2 gives result 2, -1 gives result 1 with the
        // authorization-failure text, and -5 gives result 1 with the code in the text, as in
        // 支付失败(-5).
        weChatAnswers(-2);
        assertTrue(tab.lastCall("payResult").contains("\"result\":\"2\""));

        tab.page().weixinPay(PAY);
        weChatAnswers(-1);
        assertTrue(tab.lastCall("payResult").contains("\"result\":\"1\",\"type\":\"WeChat\",\"orderId\":\"order-9\",\"rawData\":\"支付授权失败\""));

        tab.page().weixinPay(PAY);
        weChatAnswers(-5);
        assertTrue(tab.lastCall("payResult").contains("\"result\":\"1\",\"type\":\"WeChat\",\"orderId\":\"order-9\",\"rawData\":\"支付失败(-5)\""));
    }
}
