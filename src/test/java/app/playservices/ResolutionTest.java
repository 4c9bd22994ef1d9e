/*
 * Checks that both resolution click listeners, one holding an Activity and one holding a
 * LifecycleFragment, start their intent for a result and close the dialog that was clicked. With a
 * null intent, nothing is started.
 */
package app.playservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.common.api.internal.LifecycleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResolutionTest {

    /**
     * Calls onClick directly with BUTTON_POSITIVE, as a tap on OK would, and then requires the
     * listener itself to have dismissed the dialog.
     */
    private static void click(Activity activity, DialogInterface.OnClickListener resolution) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setPositiveButton("OK", resolution).show();
        resolution.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bothResolutionsStartTheirIntentForResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // Request code 7 must reach startActivityForResult unchanged.
        click(activity, new ActivityResolution(new Intent("resolve.by.activity"), activity, 7));
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals("resolve.by.activity", started.intent.getAction());
        assertEquals(7, started.requestCode);

        LifecycleFragment fragment = LifecycleCallback.getFragment(activity);
        // Running the main looper first lets any fragment work pending from getFragment finish
        // before the fragment starts an activity.
        shadowOf(Looper.getMainLooper()).idle();
        click(activity, new FragmentResolution(new Intent("resolve.by.fragment"), fragment, 9));
        // The fragment's start is still recorded on the host activity's shadow, so the same queue
        // is read.
        started = shadow.getNextStartedActivityForResult();
        assertEquals("resolve.by.fragment", started.intent.getAction());

        // Without an intent nothing is started.
        click(activity, new ActivityResolution(null, activity, 7));
        // The queue is empty here because every earlier start has already been taken off it.
        assertEquals(null, shadow.getNextStartedActivityForResult());
    }
}
