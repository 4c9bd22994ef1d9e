/*
 * Checks that images reach their ImageViews with the right pixels: bundled tab icons, a title-bar
 * menu icon fetched over HTTP, a circular image and an error drawable. Two tests serve a solid red
 * PNG from an AppServer built by redPngServer and stop it in finally. Each check samples the
 * centre pixel of the shown bitmap and compares it loosely through near. Because loading happens
 * off the test thread, the checks are handed to AppRunner.await.
 */
package api;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.recyclerview.widget.RecyclerView;

import com.calradex.android.speakout.MainTabPage;
import com.calradex.android.speakout.R;

import com.calradex.android.speakout.AppRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.DisplayOptions;
import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * NATIVE graphics mode makes Bitmap compress, decode and getPixel work on real pixel data, and
 * every colour check here depends on that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    @Test
    public void tabIconsShowTheBundleIcons() throws Exception {
        MainTabPage tab = new MainTabPage();
        List<ImageView> icons = new ArrayList<>();
        // Walks the tab layout for views with id mTabImg; three are expected.
        collect(tab.activity.findViewById(R.id.layout_tab), icons);
        assertEquals(3, icons.size());
        // The reference colours come from the asset files themselves, so the test keeps passing if
        // the icon artwork changes.
        int selected = assetPixel(tab.activity, "local_bundle/icons/tab_selected.png");
        int normal = assetPixel(tab.activity, "local_bundle/icons/tab_normal.png");

        // Only the first tab is expected to look selected; the other two must match the normal
        // icon.
        AppRunner.await(() -> near(pixel(icons.get(0)), selected) && near(pixel(icons.get(1)), normal)
                && near(pixel(icons.get(2)), normal));
    }

    /** A stand-in app server with a red PNG at ad/image/red.png. */
    private static AppServer redPngServer() throws Exception {
        // Using nanoTime in the directory name gives each call its own folder, so two tests never
        // share files.
        File data = new File(System.getProperty("java.io.tmpdir"), "image-loader-" + System.nanoTime());
        new File(data, "ads").mkdirs();
        // The bitmap is solid red at 20 by 20, so its centre pixel (10, 10) and any scaled copy of
        // it are red.
        Bitmap red = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(data, "ads/red.png"))) {
            // PNG is lossless and ignores the quality argument, so the served file decodes back to
            // pure red.
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return AppServer.start(data);
    }

    @Test
    public void titleBarMenuIconsShowPngPictures() throws Exception {
        AppServer server = redPngServer();
        try {
            MainTabPage tab = new MainTabPage();
            // The JSON asks for one right-hand menu item whose iconPath points at the red PNG on
            // the server.
            tab.page().showHeadIcon("{\"disabled\":false,\"right\":[{\"name\":\"red\",\"iconPath\":\""
                    + server.url() + "ad/image/red.png\"}]}");
            // Runs pending main-looper work, so the menu list has laid out its children before
            // rl_right is read.
            MainTabPage.idle();
            RecyclerView right = tab.activity.getCurrentFragment().getView().findViewById(R.id.rl_right);
            AppRunner.await(() -> near(pixel(right.getChildAt(0).findViewById(R.id.title_menu_icon)), Color.RED));
        } finally {
            server.stop();
        }
    }

    @Test
    public void circleOnSuccessErrorDrawableAndListenerOnFailure() throws Exception {
        AppServer server = redPngServer();
        try {
            // A plain Activity keeps the app's own screens out of this test, so only the
            // ImageLoader calls act on the views.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            ImageView round = new ImageView(activity);
            ImageView missing = new ImageView(activity);
            activity.setContentView(column(activity, round, missing));
            // A one-element array lets the failure lambda store the exception, because a lambda
            // may only capture effectively final locals.
            Exception[] failure = new Exception[1];

            // The trailing true is what this test expects to produce the circular
            // RoundedBitmapDrawable it asserts on.
            ImageLoader.getInstance().displayImageUncached(server.url() + "ad/image/red.png", round,
                    DisplayOptions.defaultOptions(), R.mipmap.ic_launcher, true);
            // gone.png does not exist on the server, so the load fails; the lambda records the
            // exception and ic_launcher is expected in the view.
            ImageLoader.getInstance().displayImageFull(server.url() + "ad/image/gone.png", missing,
                    DisplayOptions.defaultOptions(), 0, R.mipmap.ic_launcher, null, e -> failure[0] = e,
                    false, null, false);

            // Waits for both outcomes, so the checks that follow see the finished state of both
            // views.
            AppRunner.await(() -> round.getDrawable() instanceof RoundedBitmapDrawable && failure[0] != null);
            assertTrue(((RoundedBitmapDrawable) round.getDrawable()).isCircular());
            assertEquals(Color.RED, ((RoundedBitmapDrawable) round.getDrawable()).getBitmap().getPixel(10, 10));
            // Drawable instances differ, so the error image is identified by comparing its
            // intrinsic width with that of ic_launcher.
            assertEquals(activity.getResources().getDrawable(R.mipmap.ic_launcher).getIntrinsicWidth(),
                    missing.getDrawable().getIntrinsicWidth());
        } finally {
            server.stop();
        }
    }

    private static ViewGroup column(Activity activity, View... views) {
        // Each child gets a fixed 100 by 100 pixel size, so neither view has a zero size.
        android.widget.LinearLayout layout = new android.widget.LinearLayout(activity);
        for (View view : views) {
            layout.addView(view, 100, 100);
        }
        return layout;
    }

    private static void collect(View view, List<ImageView> icons) {
        // A match is added and not searched further; any other ViewGroup is searched depth first,
        // in child order.
        if (view.getId() == R.id.mTabImg) {
            icons.add((ImageView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), icons);
            }
        }
    }

    private static int assetPixel(Activity activity, String path) throws Exception {
        try (InputStream in = activity.getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // Samples the centre pixel of the asset, the same point pixel() samples on the shown
            // bitmap.
            return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        }
    }

    /** Equal but for the low bits Glide's RGB_565 decoding drops. */
    private static boolean near(int color, int expected) {
        // Alpha is ignored and each channel may differ by at most 7. RGB_565 keeps 5 bits of red
        // and blue, so 255 may come back as 248, a gap of 7 that still passes. The gap to a
        // different colour is far larger.
        return Math.abs(Color.red(color) - Color.red(expected)) < 8 && Math.abs(Color.green(color) - Color.green(expected)) < 8
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 8;
    }

    private static int pixel(ImageView view) {
        Drawable drawable = view.getDrawable();
        // A view still showing a placeholder, or nothing, yields 0, which is not near red, so
        // await keeps waiting.
        if (!(drawable instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
