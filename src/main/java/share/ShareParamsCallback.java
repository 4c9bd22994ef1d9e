/*
 * Hook called by ShareBuilder.share, on the platform path only, with the same ShareParams object
 * it then shares.
 */
package share;

import cn.sharesdk.framework.Platform;

/**
 * Lets the caller adjust the parameters for the one platform a ShareBuilder is about to share to.
 */
public interface ShareParamsCallback {
    void onShare(Platform platform, Platform.ShareParams sp);
}
