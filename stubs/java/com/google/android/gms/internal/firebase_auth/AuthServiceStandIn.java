/*
 * Stand-in for the Firebase Auth service that Google Play services hosts (neither is served here): a
 * Binder that takes the IFirebaseAuthService calls of the auth client's operations (access token,
 * email / phone / provider linking, re-authentication) over accounts kept in memory, and answers
 * through the caller's IFirebaseAuthCallbacks binder. It knows no account until its caller adds one,
 * so until then every call fails.
 */
package com.google.android.gms.internal.firebase_auth;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.EmailAuthCredential;
import com.google.firebase.auth.PhoneAuthCredential;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public class AuthServiceStandIn extends BaseStub {
    // Firebase Auth's codes of the failures answered here.
    public static final int ERROR_WRONG_PASSWORD = 17009;
    public static final int ERROR_USER_NOT_FOUND = 17011;
    public static final int ERROR_USER_TOKEN_EXPIRED = 17021;

    private static final class Account {
        final String uid;
        final String tenantId;
        final String refreshToken;
        final Set<String> providers = new HashSet<>();
        String accessToken;
        String email;
        String password;
        String phoneNumber;

        Account(String uid, String tenantId, String refreshToken) {
            this.uid = uid;
            this.tenantId = tenantId;
            this.refreshToken = refreshToken;
        }
    }

    /** The caller's side of IFirebaseAuthCallbacks. */
    private static final class Callbacks extends BaseProxy {
        Callbacks(IBinder binder) {
            super(binder, "com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
        }

        void send(int code, Parcelable first, Parcelable second) {
            Parcel data = obtainAndWriteInterfaceToken();
            Codecs.writeParcelable(data, first);
            if (second != null) {
                Codecs.writeParcelable(data, second);
            }
            transactAndReadExceptionReturnVoid(code, data);
        }
    }

    private final List<Account> accounts = new ArrayList<>();

    public AuthServiceStandIn() {
        super("com.google.firebase.auth.api.internal.IFirebaseAuthService");
    }

    /** Adds an account that gets its access tokens with the given refresh token. */
    public void addAccount(String uid, String refreshToken) {
        accounts.add(new Account(uid, null, refreshToken));
    }

    @Override
    protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Each call's arguments come first, the callbacks binder last.
        switch (code) {
            case 1:
                getAccessToken(data.readString(), callbacks(data));
                break;
            case 101:
                getAccessToken(Codecs.createParcelable(data, GetAccessTokenRequest.CREATOR).getRefreshToken(), callbacks(data));
                break;
            case 29:
                emailCredential(Codecs.createParcelable(data, EmailAuthCredential.CREATOR), callbacks(data));
                break;
            case 129:
                emailCredential(Codecs.createParcelable(data, LinkEmailAuthCredentialRequest.CREATOR).getCredential(), callbacks(data));
                break;
            case 12:
                linkProvider(data.readString(), Codecs.createParcelable(data, VerifyAssertionRequest.CREATOR), callbacks(data));
                break;
            case 112:
                LinkFederatedCredentialRequest link = Codecs.createParcelable(data, LinkFederatedCredentialRequest.CREATOR);
                linkProvider(link.getUserToken(), link.getRequest(), callbacks(data));
                break;
            case 24:
                linkPhone(data.readString(), Codecs.createParcelable(data, PhoneAuthCredential.CREATOR), callbacks(data));
                break;
            case 124:
                LinkPhoneAuthCredentialRequest phone = Codecs.createParcelable(data, LinkPhoneAuthCredentialRequest.CREATOR);
                linkPhone(phone.getUserToken(), phone.getCredential(), callbacks(data));
                break;
            case 3:
                signInWithProvider(Codecs.createParcelable(data, VerifyAssertionRequest.CREATOR), callbacks(data));
                break;
            case 103:
                // Firebase re-authentication fails when the credential belongs to a user other
                // than the current one, but here it is a plain provider sign-in that ignores the
                // current user.
                signInWithProvider(Codecs.createParcelable(data, ReauthenticateWithCredentialRequest.CREATOR).getRequest(), callbacks(data));
                break;
            default:
                return false;
        }
        return true;
    }

    private static Callbacks callbacks(Parcel data) {
        return new Callbacks(data.readStrongBinder());
    }

    private void getAccessToken(String refreshToken, Callbacks callbacks) {
        for (Account account : accounts) {
            if (account.refreshToken.equals(refreshToken)) {
                account.accessToken = UUID.randomUUID().toString();
                // The refresh token stays the same, so the answer leaves it out.
                callbacks.send(1, new TokenResponse(account.accessToken, null), null);
                return;
            }
        }
        fail(callbacks, ERROR_USER_TOKEN_EXPIRED);
    }

    /** Links the email to the credential's user, or signs in with it when it names no user. */
    private void emailCredential(EmailAuthCredential credential, Callbacks callbacks) {
        if (credential.getUserToken() != null) {
            Account account = signedIn(credential.getUserToken(), callbacks);
            if (account != null) {
                // Firebase refuses an email that another account already uses, but this stub sets
                // it with no such check, and it does the same for providers and phone numbers.
                account.email = credential.getEmail();
                account.password = credential.getPassword();
                answer(account, callbacks);
            }
            return;
        }
        for (Account account : accounts) {
            // Emails match case-sensitively here, while Firebase Auth treats them
            // case-insensitively.
            if (credential.getEmail().equals(account.email) && credential.getPassword().equals(account.password)) {
                answer(account, callbacks);
                return;
            }
        }
        fail(callbacks, ERROR_WRONG_PASSWORD);
    }

    private void linkProvider(String userToken, VerifyAssertionRequest request, Callbacks callbacks) {
        Account account = signedIn(userToken, callbacks);
        if (account != null) {
            account.providers.add(request.getProviderId());
            answer(account, callbacks);
        }
    }

    private void linkPhone(String userToken, PhoneAuthCredential credential, Callbacks callbacks) {
        Account account = signedIn(userToken, callbacks);
        if (account != null) {
            account.phoneNumber = credential.getPhoneNumber();
            answer(account, callbacks);
        }
    }

    /** Signs in the tenant's account linked to the provider, creating one if the request allows. */
    private void signInWithProvider(VerifyAssertionRequest request, Callbacks callbacks) {
        for (Account account : accounts) {
            // An account matches on tenant and provider id alone. Firebase matches the provider's
            // own user named in the assertion, whereas here any assertion for a linked provider
            // signs into the first such account.
            if (Objects.equals(account.tenantId, request.getTenantId()) && account.providers.contains(request.getProviderId())) {
                answer(account, callbacks);
                return;
            }
        }
        if (!request.isAutoCreate()) {
            fail(callbacks, ERROR_USER_NOT_FOUND);
            return;
        }
        Account account = new Account(UUID.randomUUID().toString(), request.getTenantId(), UUID.randomUUID().toString());
        account.providers.add(request.getProviderId());
        accounts.add(account);
        answer(account, callbacks);
    }

    /** The account whose current access token this is; fails the call when there is none. */
    private Account signedIn(String userToken, Callbacks callbacks) {
        for (Account account : accounts) {
            if (userToken != null && userToken.equals(account.accessToken)) {
                return account;
            }
        }
        fail(callbacks, ERROR_USER_TOKEN_EXPIRED);
        return null;
    }

    /** Answers with a new access token for the account and the account itself. */
    private static void answer(Account account, Callbacks callbacks) {
        // Each answer replaces the account's access token, so signedIn no longer finds the account
        // by the earlier one. Firebase ID tokens stay valid until they expire.
        account.accessToken = UUID.randomUUID().toString();
        callbacks.send(2, new TokenResponse(account.accessToken, account.refreshToken), new AccountInfo(account.uid));
    }

    private static void fail(Callbacks callbacks, int statusCode) {
        callbacks.send(5, new Status(statusCode), null);
    }
}
