/*
 * Forwards a tap on the title bar's message icon to the page, skipping it while no bridge exists.
 */
package app.ui.fragment;

import android.view.View;

class MessageClickListener implements View.OnClickListener {
    final ShowMessageIconTask task;

    MessageClickListener(ShowMessageIconTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        if (task.delegate.fragment.javaScriptInterface != null) {
            task.delegate.fragment.javaScriptInterface.messageItemCallback();
        }
    }
}
