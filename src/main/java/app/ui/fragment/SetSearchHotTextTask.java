/*
 * Fills the title-bar search field with the page's suggested text.
 */
package app.ui.fragment;

class SetSearchHotTextTask implements Runnable {
    final WebUiDelegate delegate;
    final String text;

    SetSearchHotTextTask(WebUiDelegate delegate, String text) {
        this.delegate = delegate;
        this.text = text;
    }

    @Override
    public void run() {
        delegate.fragment.titleBarFragment.setSearchText(text);
    }
}
