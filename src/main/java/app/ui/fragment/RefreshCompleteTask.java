/*
 * Ends the pull-to-refresh animation when the page reports that its refresh is done.
 */
package app.ui.fragment;

class RefreshCompleteTask implements Runnable {
    final WebUiDelegate delegate;

    RefreshCompleteTask(WebUiDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run() {
        delegate.fragment.ptrFrameLayout.refreshComplete();
    }
}
