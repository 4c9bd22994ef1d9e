/*
 * Runs on the fragment's handler with a JSON string the page sent. The item's type picks the mode:
 * hide, a tappable icon, or an icon that opens a popup menu; any other type leaves the right item
 * as it was.
 */
package app.ui.fragment;

import android.text.TextUtils;

import com.calradex.android.speakout.model.navigationbar.RightItemInfo;
import com.calradex.android.speakout.view.MenuPopWindow;

import app.util.JsonParser;
import app.util.LogUtil;

/**
 * Parses data as JSON into a RightItemInfo and configures the right title item from it.
 */
class ShowRightItemTask implements Runnable {
    final WebUiDelegate delegate;
    final String data;

    ShowRightItemTask(WebUiDelegate delegate, String data) {
        this.delegate = delegate;
        this.data = data;
    }

    @Override
    public void run() {
        // Null or empty input is ignored.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            RightItemInfo item = JsonParser.fromJson(data, RightItemInfo.class);
            // A missing type makes equals throw, and the catch only logs it.
            if (item.type.equals("hide")) {
                delegate.fragment.titleBarFragment.setRightContainerVisible(false);
            } else if (item.type.equals("icon")) {
                delegate.fragment.titleBarFragment.setRightContainerVisible(true);
                delegate.fragment.titleBarFragment.setRightImage(item.icon);
                delegate.fragment.titleBarFragment.setRightContainerClickListener(new RightItemClickListener(this, item));
            } else if (item.type.equals("menu")) {
                delegate.fragment.titleBarFragment.setRightContainerVisible(true);
                // Earlier right text is cleared so that only the icon shows.
                delegate.fragment.titleBarFragment.setRightText("");
                delegate.fragment.titleBarFragment.setRightImage(item.icon);

                // Without popup entries the icon is shown but no new click listener is set, so an
                // earlier one stays in place.
                if (item.popup == null || item.popup.size() == 0) {
                    return;
                }
                MenuPopWindow popWindow = delegate.fragment.createMenuPopWindow(item.popup);
                delegate.fragment.titleBarFragment.setRightContainerClickListener(new RightItemMenuClickListener(this, popWindow, item));
            }
        } catch (Exception e) {
            LogUtil.info("BaseWebFragment", "showRightItem Exception : " + e);
        }
    }
}
