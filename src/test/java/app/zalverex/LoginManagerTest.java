/*
 * Drives the page's login bridge call and checks the JSON it sends back through
 * authenticationResult. Each test gets a fresh MainTabPage. The Google tests start the sign-in
 * activity through a shared helper and then hand Robolectric a result for it. The WeChat tests
 * either seed the ShareSDK record for the platform or leave it unwritten before calling login. A
 * success carries result "0" and a failure result "1", each tagged with the login type.
 */
package app.zalverex;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;

import com.calradex.android.speakout.MainTabPage;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {
    /**
     * Rebuilt in openMainScreen before every test, so no test reads another's bridge calls or
     * started activities.
     */
    private MainTabPage tab;

    @Before
    public void openMainScreen() {
        tab = new MainTabPage();
    }

    /**
     * This is the first half of both Google tests. It asks the page to log in with Google, then
     * checks the request code and the SignInHubActivity class name of the activity started for
     * result. It returns that record because the result must later be delivered against this same
     * intent.
     */
    private ShadowActivity.IntentForResult startGoogleLoginFromPage() {
        tab.page().login("Google");
        // Runs queued main-thread work so the sign-in activity has been started before it is
        // looked up.
        MainTabPage.idle();
        ShadowActivity.IntentForResult signIn = shadowOf(tab.activity).getNextStartedActivityForResult();
        assertEquals(6, signIn.requestCode);
        assertTrue(signIn.intent.getComponent().getClassName().endsWith("SignInHubActivity"));
        return signIn;
    }

    @Test
    public void googleLoginFromPageReturnsAccount() {
        ShadowActivity.IntentForResult signIn = startGoogleLoginFromPage();

        // what Google's sign-in screen hands back for a chosen account
        Intent data = new Intent()
                .putExtra("googleSignInAccount", GoogleSignInAccount.fromAccount(new Account("ann@example.com", "com.google")))
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        // The result is delivered against the intent the page started, which is how Robolectric
        // routes it back to the activity waiting for it.
        shadowOf(tab.activity).receiveResult(signIn.intent, Activity.RESULT_OK, data);

        // The returned text is used both as the checked string and as the assertion message, so a
        // failure prints the whole JSON.
        String result = tab.lastCall("authenticationResult");
        assertTrue(result, result.contains("\"email\":\"ann@example.com\""));
        // This is a contiguous substring, so client, result and type must come out adjacent and in
        // this order.
        assertTrue(result, result.contains("\"client\":\"android\",\"result\":\"0\",\"type\":\"Google\""));
    }

    @Test
    public void cancelledGoogleLoginReportsFailure() {
        ShadowActivity.IntentForResult signIn = startGoogleLoginFromPage();
        // A cancelled sign-in hands back no data intent at all, which is the null case covered
        // here.
        shadowOf(tab.activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);

        // The whole object is matched, so on cancel the result holds only these three fields and
        // no account data.
        assertTrue(tab.lastCall("authenticationResult").contains("{\"client\":\"android\",\"result\":\"1\",\"type\":\"Google\"}"));
    }

    @Test
    public void platformLoginDeliversUserInfo() {
        // the record an authorization with WeChat leaves behind
        PlatformDb db = ShareSDK.getPlatform(Wechat.NAME).getDb();
        // The assertions look for these values in the result: userID comes back as userId,
        // nickname as userName, and unionid unchanged. The token value is not asserted.
        db.put("token", "wx-token");
        db.put("userID", "wx-42");
        db.put("nickname", "安");
        db.put("unionid", "union-7");

        // The result is read straight after this call with no idling, so this path must report
        // synchronously from the stored record.
        tab.page().login(Wechat.NAME);

        String result = tab.lastCall("authenticationResult");
        assertTrue(result, result.contains("\"userId\":\"wx-42\""));
        assertTrue(result, result.contains("\"userName\":\"安\""));
        assertTrue(result, result.contains("\"unionid\":\"union-7\""));
        assertTrue(result, result.contains("\"result\":\"0\",\"type\":\"Wechat\""));
    }

    @Test
    public void platformWithoutAuthorizationReportsFailure() {
        // This test writes no WeChat record before logging in, and expects the failure result
        // along with the toast checked below.
        tab.page().login(Wechat.NAME);

        assertTrue(tab.lastCall("authenticationResult").contains("\"result\":\"1\",\"type\":\"Wechat\""));
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
    }
}
