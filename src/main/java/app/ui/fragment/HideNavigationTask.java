package app.ui.fragment;

/**
 * Skipped when getActivity() returns null, because hideTitleBar receives it.
 */
class HideNavigationTask implements Runnable {
    final WebUiDelegate delegate;

    HideNavigationTask(WebUiDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run() {
        if (delegate.fragment.getActivity() != null) {
            delegate.fragment.titleBarFragment.hideTitleBar(delegate.fragment.getActivity(), null);
        }
    }
}
