/*
 * Fixed relative paths for the app's cache folders, split into a main tree and a plugin tree. They
 * have no leading separator, so each user must resolve them against a storage root. Each constant
 * repeats its tree's prefix, so moving a tree means editing every entry that uses it.
 */
package app.util;

import java.io.File;

public class CachePaths {
    public static final String logsDir = "Android/data/com.calradex.android.speakout/cache/speakout" + File.separator + "logs";
    public static final String configDir = "Android/data/com.calradex.android.speakout/cache/speakout" + File.separator + "config";
    public static final String audioDir = "Android/data/com.calradex.android.speakout/cache/speakout" + File.separator + "audio";
    public static final String svgaDir = "Android/data/com.calradex.android.speakout/cache/speakout" + File.separator + "svga";
    public static final String imageDir = "Android/data/com.calradex.android.speakout/cache/speakout" + File.separator + "image";
    public static final String videoDir = "Android/data/com.calradex.android.speakout/cache/speakout" + File.separator + "video";
    public static final String downloadDir = "Android/data/com.calradex.android.speakout/cache/speakout" + File.separator + "download";
    public static final String pluginTempDir = "Android/data/com.calradex.android.speakout/cache/speakout_plugin" + File.separator + "temp";
    public static final String pluginDir = "Android/data/com.calradex.android.speakout/cache/speakout_plugin" + File.separator + "plugin";
    public static final String pluginHtmlDir = "Android/data/com.calradex.android.speakout/cache/speakout_plugin" + File.separator + "html";
    /**
     * Nested inside pluginHtmlDir, so it moves together with that constant.
     */
    public static final String epubDir = pluginHtmlDir + File.separator + "epub";
    public static final String pluginPatchDir = "Android/data/com.calradex.android.speakout/cache/speakout_plugin" + File.separator + "patch";
    public static final String allowedHosts[] = {"app-host.example", "file://", "partner-host.example"};

    public static final String imDir = "Android/data/com.calradex.android.speakout/cache/speakout" + File.separator + "im";
    /**
     * The image and voice folders sit under imDir and follow it if it changes.
     */
    public static final String imImageDir = imDir + File.separator + "image";
    public static final String imVoiceDir = imDir + File.separator + "voice";
}
