package app.ui.fragment;

/**
 * Sets the title text the page sent; the document title no longer replaces it.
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
        delegate.fragment.webViewSettingHelper.setHasSetTitle(true);
    }
}
