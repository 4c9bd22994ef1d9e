package app.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Sends the chosen entry's id, looked up by position in item.popup, which is the same list the
 * popup was built from. The popup is then dismissed even without a bridge.
 */
class RightMenuItemClickListener implements AdapterView.OnItemClickListener {
    final RightItemMenuClickListener parent;

    RightMenuItemClickListener(RightItemMenuClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.parent.task.delegate.fragment.javaScriptInterface != null) {
            this.parent.task.delegate.fragment.javaScriptInterface.rightMenuItemClick(this.parent.item.popup.get(position).id);
        }
        this.parent.window.dismiss();
    }
}
