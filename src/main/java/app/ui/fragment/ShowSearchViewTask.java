/*
 * Shows the title-bar search field when the web view runs it.
 */
package app.ui.fragment;

class ShowSearchViewTask implements Runnable {
    final WebUiDelegate delegate;

    ShowSearchViewTask(WebUiDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run() {
        delegate.fragment.titleBarFragment.showSearchEdit();
    }
}
