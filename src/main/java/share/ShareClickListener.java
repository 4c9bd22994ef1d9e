/*
 * Keeps the share parameters that the popup passes to onItemClick. clip and shareMore both build
 * their text from them through getShareText, so the clipboard and the chooser always carry the
 * same string. cancel does nothing here.
 */
package share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;

import com.calradex.android.speakout.R;
import com.calradex.android.speakout.view.SharePopWindow;

/**
 * The share popup's Copy and More items: Copy puts the shared title, text and link on the
 * clipboard, More offers them to the system's share chooser. SharePopWindow hands over the share
 * parameters in onItemClick before either is called.
 */
public class ShareClickListener extends SharePopWindow.OnClickListener {
    private final Activity activity;
    private Platform.ShareParams shareParams;

    public ShareClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(Platform plat, Platform.ShareParams sp) {
        this.shareParams = sp;
    }

    @Override
    public void cancel(View view) {
    }

    @Override
    public void clip() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The title becomes the clip's label, and the joined string becomes its content.
        clipboard.setPrimaryClip(ClipData.newPlainText(shareParams.getTitle(), getShareText()));
    }

    @Override
    public void shareMore() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, shareParams.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, getShareText());
        // The chooser's heading comes from the share_more string, not from the share title.
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_more)));
    }

    /**
     * Title, text and link joined by two spaces, as the popup composes them for WhatsApp.
     */
    private String getShareText() {
        StringBuilder text = new StringBuilder();
        // The order is fixed as title, text, link, and empty or null parts are skipped.
        for (String part : new String[]{shareParams.getTitle(), shareParams.getText(), shareParams.getUrl()}) {
            if (!TextUtils.isEmpty(part)) {
                // The separator goes only before a part that follows another, so title "A", empty
                // text and link "B" give "A  B", with no leading or doubled spaces.
                text.append(text.length() > 0 ? "  " : "").append(part);
            }
        }
        return text.toString();
    }
}
