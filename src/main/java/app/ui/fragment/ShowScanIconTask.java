/*
 * Shows the scan icon and sends its taps to the page through ScanClickListener.
 */
package app.ui.fragment;

class ShowScanIconTask implements Runnable {
    final WebUiDelegate delegate;

    ShowScanIconTask(WebUiDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run() {
        delegate.fragment.titleBarFragment.setScanVisible(true);
        delegate.fragment.titleBarFragment.setScanClickListener(new ScanClickListener(this));
    }
}
