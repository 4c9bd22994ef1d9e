/*
 * Boots the app under Robolectric against local servers and plays the Android system around it, so
 * a developer can see which screen it ends on. start brings up the servers, points the app at them
 * and launches the intent built by launchIntent. settle then loops over the clock: it hands queued
 * activity starts to launch, which asks reuse about launch modes, starts requested services,
 * delivers pending FCM messages and unwinds finished activities. The stack list is the back stack
 * they all share, and its last controller is the activity that report prints and draws.
 */
package com.calradex.android.speakout;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util.ApiConfig;
import appserver.AppServer;
import fcmserver.FcmServer;
import ossserver.OssServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the app in its host, Robolectric, as a phone would. The stand-in app server
 * (with the stand-in OSS and FCM) listens on loopback, MyApplication is created, the launch intent's activity is started, and the host then does the
 * system's part (starts the activities and services the app asks for, hands FCM's messages to the app, runs the main
 * looper, the clock and background work) until the app settles. It prints the activity showing and its visible texts and writes target/start.png.
 *
 * Parameters (system properties): start.server (the server's data folder, default target/start-server),
 * start.action and start.data (a launch intent other than the launcher's, e.g. a deep link),
 * start.extras (String extras "key=value,key=value", e.g. a notification's), start.seconds (the longest run, 60).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * The back stack, bottom first. launch, reuse and settle add, restart and remove its
     * controllers, and its last element is the activity on top.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    @Test
    public void start() throws Exception {
        // A relative path resolves against the working directory, so the default folder lands
        // under target.
        File data = new File(System.getProperty("start.server", "target/start-server"));
        data.mkdirs();
        AppServer server = AppServer.start(data);
        OssServer oss = OssServer.start(server);
        FcmServer fcm = FcmServer.start();
        // The base URL and both properties are set before anything is launched, so they are
        // already in place when the app starts.
        ApiConfig.setBaseUrl(server.url());
        System.setProperty("speakout.oss", oss.url());
        System.setProperty("speakout.fcm", fcm.url());
        System.out.println("app server: " + server.url() + " data " + data.getAbsolutePath());
        try {
            launch(launchIntent());
            // start.seconds is in seconds, so the default 60 becomes 60000 ms of the app's clock
            // for settle.
            settle(Long.getLong("start.seconds", 60) * 1000, fcm);
            report(current());
        } finally {
            // The servers are stopped even when launching, settling or reporting throws, so they
            // never keep running after the test.
            server.stop();
            oss.stop();
            fcm.stop();
        }
    }

    private static Intent launchIntent() {
        Application app = RuntimeEnvironment.getApplication();
        String action = System.getProperty("start.action");
        String data = System.getProperty("start.data");
        Intent intent;
        // With neither property set, the package's launcher intent is used. Otherwise the intent
        // is implicit and limited to this package, with ACTION_VIEW when only start.data is given.
        if (action == null && data == null) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent(action != null ? action : Intent.ACTION_VIEW);
            if (data != null) intent.setData(Uri.parse(data));
            intent.addCategory(Intent.CATEGORY_DEFAULT).setPackage(app.getPackageName());
        }
        String extras = System.getProperty("start.extras", "");
        // Splits only on commas that are followed by a key and '=', so a value may contain commas:
        // "a=1,2,b=3" gives a=1,2 and b=3. The empty default yields one empty piece, which has no
        // '=' and adds nothing. The check eq > 0 also drops pieces with an empty key, such as
        // "=x".
        for (String pair : extras.split(",(?=[\\w.]+=)")) {
            int eq = pair.indexOf('=');
            if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
        }
        System.out.println("launch intent: " + intent + " extras " + extras);
        return intent;
    }

    /** Starts the activity the intent resolves to, pausing (and, when it finished, destroying) the one below. */
    private void launch(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only an implicit intent is resolved. An explicit one keeps its component and skips the
        // package check below.
        ResolveInfo resolved = intent.getComponent() == null ? app.getPackageManager().resolveActivity(intent, 0) : null;
        // An intent that resolves to nothing, or to another package, is reported and dropped,
        // because only this app's activities can be built here.
        if (intent.getComponent() == null && (resolved == null || !app.getPackageName().equals(resolved.activityInfo.packageName))) {
            System.out.println("(no app here for " + intent + ")");
            return;
        }
        String name = resolved == null ? intent.getComponent().getClassName() : resolved.activityInfo.name;
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        // When reuse has already delivered the intent to an existing instance, nothing new is
        // built.
        if (reuse(type, intent)) return;
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // The activity below is paused before the new one is set up, as the system does. One that
        // is already finishing is not paused.
        if (below != null && !below.get().isFinishing()) below.pause();
        System.out.println("-> " + type.getSimpleName());
        // setup takes the new activity through create, start, postCreate, resume and visible.
        stack.add(Robolectric.buildActivity(type, intent).setup());
        // The activity below is stopped only after the new one is resumed. If it finished
        // meanwhile, for example by calling finish right after startActivity, it is destroyed and
        // leaves the stack.
        if (below != null) {
            below.stop();
            if (below.get().isFinishing()) {
                below.destroy();
                stack.remove(below);
            }
        }
    }

    /**
     * The launch modes and CLEAR_TOP as the system applies them: an instance already in the stack that may take the
     * intent gets it through onNewIntent, after the activities above it are destroyed.
     */
    private boolean reuse(Class<? extends Activity> type, Intent intent) throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // The launch mode comes from the manifest entry of the resolved class.
        int mode = app.getPackageManager().getActivityInfo(new ComponentName(app, type), 0).launchMode;
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        // A standard activity without CLEAR_TOP always gets a new instance.
        if (mode == ActivityInfo.LAUNCH_MULTIPLE && !clearTop) return false;
        // Searches from the top down, so the nearest matching instance is the one reused.
        // Finishing instances are skipped.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> target = stack.get(i);
            if (target.get().getClass() != type || target.get().isFinishing()) continue;
            boolean top = i == stack.size() - 1;
            // singleTop without CLEAR_TOP reuses only the top instance, so a match lower down
            // means a new one. singleTask and singleInstance fall through and reuse any match.
            if (mode == ActivityInfo.LAUNCH_SINGLE_TOP && !top && !clearTop) return false;
            if (mode == ActivityInfo.LAUNCH_MULTIPLE) return false; // CLEAR_TOP of a standard activity makes it anew
            System.out.println("-> " + type.getSimpleName() + " (new intent)");
            // The top instance is paused and resumed around onNewIntent, as the system does.
            if (top) {
                target.pause().newIntent(intent).resume();
                return true;
            }
            // The top activity is taken through pause, stop and destroy. The others above the
            // target were already stopped, so they are only destroyed. For example, with stack [A,
            // B, C] and A reused, C is fully torn down, B is destroyed, then A is restarted with
            // the new intent.
            stack.remove(stack.size() - 1).pause().stop().destroy();
            while (stack.size() - 1 > i) stack.remove(stack.size() - 1).destroy();
            target.restart().newIntent(intent).resume();
            return true;
        }
        return false;
    }

    /** Runs the looper, the clock and background work, doing the host's part, until nothing new happens for 5 s. */
    private void settle(long longestMillis, FcmServer fcm) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // quiet counts the clock time since the last round that launched, delivered, started or
        // unwound something. Reaching 5000 ms of it, that is 50 unchanged rounds of 100 ms, ends
        // the loop early.
        long quiet = 0;
        int serviceStarts = 0;
        // elapsed counts the app's clock, not wall time. Each round advances it by 100 ms, so the
        // 60 s default allows at most 600 rounds.
        for (long elapsed = 0; elapsed < longestMillis && quiet < 5000; elapsed += 100) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Intent next;
            // Drains every activity start queued so far, including starts made by activities
            // launched inside this same loop.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                launch(next);
                changed = true;
            }
            // FCM messages are handed over only when the FCM server holds some.
            if (!fcm.pending().isEmpty()) {
                fcm.deliver(app);
                changed = true;
            }
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                // Skips starts with no component, and services Robolectric already runs for a
                // bind.
                if (next.getComponent() == null || bound(next.getComponent())) continue;
                Class<? extends Service> type = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
                System.out.println("service " + type.getSimpleName());
                // Each start gets the next start id (1, 2, ...), as onStartCommand receives from
                // the system. The built service is not kept.
                Robolectric.buildService(type, next).create().startCommand(0, ++serviceStarts);
                changed = true;
            }
            // Unwinds finished activities from the top down, but never the bottom one, since the
            // loop requires i > 0. Each is torn down and the one beneath it is restarted and
            // resumed, so two finishing activities on top both go in one pass.
            for (int i = stack.size() - 1; i > 0 && stack.get(i).get().isFinishing(); i--) {
                stack.get(i).pause().stop().destroy();
                stack.remove(i);
                stack.get(i - 1).restart().resume();
                changed = true;
            }
            quiet = changed ? 0 : quiet + 100;
            // The short real sleep lets background threads and the local servers make progress
            // between clock steps.
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Whether Robolectric itself runs the service for bindService (robolectric.bindRealServices in the pom): a bind is
     * listed as a started service too, and is not started again by the host.
     */
    private static boolean bound(ComponentName component) {
        // Reads Robolectric's private record of real bound services by reflection, so this depends
        // on the field names realBoundServices and records.
        Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        Map<ComponentName, ?> records = ReflectionHelpers.getField(
                ReflectionHelpers.getField(instrumentation, "realBoundServices"), "records");
        return records.containsKey(component);
    }

    private Activity current() {
        // Expects at least one launched activity; the top of the stack is the one showing.
        return stack.get(stack.size() - 1).get();
    }

    private static void report(Activity activity) throws Exception {
        System.out.println("showing: " + activity.getClass().getName());
        // Uses the decor view, so the whole window is listed and drawn, not only the content view.
        View root = activity.getWindow().getDecorView();
        texts(root, "  ");
        // createBitmap rejects a zero width or height, so a view that was never laid out still
        // yields a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the file is overwritten on each run.
        File png = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    private static void texts(View view, String indent) {
        // A hidden view ends the walk for its whole subtree, because isShown is false for all of
        // its children too.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "\"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof WebView) {
            // A WebView's content is not walked; only the URL it last loaded is printed.
            System.out.println(indent + "[web page " + shadowOf((WebView) view).getLastLoadedUrl() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The indent is never deepened, so texts come out as a flat list in child order, depth
            // first.
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), indent);
        }
    }
}
