/*
 * Api client type for the auth service; getService hands out the bound FirebaseAuthService and may
 * throw DeadObjectException if the remote process has died.
 */
package firebase.auth.internal;

import android.os.DeadObjectException;

import com.google.android.gms.common.api.Api;

public interface AuthServiceClient extends Api.Client {
    FirebaseAuthService getService() throws DeadObjectException;
}
