/*
 * Starts a stored intent through a Play services lifecycle fragment with the given request code
 * when redirect runs, so the result is delivered through that fragment; a null intent leaves
 * redirect without effect.
 */
package app.playservices;

import android.content.Intent;

import com.google.android.gms.common.api.internal.LifecycleFragment;

final class FragmentResolution extends DialogRedirect {
    private final Intent intent;
    private final LifecycleFragment helper;
    private final int requestCode;

    FragmentResolution(Intent intent, LifecycleFragment helper, int requestCode) {
        this.intent = intent;
        this.helper = helper;
        this.requestCode = requestCode;
    }

    @Override
    public final void redirect() {
        if (this.intent != null) {
            this.helper.startActivityForResult(this.intent, this.requestCode);
        }

    }
}
