/*
 * Checks the Kotlin int helpers in IntMathKt as Java callers see them. It covers bounds, clamping,
 * downTo and until progressions, and random picks inside a range.
 */
package app.intmath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import kotlin.random.RandomKt;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// Kotlin's Random reads the Android SDK level, so this runs in Robolectric's sandbox.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntMathKtTest {

    @Test
    public void rangesGiveTheRightValues() {
        // atLeast returns the larger value: 3 with a minimum of 5 gives 5, and 7 stays 7.
        assertEquals(5, IntMathKt.atLeast(3, 5));
        assertEquals(7, IntMathKt.atLeast(7, 5));
        assertEquals(5, IntMathKt.atMost(7, 5));
        // clamp pulls 12 down to 10 and -3 up to 0, and keeps 4 as it is.
        assertEquals(10, IntMathKt.clamp(12, 0, 10));
        assertEquals(0, IntMathKt.clamp(-3, 0, 10));
        assertEquals(4, IntMathKt.clamp(4, 0, 10));

        // downTo includes both ends and steps by -1, so 5 downTo 1 runs 5, 4, 3, 2, 1.
        IntProgression down = IntMathKt.downTo(5, 1);
        assertEquals(5, down.getFirst());
        assertEquals(1, down.getLast());
        assertEquals(-1, down.getStep());

        // until leaves out its end, so 0 until 3 holds 0, 1 and 2 and its last value is 2.
        IntRange until = IntMathKt.until(0, 3);
        assertEquals(0, until.getFirst());
        assertEquals(2, until.getLast());
        // A range whose end equals its start, such as 4 until 4, is empty.
        assertTrue(IntMathKt.until(4, 4).isEmpty());

        // Seeds 0 to 19 give a fixed sequence of picks, so a failure repeats the same way on every
        // run.
        for (int i = 0; i < 20; i++) {
            assertTrue(until.contains(IntMathKt.random(until, RandomKt.Random(i))));
        }
    }
}
