package app.intmath;

import kotlin.random.Random;

/**
 * Static entry points that forward to {@link IntMath}.
 */
public final class IntMathKt extends IntMath {
	/**
	 * Each method forwards unchanged to the same-named IntMath method, so callers can use either
	 * class with the same arguments.
	 */
	public static int atLeast(int value, int bound) {
		return IntMath.atLeast(value, bound);
	}

	public static int atMost(int value, int bound) {
		return IntMath.atMost(value, bound);
	}

	public static int clamp(int value, int min, int max) {
		return IntMath.clamp(value, min, max);
	}

	public static IntProgression downTo(int start, int end) {
		return IntMath.downTo(start, end);
	}

	public static int random(IntRange range, Random random) {
		return IntMath.random(range, random);
	}

	public static IntRange until(int start, int end) {
		return IntMath.until(start, end);
	}
}
