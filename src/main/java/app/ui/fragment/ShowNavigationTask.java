package app.ui.fragment;

/**
 * Skipped when getActivity() returns null, because showTitleBar receives it.
 */
class ShowNavigationTask implements Runnable {
    final WebUiDelegate delegate;

    ShowNavigationTask(WebUiDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run() {
        if (delegate.fragment.getActivity() != null) {
            delegate.fragment.titleBarFragment.showTitleBar(delegate.fragment.getActivity(), null);
        }
    }
}
