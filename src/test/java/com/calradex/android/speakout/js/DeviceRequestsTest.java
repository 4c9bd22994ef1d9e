/*
 * Exercises what a page asks of the device through the JavaScript bridge: a location fix together
 * with its reverse-geocoded address, and a picture picked through the app's chooser dialog, both
 * by the bridge call and by a web file input. setUp starts the app server, mounts external
 * storage, grants location and camera permissions and launches from SplashActivity to MainActivity
 * and its WebView; tearDown stops the server. Geocoder is replaced by AddressBook, so the list a
 * test puts in its static field is what every reverse lookup returns. The picture tests share
 * takePicture, which walks the chooser dialog to the camera intent whose result the test then
 * hands back to the activity.
 */
package com.calradex.android.speakout.js;

import static com.calradex.android.speakout.AppRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.WebView;

import com.calradex.android.speakout.Activity.MainActivity;
import com.calradex.android.speakout.Activity.SplashActivity;
import com.calradex.android.speakout.AppRunner;
import com.calradex.android.speakout.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import appserver.AppServer;

/** What a page asks of the device through the bridge: its location, a picture. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceRequestsTest.AddressBook.class)
public class DeviceRequestsTest {

    /** The device's geocoding service: answers every position with the addresses a test sets. */
    @Implements(Geocoder.class)
    public static class AddressBook {
        /**
         * Static, so every Geocoder sees the same list, and a list set by one test stays for later
         * tests in the same run until it is replaced; it starts empty, meaning no address is
         * found.
         */
        static List<Address> addresses = new ArrayList<>();

        /**
         * The coordinates and maxResults are ignored: every lookup returns this same list object.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    /**
     * Started fresh in setUp and stopped in tearDown, so each test has its own server.
     */
    private AppServer appServer;
    private Application app;
    private MainActivity main;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        appServer = AppRunner.appServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Granted before the launch, so the location and camera requests below run with both
        // permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        // Handed the splash intent, AppRunner.launch returns the MainActivity the app goes on to
        // open.
        main = AppRunner.launch(new Intent(app, SplashActivity.class));
        webView = AppRunner.webView(main);
    }

    @After
    public void tearDown() {
        appServer.stop();
    }

    @Test
    public void locationRequestReturnsTheFixWithItsAddress() throws Exception {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // A fix at 22.28, 114.16 is simulated on every provider, so whichever provider the bridge
        // reads, it gets the same position.
        for (String provider : locationManager.getAllProviders()) {
            Location fix = new Location(provider);
            fix.setLatitude(22.28);
            fix.setLongitude(114.16);
            shadowOf(locationManager).simulateLocation(fix);
        }
        Address address = new Address(Locale.CHINA);
        address.setCountryName("中國");
        address.setAdminArea("香港");
        address.setLocality("香港島");
        address.setSubLocality("中西區");
        address.setLatitude(22.28);
        address.setLongitude(114.16);
        // From here on, every reverse lookup answers with this one address.
        AddressBook.addresses = Collections.singletonList(address);

        String info = AppRunner.bridge(webView).getLocationInfo();
        // The bridge's JSON names latitude "lag" and longitude "lng"; city is taken from the
        // locality and district from the sub-locality of the looked-up address.
        assertTrue(info.contains("\"lag\":22.28") && info.contains("\"lng\":114.16"));
        assertTrue(info.contains("\"city\":\"香港島\"") && info.contains("\"district\":\"中西區\""));
        // A second request must reuse the listener already registered, so the count below stays at
        // 1 after two calls.
        AppRunner.bridge(webView).getLocationInfo();
        assertEquals("one listener however often the page asks", 1, shadowOf(locationManager).getLocationUpdateListeners().size());
    }

    @Test
    public void filePickReturnsAFileUriToThePage() throws Exception {
        AppRunner.bridge(webView).showChooser("picked");
        // The result carries no data intent, so the file URI the page gets can only come from what
        // the app set up for the capture itself.
        shadowOf(main).receiveResult(takePicture(), Activity.RESULT_OK, null);
        // Polls until the WebView has evaluated some JavaScript.
        String js = await(() -> shadowOf(webView).getLastEvaluatedJavascript());
        assertTrue(js.startsWith("picked(\"file:///") && js.endsWith(".jpg\")"));
    }

    @Test
    public void aFileInputGetsOneAnswerThoughAnotherResultFollows() throws Exception {
        List<Uri[]> answers = new ArrayList<>();
        // Calls the web client's file chooser directly, with answers::add as the callback that
        // records each answer.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, answers::add, null);
        Intent capture = takePicture();
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        // A second, cancelled result for the same capture must not add another answer.
        shadowOf(main).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertEquals(1, answers.size());
        assertTrue(answers.get(0)[0].toString().endsWith(".jpg"));
    }

    @Test
    public void backingOutOfTheChooserAnswersTheFileInput() throws Exception {
        List<Uri[]> answers = new ArrayList<>();
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, answers::add, null);
        // Cancelling the dialog is the user backing out; the main looper is then idled so work
        // posted by the cancel runs before the check.
        await(ShadowDialog::getLatestDialog).cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        // Backing out answers with null, not with an empty array.
        assertNull(answers.get(0));
    }

    /** Taps the chooser's camera button; the camera intent it starts. */
    private Intent takePicture() throws Exception {
        // Polls until a dialog is showing, then takes the first child of its popup_buttons group
        // as the camera button.
        View camera = await(() -> ShadowDialog.getLatestDialog() == null ? null
                : ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.popup_buttons)).getChildAt(0));
        // The label check makes sure the click below lands on the camera option and not another
        // button.
        assertEquals("拍照", ((TextView) camera).getText().toString());
        camera.performClick();
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        // The tap may start more than one activity for a result; earlier ones are skipped until
        // the image-capture intent comes up.
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.getAction())) {
            capture = shadowOf(main).getNextStartedActivityForResult().intent;
        }
        return capture;
    }
}
