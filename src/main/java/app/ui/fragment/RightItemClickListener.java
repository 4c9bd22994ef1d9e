/*
 * Sends the id of the tapped right icon to the page. The item is captured when the listener is
 * set, so each tap reports that item's id until another task replaces the listener.
 */
package app.ui.fragment;

import android.view.View;

import com.calradex.android.speakout.model.navigationbar.RightItemInfo;

class RightItemClickListener implements View.OnClickListener {
    final ShowRightItemTask task;
    final RightItemInfo item;

    RightItemClickListener(ShowRightItemTask task, RightItemInfo item) {
        this.task = task;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // 需要回调
        if (task.delegate.fragment.javaScriptInterface != null) {
            task.delegate.fragment.javaScriptInterface.rightItemClick(item.id);
        }
    }
}
