/*
 * Returns one shared instance under three method names. The class has no fields, so callers cannot
 * change that instance.
 */
package app;

/**
 * Display options handed to api.ImageLoader's display calls. ImageLoader reads none of them, so
 * one shared default instance serves every caller.
 */
public class DisplayOptions {

    private static final DisplayOptions DEFAULT = new DisplayOptions();

    public static DisplayOptions defaultOptions() {
        return DEFAULT;
    }

    public static DisplayOptions getDefault() {
        return DEFAULT;
    }

    public static DisplayOptions getDefaultOptions() {
        return DEFAULT;
    }
}
