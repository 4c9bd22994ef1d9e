/*
 * Asks the page to start a scan, with argument 0, when the scan icon is tapped and a bridge
 * exists.
 */
package app.ui.fragment;

import android.view.View;

class ScanClickListener implements View.OnClickListener {
    final ShowScanIconTask task;

    ScanClickListener(ShowScanIconTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        if (task.delegate.fragment.javaScriptInterface != null) {
            task.delegate.fragment.javaScriptInterface.scanCode(0);
        }
    }
}
