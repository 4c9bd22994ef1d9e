/*
 * Callback for the three outcomes of a Google sign-in, each given the GoogleSignInAccount.
 */
package com.calradex.android.speakout.listener;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public interface GoogleLoginListener {
    void onSuccess(GoogleSignInAccount googleSignInAccount);
    void onError(GoogleSignInAccount googleSignInAccount);
    void onCancel(GoogleSignInAccount googleSignInAccount);
}
