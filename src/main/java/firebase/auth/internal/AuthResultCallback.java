/*
 * Turns an AuthOperation's result or failure into the outcome of a Play services task. A null
 * status completes the task with the result; any status logs a warning and fails the task with an
 * ApiException.
 */
package firebase.auth.internal;

import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Completes the task of one call of an operation with the operation's result or failure.
 */
final class AuthResultCallback<ResultT> implements ResultCallback<ResultT> {
    private static final String TAG = "AuthResultCallback";

    private final AuthOperation<ResultT, ?> operation;
    private final TaskCompletionSource<ResultT> taskCompletionSource;

    AuthResultCallback(AuthOperation<ResultT, ?> operation, TaskCompletionSource<ResultT> taskCompletionSource) {
        this.operation = operation;
        this.taskCompletionSource = taskCompletionSource;
    }

    @Override
    public void onResult(ResultT result, Status status) {
        // Only the status decides, so a success whose result is null still completes the task
        // normally.
        if (status == null) {
            taskCompletionSource.setResult(result);
        } else {
            Log.w(TAG, operation.getOperationName() + " failed: " + status);
            // ApiException wraps the status, so callers can read its status code from the task's
            // exception.
            taskCompletionSource.setException(new ApiException(status));
        }
    }
}
