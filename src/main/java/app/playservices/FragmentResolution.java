package app.playservices;

import android.content.Intent;

import app.playservices.f_2;

final class FragmentResolution extends f_2 {
    private final Intent intent;
    private final com.google.android.gms.common.api.internal.h_2 helper;
    private final int requestCode;

    FragmentResolution(Intent intent, com.google.android.gms.common.api.internal.h_2 helper, int requestCode) {
        this.intent = intent;
        this.helper = helper;
        this.requestCode = requestCode;
    }

    /**
     * Does nothing when intent is null. Otherwise it starts through helper, and the result comes
     * back tagged with requestCode.
     */
    @Override
    public final void c() {
        if (this.intent != null) {
            this.helper.startActivityForResult(this.intent, this.requestCode);
        }

    }
}
