package firebase.auth.internal;

import android.text.TextUtils;

import com.google.android.gms.common.api.internal.p_2;
import com.google.android.gms.internal.firebase_auth.b0_2;

/**
 * The operation obtaining an access token for a given refresh token.
 */
final class GetAccessTokenOperation extends AuthOperation<x4.h_2, z4.c_2> {
    /**
     * Built once in the constructor and reused on every invocation; both service paths take the
     * refresh token from it.
     */
    private final b0_2 refreshTokenRequest;

    public GetAccessTokenOperation(String refreshToken) {
        super(1);
        o3.u_2.h(refreshToken, "refresh token cannot be null");
        refreshTokenRequest = new b0_2(refreshToken);
    }

    @Override
    public final p_2<AuthServiceClient, x4.h_2> buildApiCall() {
        return p_2.a()
                .c(false)
                .d(useLegacyPath ? null : new n3.c_2[]{com.google.android.gms.internal.firebase_auth.t0_2.b})
                .b((client, taskCompletionSource) -> {
                    // A new callback per invocation ties replies to the task of this call.
                    resultCallback = new AuthResultCallback<>(this, taskCompletionSource);
                    if (useLegacyPath) {
                        client.getService().getAccessTokenDeprecated(refreshTokenRequest.w(), callbacks);
                    } else {
                        client.getService().getAccessTokenWithRefreshToken(refreshTokenRequest, callbacks);
                    }
                }).a();
    }

    @Override
    public final String getOperationName() {

        return "getAccessToken";
    }

    @Override
    public final void doExecute() {
        // TextUtils.isEmpty treats null and "" alike. An empty value in the response is filled
        // from the request's refresh token before userCallback runs, so the callback sees the
        // filled response.
        if (TextUtils.isEmpty(tokenResponse.D())) {
            tokenResponse.y(refreshTokenRequest.w());
        }

        userCallback.a(tokenResponse, firebaseUser);
        setResult(z4.h_2.a(tokenResponse.w()));
    }
}
