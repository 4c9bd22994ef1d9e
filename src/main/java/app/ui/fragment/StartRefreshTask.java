/*
 * Starts a refresh on the pull-to-refresh layout without a pull from the user.
 */
package app.ui.fragment;

class StartRefreshTask implements Runnable {
    final WebUiDelegate delegate;

    StartRefreshTask(WebUiDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run() {
        delegate.fragment.ptrFrameLayout.autoRefresh(true);
    }
}
