/*
 * Reports the id of the chosen popup entry to the page and dismisses the popup.
 */
package app.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

class RightMenuItemClickListener implements AdapterView.OnItemClickListener {
    final RightItemMenuClickListener menuListener;

    RightMenuItemClickListener(RightItemMenuClickListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (menuListener.task.delegate.fragment.javaScriptInterface != null) {
            // The adapter position indexes the item's popup list, so the list and the popup must
            // keep the same order.
            menuListener.task.delegate.fragment.javaScriptInterface.rightMenuItemClick(menuListener.item.popup.get(position).id);
        }
        menuListener.window.dismiss();
    }
}
