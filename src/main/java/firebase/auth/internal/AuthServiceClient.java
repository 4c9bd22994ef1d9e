package firebase.auth.internal;

/**
 * Operations reach the remote auth service only through getService().
 */
public interface AuthServiceClient extends com.google.android.gms.common.api.a_2.f_2 {
    FirebaseAuthService getService();
}
