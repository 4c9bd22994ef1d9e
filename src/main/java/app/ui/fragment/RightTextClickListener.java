/*
 * Forwards a tap on the right text set by SetRightTextTask to the page when a bridge exists.
 */
package app.ui.fragment;

import android.view.View;

class RightTextClickListener implements View.OnClickListener {
    final SetRightTextTask task;

    RightTextClickListener(SetRightTextTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        if (task.delegate.fragment.javaScriptInterface != null) {
            task.delegate.fragment.javaScriptInterface.textRightItemCallback();
        }
    }
}
