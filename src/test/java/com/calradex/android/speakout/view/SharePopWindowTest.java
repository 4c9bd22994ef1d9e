/*
 * Drives the share popup of the main tab screen, opened either by the page's shareInClient call
 * with a JSON of title, text and url, or by the screen's share button. Each test builds a fresh
 * MainTabPage, idles it, takes the latest popup from the application's shadow, lays out its grid
 * so item views exist, reads the tile labels and clicks a tile by position. installWithLauncher
 * registers packages with a launcher activity, which makes the popup list them ahead of the copy
 * and more tiles. Results are checked in the clipboard, the next started activity and the last
 * call made back to the page.
 */
package com.calradex.android.speakout.view;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calradex.android.speakout.MainTabPage;
import com.calradex.android.speakout.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SharePopWindowTest {
    /**
     * Each share target builds its text from a different mix of these three fields, as the tests
     * below show.
     */
    private static final String SHARE = "{\"title\":\"书\",\"text\":\"读\",\"url\":\"https://book.example/1\"}";
    private MainTabPage tab;

    @Before
    public void openMainScreen() {
        tab = new MainTabPage();
    }

    private SharePopWindow popup() {
        return (SharePopWindow) shadowOf(tab.activity.getApplication()).getLatestPopupWindow();
    }

    private RecyclerView grid(SharePopWindow popup) {
        RecyclerView grid = popup.getContentView().findViewById(R.id.share_recyclerView);
        // The RecyclerView creates its item views only during layout; 1080 by 400 leaves room for
        // every tile the tests expect.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 400);
        return grid;
    }

    /**
     * Only laid-out children are read, so the list is what the grid actually shows, in order.
     */
    private List<String> labels(RecyclerView grid) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            labels.add(((TextView) grid.getChildAt(i).findViewById(R.id.sharetxt)).getText().toString());
        }
        return labels;
    }

    /**
     * Gives the package an activity matching MAIN with the LAUNCHER category; in the tests below
     * that is what makes the popup list it.
     */
    private void installWithLauncher(String packageName) {
        ShadowPackageManager packages = shadowOf(tab.activity.getPackageManager());
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
    }

    @Test
    public void pageShareCopiesToClipboard() {
        tab.page().shareInClient(SHARE);
        MainTabPage.idle();
        SharePopWindow popup = popup();
        assertTrue(popup.isShowing());
        RecyclerView grid = grid(popup);
        // With no extra packages installed only the copy tile and the more tile appear.
        assertEquals("[複製, 更多]", labels(grid).toString());

        grid.getChildAt(0).performClick();

        ClipboardManager clipboard = (ClipboardManager) tab.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy joins title, text and url with two spaces between each.
        assertEquals("书  读  https://book.example/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Picking a tile also closes the popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void mainShareButtonMoreOpensChooser() {
        tab.activity.findViewById(R.id.share).performClick();
        MainTabPage.idle();
        RecyclerView grid = grid(popup());
        // Index 1 is the more tile when no extra package is installed.
        grid.getChildAt(1).performClick();

        Intent chooser = shadowOf(tab.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // A share from the button carries the fixed subject "voice_book".
        assertEquals("voice_book", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void installedAppsAreListedAndFacebookShareAnswersPage() {
        installWithLauncher("com.whatsapp");
        installWithLauncher("com.facebook.katana");
        tab.page().shareInClient(SHARE);
        MainTabPage.idle();
        RecyclerView grid = grid(popup());
        // Installed apps are listed ahead of the copy and more tiles.
        assertEquals("[WhatsApp, Facebook, 複製, 更多]", labels(grid).toString());

        grid.getChildAt(1).performClick();

        Intent send = shadowOf(tab.activity.getApplication()).getNextStartedActivity();
        assertEquals("com.facebook.katana", send.getPackage());
        // The second app gets the text and url without the title, and the page is then told
        // through shareResult with result "0" and the tile's type.
        assertEquals("读  https://book.example/1", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("shareResult(\"{\"client\":\"android\",\"result\":\"0\",\"type\":\"Facebook\"}\")",
                tab.lastCall("shareResult"));
    }

    @Test
    public void whatsAppGetsTitleAndLinkInItsOwnApp() {
        installWithLauncher("com.whatsapp");
        tab.page().shareInClient(SHARE);
        MainTabPage.idle();
        grid(popup()).getChildAt(0).performClick();

        Intent send = shadowOf(tab.activity.getApplication()).getNextStartedActivity();
        assertEquals("com.whatsapp", send.getPackage());
        // The first app gets the title and url without the text.
        assertEquals("书  https://book.example/1", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
