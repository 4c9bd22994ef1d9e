/*
 * Launches a stored intent from an activity with a fixed request code when redirect is called, so
 * the result returns to that activity's onActivityResult; a null intent makes redirect do nothing.
 */
package app.playservices;

import android.app.Activity;
import android.content.Intent;

final class ActivityResolution extends DialogRedirect {
    private final Intent intent;
    private final Activity activity;
    private final int requestCode;

    ActivityResolution(Intent intent, Activity activity, int requestCode) {
        this.intent = intent;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void redirect() {
        if (this.intent != null) {
            this.activity.startActivityForResult(this.intent, this.requestCode);
        }

    }
}
