/*
 * Signs users in through ShareSDK platforms or, for the name "Google", through Google Sign-In
 * followed by Firebase authentication. ShareSDK logins report back through the LoginListener. The
 * Google path needs initGoogleSignIn to build the static client first; startGoogleSignIn then
 * launches the sign-in screen, and the Activity must pass its result to handleSignInResult, which
 * exchanges the account's ID token for a Firebase session. isPlatformLoggedIn asks ShareSDK for
 * its platforms and Firebase for Google.
 */
package app.zalverex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.calradex.android.speakout.listener.LoginListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import java.util.HashMap;

import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import app.util.LogUtil;

public class LoginManager {

    /**
     * The client is built from the Application passed to initGoogleSignIn and kept for the process
     * lifetime.
     */
    @SuppressLint("StaticFieldLeak")
    private static GoogleSignInClient googleSignInClient;

    private static void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        // Only the Google ID token is passed; the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        // Sign-in runs asynchronously; the outcome is only logged, so callers
                        // learn nothing of it from here.
                        if (task.isSuccessful()) {
                            Log.d("firebaseAuthWithGoogle", "signInWithCredential:success");
                            FirebaseAuth.getInstance().getCurrentUser();
                        } else {
                            Log.w("firebaseAuthWithGoogle", "signInWithCredential:failure", task.getException());
                        }
                    }
                });
    }

    public static void initGoogleSignIn(Application application) {
        // Requesting an ID token is what gives handleSignInResult a token to hand to Firebase.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        // Build a GoogleSignInClient with the options specified by gso.
        googleSignInClient = GoogleSignIn.getClient(application, gso);


    }
    public static boolean isPlatformLoggedIn(String platformName) {
        Platform plat = ShareSDK.getPlatform(platformName);
        boolean isLoggedIn = false;
        // A platform ShareSDK knows is judged by its stored authorization, while Google counts as
        // logged in only when Firebase has a current user; any other unknown name gives false.
        if (plat != null) {
            isLoggedIn = plat.isAuthValid();
        }else{
            if("Google".equals(platformName)) {
                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                    isLoggedIn = true;
                }
            }
        }
        return isLoggedIn;
    }
    public static void startGoogleSignIn(Activity activity) {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // Request code 6 must match the check in handleSignInResult, or the result is ignored
        // there.
        activity.startActivityForResult(signInIntent, 6);

    }
    public static GoogleSignInAccount handleSignInResult(int requestCode, int resultCode, Intent data) {
        GoogleSignInAccount account = null;
        // For any other request code the method returns null without reading the intent.
        if (requestCode == 6) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {

                // getResult throws ApiException when sign-in failed or was cancelled, leaving the
                // account null after logging.
                account = task.getResult(ApiException.class);
                // The account is returned before the Firebase exchange finishes, so a non-null
                // result does not mean Firebase sign-in succeeded.
                firebaseAuthWithGoogle(account);

            } catch (ApiException e) {
                LogUtil.info("LoginManager", "Google sign in failed" + e);

            }
        }
        return account;

    }

    public static void loginWithPlatform(Activity activity, String platformName, Handler mainHandler, final LoginListener listener) {
        Platform platform = ShareSDK.getPlatform(platformName);
        if(platform!=null) {

            platform.setPlatformActionListener(new PlatformActionListener() {

                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                    // Only user-info actions reach the listener; completions, errors and cancels
                    // for other actions are dropped.
                    if (action == Platform.ACTION_USER_INFOR) {

                        listener.onSuccess(platform);
                    }
                }

                @Override
                public void onError(Platform platform, int action, Throwable throwable) {
                    if (action == Platform.ACTION_USER_INFOR) {

                        listener.onError(platform);
                    }

                }

                @Override
                public void onCancel(Platform platform, int action) {
                    if (action == Platform.ACTION_USER_INFOR) {

                        listener.onCancel(platform);
                    }
                }
            });
            ShareSDK.setActivity(activity);
            platform.SSOSetting(false);
            // Requesting the current user's info produces callbacks with the user-info action, the
            // only one the listener forwards.
            platform.showUser(null);
        }else{
            // Google is not a ShareSDK platform here, so it goes through Google Sign-In and its
            // outcome arrives through handleSignInResult, not the LoginListener; other unknown
            // names do nothing.
            if("Google".equals(platformName)) {
                startGoogleSignIn(activity);

            }

        }


    }
}
