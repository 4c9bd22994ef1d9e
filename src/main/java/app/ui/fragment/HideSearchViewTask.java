/*
 * Hides the search field in the title bar when the web view runs it.
 */
package app.ui.fragment;

class HideSearchViewTask implements Runnable {
    final WebUiDelegate delegate;

    HideSearchViewTask(WebUiDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run() {
        delegate.fragment.titleBarFragment.hideSearchEdit();
    }
}
