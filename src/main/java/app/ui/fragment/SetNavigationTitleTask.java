package app.ui.fragment;

/**
 * Sets the title text the page sent.
 */
class SetNavigationTitleTask implements Runnable {
    final WebUiDelegate delegate;
    final String value;

    SetNavigationTitleTask(WebUiDelegate delegate, String value) {
        this.delegate = delegate;
        this.value = value;
    }

    @Override
    public void run() {
        delegate.fragment.titleBarFragment.setTitle(value);
    }
}
