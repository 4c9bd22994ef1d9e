/*
 * Collects title, text, link and images into one ShareSDK ShareParams and sends them when share is
 * called. The platform name picks the path. A known platform receives the parameters together with
 * the action listener, after the optional callback has adjusted them. An unknown or unset name
 * falls back to a plain-text system chooser. Setters for fields the app does not use accept their
 * values and drop them.
 */
package share;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * One-key share (ShareSDK's OnekeyShare, which ships as source): collects the share fields, then
 * shares them to the chosen platform through ShareSDK, or with no platform chosen offers them to
 * the system's share chooser.
 */
public class ShareBuilder {
    /**
     * Shared by both paths: the setters write into it and share reads it, and nothing here resets
     * it between shares.
     */
    private final Platform.ShareParams shareParams = new Platform.ShareParams();
    private String platform;
    /**
     * Applied only on the platform path, just before sharing, and kept until prepare or another
     * setParamsCallback replaces it.
     */
    private ShareParamsCallback paramsCallback;
    private PlatformActionListener actionListener;

    /**
     * Starts a new round of per-platform adjustments: a callback set before is dropped.
     */
    public void prepare() {
        paramsCallback = null;
    }

    public void setParamsCallback(ShareParamsCallback paramsCallback) {
        this.paramsCallback = paramsCallback;
    }

    public void setActionListener(PlatformActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * ShareSDK's one-key share shows an edit page unless silent; this builder has none, so every
     * share is silent.
     */
    public void setSilent(boolean silent) {
    }

    public void setFilePath(String filePath) {
        // ShareSDK's file shares (email, WeChat file) are not offered by this app
    }

    public void setTitle(String title) {
        shareParams.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        shareParams.setTitleUrl(titleUrl);
    }

    public void setUrl(String url) {
        shareParams.setUrl(url);
    }

    public void setMusicUrl(String musicUrl) {
        // no music platform in this app
    }

    public void setText(String text) {
        shareParams.setText(text);
    }

    public void setImagePath(String imagePath) {
        shareParams.setImagePath(imagePath);
    }

    public void setImageUrl(String imageUrl) {
        shareParams.setImageUrl(imageUrl);
    }

    public void setComment(String comment) {
        // only used by platforms with comments (Renren, Qzone), none of them here
    }

    public void share(Context context) {
        Platform plat = ShareSDK.getPlatform(platform);
        // No ShareSDK platform matches the name, so the fields go to a system chooser as plain
        // text instead.
        if (plat == null) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, shareParams.getTitle());
            // Text and link are joined by two spaces: text "Hi" with url "u" becomes "Hi  u",
            // while an empty url leaves the text alone.
            send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(shareParams.getUrl())
                    ? shareParams.getText() : shareParams.getText() + "  " + shareParams.getUrl());
            context.startActivity(Intent.createChooser(send, shareParams.getTitle()));
            return;
        }
        if (paramsCallback != null) {
            // The callback may change shareParams in place, and such changes stay for later shares
            // from this builder.
            paramsCallback.onShare(plat, shareParams);
        }
        plat.setPlatformActionListener(actionListener);
        plat.share(shareParams);
    }
}
