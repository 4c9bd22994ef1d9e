/*
 * Checks that a NonViewAware reports the given size and scale type, wraps no view, accepts a
 * bitmap, and takes its id from the URI when one is given.
 */
package app.imageaware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NonViewAwareTest {

    @Test
    public void reportsItsSizeAndAnIdFromTheUri() {
        NonViewAware aware = new NonViewAware("http://host/a.png", new ImageSize(120, 80), ViewScaleType.CROP);
        assertEquals(120, aware.getWidth());
        assertEquals(80, aware.getHeight());
        assertEquals(ViewScaleType.CROP, aware.getScaleType());
        assertNull(aware.getWrappedView());
        // With no wrapped view, setImageBitmap still returns true, and it accepts null.
        assertTrue(aware.setImageBitmap(null));
        // Same URI with a different size and scale type gives the same id, so the id depends only
        // on the URI.
        assertEquals(new NonViewAware("http://host/a.png", new ImageSize(1, 1), ViewScaleType.FIT_INSIDE).getId(), aware.getId());

        // Without a URI each wrapper has its own id.
        ImageSize size = new ImageSize(10, 10);
        // The two wrappers share one ImageSize, so only the URI argument, empty or null, differs
        // between them.
        assertNotEquals(new NonViewAware("", size, ViewScaleType.CROP).getId(), new NonViewAware(null, size, ViewScaleType.CROP).getId());
    }
}
