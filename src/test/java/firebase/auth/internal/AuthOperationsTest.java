/*
 * Runs Firebase auth operations against an in-process service through the real client plumbing.
 * connect builds an AuthServiceClientImpl with an API key, turns the service into the
 * FirebaseAuthServiceProxy the client uses once connected, and wraps that proxy in a dynamic
 * AuthServiceClient whose every method returns it. run sets an operation's legacy flag and a
 * callback that collects issued tokens, then reflectively calls its TaskApiCall's doExecute with
 * that client and a fresh task source. signIn opens a session from a refresh token, and as
 * attaches a session to an operation before run. The tests check which refresh tokens and
 * credentials each account may use, on both the legacy and the non-legacy path.
 */
package firebase.auth.internal;

import static com.google.android.gms.internal.firebase_auth.AuthServiceStandIn.ERROR_USER_NOT_FOUND;
import static com.google.android.gms.internal.firebase_auth.AuthServiceStandIn.ERROR_USER_TOKEN_EXPIRED;
import static com.google.android.gms.internal.firebase_auth.AuthServiceStandIn.ERROR_WRONG_PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.firebase_auth.AccountInfo;
import com.google.android.gms.internal.firebase_auth.AuthServiceStandIn;
import com.google.android.gms.internal.firebase_auth.TokenResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthCredential;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.internal.DefaultFirebaseUser;
import com.google.firebase.auth.internal.UserUpdateCallback;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The operations' calls go through FirebaseAuthServiceProxy to the stand-in service and back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthOperationsTest {
    /**
     * Status code the tests expect when a credential belongs to an account other than the
     * signed-in one.
     */
    private static final int ERROR_USER_MISMATCH = 17024;

    /**
     * JUnit makes a new instance for each test, so accounts added in one test never reach another.
     */
    private final AuthServiceStandIn service = new AuthServiceStandIn();
    /**
     * Every token response handed to the user callback, in order; signIn reads the newest.
     */
    private final List<TokenResponse> issued = new ArrayList<>();
    private AuthServiceClient client;

    @Before
    public void connect() {
        Application context = RuntimeEnvironment.getApplication();
        AuthServiceClientImpl impl = (AuthServiceClientImpl) new AuthClientBuilder().buildClient(context, Looper.getMainLooper(),
                ClientSettings.createDefault(context), new ApiKeyBuilder("api-key").build(), new ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle hint) {
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                    }
                }, (ConnectionResult result) -> { });
        // The API key must reach the service request's extras under this key.
        assertEquals("api-key", impl.getGetServiceRequestExtraArgs().getString("com.google.firebase.auth.API_KEY"));
        // What the client makes of the service's binder once connected.
        FirebaseAuthService proxy = impl.createServiceInterface(service);
        assertEquals(FirebaseAuthServiceProxy.class, proxy.getClass());
        // Every method of this client, whatever its arguments, returns the proxy, so however an
        // operation reaches the service it gets the proxy.
        client = (AuthServiceClient) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AuthServiceClient.class}, (self, method, args) -> proxy);
    }

    private <R> Task<R> run(AuthOperation<R, UserUpdateCallback> operation, boolean legacy) throws Exception {
        // Both fields are set before buildApiCall, so the call is built with them.
        operation.useLegacyPath = legacy;
        operation.userCallback = (tokens, user) -> issued.add(tokens);
        TaskCompletionSource<R> source = new TaskCompletionSource<>();
        // doExecute is not public, hence the reflection and setAccessible.
        Method doExecute = TaskApiCall.class.getDeclaredMethod("doExecute", Api.AnyClient.class, TaskCompletionSource.class);
        doExecute.setAccessible(true);
        doExecute.invoke(operation.buildApiCall(), client, source);
        // The tests read the returned task straight away, so they rely on doExecute having
        // completed it.
        return source.getTask();
    }

    private static <T extends AuthOperation<?, ?>> T as(DefaultFirebaseUser user, T operation) {
        operation.firebaseUser = user;
        return operation;
    }

    private static DefaultFirebaseUser user(Task<Object> task) {
        return (DefaultFirebaseUser) ((AuthResult) task.getResult()).getUser();
    }

    private static int failure(Task<?> task) {
        return ((ApiException) task.getException()).getStatusCode();
    }

    /** Starts a session from a stored refresh token, as the access-token operation does. */
    private DefaultFirebaseUser signIn(String uid, String refreshToken, boolean legacy) throws Exception {
        Task<GetTokenResult> task = run(new GetAccessTokenOperation(refreshToken), legacy);
        // The newest entry is the one this call's callback added.
        TokenResponse tokens = issued.get(issued.size() - 1);
        assertEquals(tokens.getAccessToken(), task.getResult().getToken());
        // The service leaves the unchanged refresh token out; the operation fills it in.
        assertEquals(refreshToken, tokens.getRefreshToken());
        // The session is built from those tokens and an account with the given uid.
        return FirebaseAuthImpl.fetchUser(tokens, new AccountInfo(uid));
    }

    @Test
    public void accessTokenComesForAKnownRefreshTokenOnly() throws Exception {
        service.addAccount("alice", "refresh-a");
        assertEquals(ERROR_USER_TOKEN_EXPIRED, failure(run(new GetAccessTokenOperation("refresh-b"), false)));
        assertEquals("alice", signIn("alice", "refresh-a", false).getUid());
        assertEquals("alice", signIn("alice", "refresh-a", true).getUid());
        // Each sign-in gets a fresh access token, even for the same refresh token.
        assertNotEquals(issued.get(0).getAccessToken(), issued.get(1).getAccessToken());
    }

    @Test
    public void linkedEmailReauthenticatesItsUserOnly() throws Exception {
        service.addAccount("alice", "refresh-a");
        service.addAccount("bob", "refresh-b");
        DefaultFirebaseUser alice = signIn("alice", "refresh-a", false);
        EmailAuthCredential email = new EmailAuthCredential("alice@example.com", "secret");
        // Re-authentication signs in with the email and links nothing: before linking it is refused.
        assertEquals(ERROR_WRONG_PASSWORD, failure(run(as(alice, new ReauthenticateWithEmailLinkOperation(email)), false)));
        // Each round links on one path and re-authenticates on the other, so both paths of both
        // operations run.
        for (boolean legacy : new boolean[]{false, true}) {
            // Every result replaces the session, so the next operation runs as the latest one.
            alice = user(run(as(alice, new LinkEmailCredentialOperation(email)), legacy));
            alice = user(run(as(alice, new ReauthenticateWithEmailLinkOperation(email)), !legacy));
            assertEquals("alice", alice.getUid());
        }
        EmailAuthCredential wrong = new EmailAuthCredential("alice@example.com", "guess");
        // A wrong password is refused even once the email is linked.
        assertEquals(ERROR_WRONG_PASSWORD, failure(run(as(alice, new ReauthenticateWithEmailLinkOperation(wrong)), false)));
        DefaultFirebaseUser bob = signIn("bob", "refresh-b", false);
        // The same email, re-authenticated by another signed-in account, fails with a mismatch.
        assertEquals(ERROR_USER_MISMATCH, failure(run(as(bob, new ReauthenticateWithEmailLinkOperation(email)), false)));
    }

    @Test
    public void linkedProviderAndPhoneGoToTheSignedInUser() throws Exception {
        service.addAccount("alice", "refresh-a");
        service.addAccount("bob", "refresh-b");
        AuthCredential google = GoogleAuthProvider.getCredential("id-token", null);
        DefaultFirebaseUser bob = signIn("bob", "refresh-b", false);
        // Nobody has linked Google yet, and re-authentication creates no account.
        assertEquals(ERROR_USER_NOT_FOUND, failure(run(as(bob, new ReauthenticateWithCredentialOperation(google, null)), false)));

        DefaultFirebaseUser first = signIn("alice", "refresh-a", false);
        // first keeps the original session so the stale-token case at the end can use it.
        DefaultFirebaseUser alice = first;
        for (boolean legacy : new boolean[]{false, true}) {
            alice = user(run(as(alice, new LinkFederatedCredentialOperation(google)), legacy));
            alice = user(run(as(alice, new ReauthenticateWithCredentialOperation(google, null)), !legacy));
            alice = user(run(as(alice, new LinkPhoneCredentialOperation(new PhoneAuthCredential("+15550100"))), legacy));
            assertEquals("alice", alice.getUid());
        }
        // Once Google is linked to the first account, the second account's re-authentication with
        // it fails with a mismatch.
        assertEquals(ERROR_USER_MISMATCH, failure(run(as(bob, new ReauthenticateWithCredentialOperation(google, null)), false)));
        // A session whose access token has since been replaced links nothing.
        assertEquals(ERROR_USER_TOKEN_EXPIRED, failure(run(as(first, new LinkFederatedCredentialOperation(google)), false)));
    }
}
