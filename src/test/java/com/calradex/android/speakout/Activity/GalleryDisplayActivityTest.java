/*
 * Before each test, three solid-colour 40×30 PNGs are written under ads in a cache folder and an
 * AppServer serves that folder, with ApiConfig pointed at it. The tests fetch the pictures under
 * ad/image. Besides the page-opened gallery, the tests check that a position outside the list
 * closes it, that LogoView keeps the adapter it is given, and that ImagePagerFragment survives
 * activity recreation. The helpers find the page in the middle of the pager, check that it shows
 * its colour, drag in ten steps, and click a view by its text.
 */
package com.calradex.android.speakout.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calradex.android.speakout.R;
import com.calradex.android.speakout.AppRunner;
import com.calradex.android.speakout.MainTabPage;
import com.calradex.android.speakout.model.LogoBean;
import com.calradex.android.speakout.view.LogoView;
import com.calradex.android.speakout.view.pic.FixedTouchViewPager;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.AppContext;
import app.ui.fragment.ImagePagerFragment;
import app.util.ApiConfig;
import appserver.AppServer;
import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gallery a page opens through the bridge: three pictures served on loopback, opened at the
 * second, swiped, long-pressed and saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GalleryDisplayActivityTest {

    /**
     * Picture gi.png is filled with COLORS[i], so shows can tell which picture a page has loaded.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    private AppServer server;

    @Before
    public void serveImages() throws Exception {
        // The served data lives in the app's cache directory, under ads/g0.png to ads/g2.png.
        File data = new File(RuntimeEnvironment.getApplication().getCacheDir(), "server");
        new File(data, "ads").mkdirs();
        for (int i = 0; i < COLORS.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLORS[i]);
            try (FileOutputStream out = new FileOutputStream(new File(data, "ads/g" + i + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        server = AppServer.start(data);
        // Points ApiConfig at the loopback server started just above.
        ApiConfig.setBaseUrl(server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void pageOpensGallerySwipesAndSavesPicture() throws Exception {
        MainTabPage tab = new MainTabPage();
        String base = server.url() + "ad/image/g";
        // Three pictures with start position 1, the second.
        tab.page().showLogoGallery("[{\"url\":\"" + base + "0.png\"},{\"url\":\"" + base + "1.png\"},{\"url\":\""
                + base + "2.png\"}]", 1);
        MainTabPage.idle();

        Intent intent = shadowOf(tab.activity).getNextStartedActivity();
        assertEquals(GalleryDisplayActivity.class.getName(), intent.getComponent().getClassName());
        GalleryDisplayActivity gallery = Robolectric.buildActivity(GalleryDisplayActivity.class, intent).setup().get();
        final FixedTouchViewPager pager = gallery.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Pictures load asynchronously, so the test waits until the middle page is position 1 and
        // shows green.
        AppRunner.await(() -> shows(pager, 1));

        // Drags from 80% to 10% of the width, a leftward swipe that is expected to move to
        // position 2.
        drag(pager, pager.getWidth() * 0.8f, pager.getWidth() * 0.1f);
        AppRunner.await(() -> shows(pager, 2));

        PhotoView photo = page(pager);
        // A touch-down with no up; after a second of idling it is expected to count as a long
        // press and open the menu dialog.
        MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 100, 100, 0);
        photo.dispatchTouchEvent(down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog menu = ShadowDialog.getLatestDialog();
        click(menu.getWindow().getDecorView(), "保存到本地");

        File downloads = AppContext.getInstance().getDownloadDir();
        // The toast marks the save as done. After it, exactly one PNG must be in the download
        // directory and a row must have been inserted into external images.
        AppRunner.await(() -> "圖片保存相冊成功".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = downloads.listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, saved.length);
        assertTrue(shadowOf(gallery.getContentResolver()).getInsertStatements().stream()
                .anyMatch(s -> s.getUri().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())));

        // A down and up at the centre 50 ms apart is a tap, and the gallery is expected to close
        // on it.
        long now = SystemClock.uptimeMillis();
        float x = photo.getWidth() / 2f;
        float y = photo.getHeight() / 2f;
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void positionOutsideTheListClosesWithNotice() {
        MainTabPage tab = new MainTabPage();
        // A one-picture list opened at position 1 lies outside the list, so the activity must
        // finish during setup and show the toast.
        tab.page().showLogoGallery("[{\"url\":\"" + server.url() + "ad/image/g0.png\"}]", 1);
        MainTabPage.idle();

        Intent intent = shadowOf(tab.activity).getNextStartedActivity();
        GalleryDisplayActivity gallery = Robolectric.buildActivity(GalleryDisplayActivity.class, intent).setup().get();
        assertTrue(gallery.isFinishing());
        assertEquals("數據異常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoPagerShowsThePicturesOfTheAdapterItIsGiven() {
        // A bare activity hosts LogoView, so the view is checked on its own.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LogoView logo = new LogoView(host);
        host.setContentView(logo);
        // LogoAdapter is an inner class and is created from the logo instance.
        LogoView.LogoAdapter adapter = logo.new LogoAdapter();
        logo.setAdapter(adapter);
        LogoBean picture = new LogoBean();
        picture.url = server.url() + "ad/image/g0.png";
        // The same picture twice; the pager is expected to hold two children after idling.
        logo.setDataList(Arrays.asList(picture, picture));
        shadowOf(Looper.getMainLooper()).idle();

        FixedTouchViewPager pager = (FixedTouchViewPager) logo.getChildAt(0);
        assertSame(adapter, pager.getAdapter());
        assertEquals(2, pager.getChildCount());
    }

    /** The page in the middle of the screen. */
    private static PhotoView page(FixedTouchViewPager pager) {
        // The middle is scrollX plus half the width. With 720 pixels of width and scrollX 1440,
        // that is 1800, inside the third page. Returns null when no child spans it.
        int middle = pager.getScrollX() + pager.getWidth() / 2;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() <= middle && middle < pager.getChildAt(i).getRight()) {
                return (PhotoView) pager.getChildAt(i);
            }
        }
        return null;
    }

    /** The page on screen is the one at position and shows the served picture of its colour. */
    private static boolean shows(FixedTouchViewPager pager, int position) {
        // This is true only when the current item is position, the middle page holds a
        // BitmapDrawable, and its pixel at (5,5) has COLORS[position]. Any pixel of a solid
        // picture carries its colour.
        PhotoView photo = pager.getCurrentItem() == position ? page(pager) : null;
        Drawable drawable = photo == null ? null : photo.getDrawable();
        return drawable instanceof BitmapDrawable
                && ((BitmapDrawable) drawable).getBitmap().getPixel(5, 5) == COLORS[position];
    }

    /**
     * One down, then ten moves 10 ms apart spaced evenly from fromX to toX, then an up at 110 ms,
     * all at mid-height. From 576 to 72 each step is 50.4 pixels.
     */
    private static void drag(View view, float fromX, float toX) {
        long start = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /**
     * Searches depth first and clicks the first TextView whose text matches, returning
     * performClick's result, or false if none matches.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void pagerKeepsItsPicturesWhenRecreated() {
        String base = server.url() + "ad/image/g";
        // A FragmentActivity host gives a fragment manager that restores the fragment after
        // recreate.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, ImagePagerFragment.newInstance(
                new ArrayList<>(Arrays.asList(base + "0.png", base + "1.png", base + "2.png")), 1), "pager").commitNow();
        // recreate replaces the activity, so the fragment is looked up again by its tag in the new
        // instance.
        host.recreate();
        FixedTouchViewPager pager = host.get().getSupportFragmentManager().findFragmentByTag("pager").getView()
                .findViewById(R.id.pager);
        // The list of three and position 1 must survive recreation.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    }
