package app.ui.fragment;

/**
 * Skipped when n() returns null, because hideTitleBar receives it.
 */
class HideNavigationTask implements Runnable {
    final WebUiDelegate delegate;

    HideNavigationTask(WebUiDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run() {
        if (delegate.fragment.n() != null) {
            delegate.fragment.titleBarFragment.hideTitleBar(delegate.fragment.n(), null);
        }
    }
}
