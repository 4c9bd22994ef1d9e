/*
 * Exchanges a refresh token for an access token through the auth service. buildApiCall picks the
 * deprecated string call or the request-object call by useLegacyPath. doExecute then hands the
 * token response to the user callback and completes the task with the access token.
 */
package firebase.auth.internal;

import android.text.TextUtils;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_auth.AuthFeatures;
import com.google.android.gms.internal.firebase_auth.GetAccessTokenRequest;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.internal.UserUpdateCallback;

/**
 * The operation obtaining an access token for a given refresh token.
 */
final class GetAccessTokenOperation extends AuthOperation<GetTokenResult, UserUpdateCallback> {
    private final GetAccessTokenRequest refreshTokenRequest;

    public GetAccessTokenOperation(String refreshToken) {
        super(1);
        // A null or empty token fails here, before any request is built.
        Preconditions.checkNotEmpty(refreshToken, "refresh token cannot be null");
        refreshTokenRequest = new GetAccessTokenRequest(refreshToken);
    }

    @Override
    public final TaskApiCall<AuthServiceClient, GetTokenResult> buildApiCall() {
        // With useLegacyPath no Feature is required; otherwise FIREBASE_AUTH_API is required, and
        // because auto-resolve is off, a missing feature is not resolved on the caller's behalf.
        return TaskApiCall.<AuthServiceClient, GetTokenResult>builder()
                .setAutoResolveMissingFeatures(false)
                .setFeatures(useLegacyPath ? null : new Feature[]{AuthFeatures.FIREBASE_AUTH_API})
                .run((client, taskCompletionSource) -> {
                    // A new AuthResultCallback is tied to this run's TaskCompletionSource before
                    // the service is called, so the reply goes to the current task.
                    resultCallback = new AuthResultCallback<>(this, taskCompletionSource);
                    if (useLegacyPath) {
                        // The deprecated call sends only the token string, taken back out of the
                        // request that the constructor built.
                        client.getService().getAccessTokenDeprecated(refreshTokenRequest.getRefreshToken(), callbacks);
                    } else {
                        client.getService().getAccessTokenWithRefreshToken(refreshTokenRequest, callbacks);
                    }
                }).build();
    }

    @Override
    public final String getOperationName() {

        return "getAccessToken";
    }

    @Override
    public final void doExecute() {
        // If the reply has no refresh token, the one that was sent is copied in, so the callback
        // always sees one; for example, a reply with an empty refresh token gets the token given
        // to the constructor.
        if (TextUtils.isEmpty(tokenResponse.getRefreshToken())) {
            tokenResponse.setRefreshToken(refreshTokenRequest.getRefreshToken());
        }

        // userCallback runs before setResult, so the updated token response is handed on before
        // the task completes.
        userCallback.onUserUpdated(tokenResponse, firebaseUser);
        // The task result carries only the access token string.
        setResult(new GetTokenResult(tokenResponse.getAccessToken()));
    }
}
