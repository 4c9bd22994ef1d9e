package app.intmath;

import kotlin.random.Random;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/**
 * Static entry points that forward to {@link RangesKt}.
 */
public final class IntMathKt {
	/**
	 * Each method forwards unchanged to the matching RangesKt method, so callers can use either
	 * class with the same arguments.
	 */
	public static int atLeast(int value, int bound) {
		return RangesKt.coerceAtLeast(value, bound);
	}

	public static int atMost(int value, int bound) {
		return RangesKt.coerceAtMost(value, bound);
	}

	public static int clamp(int value, int min, int max) {
		return RangesKt.coerceIn(value, min, max);
	}

	public static IntProgression downTo(int start, int end) {
		return RangesKt.downTo(start, end);
	}

	public static int random(IntRange range, Random random) {
		return RangesKt.random(range, random);
	}

	public static IntRange until(int start, int end) {
		return RangesKt.until(start, end);
	}
}
