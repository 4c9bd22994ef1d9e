/*
 * Handles a tap on a menu-type right item: it reports the item's id to the page, shows the popup
 * under the title layout and sets the popup's item listener.
 */
package app.ui.fragment;

import android.view.View;

import com.calradex.android.speakout.model.navigationbar.RightItemInfo;
import com.calradex.android.speakout.view.MenuPopWindow;

class RightItemMenuClickListener implements View.OnClickListener {
    final ShowRightItemTask task;
    final MenuPopWindow window;
    final RightItemInfo item;

    RightItemMenuClickListener(ShowRightItemTask task, MenuPopWindow window, RightItemInfo item) {
        this.task = task;
        this.window = window;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (window == null) {
            return;
        }

        if (task.delegate.fragment.javaScriptInterface != null) {
            task.delegate.fragment.javaScriptInterface.rightItemClick(item.id);
        }
        window.show(task.delegate.fragment.titleLayout);
        // A new item listener bound to this item is set on each tap.
        window.setOnItemClickListener(new RightMenuItemClickListener(this));
    }
}
