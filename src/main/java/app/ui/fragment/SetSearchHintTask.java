/*
 * Puts the page's placeholder hint into the title-bar search field.
 */
package app.ui.fragment;

class SetSearchHintTask implements Runnable {
    final WebUiDelegate delegate;
    final String hint;

    SetSearchHintTask(WebUiDelegate delegate, String hint) {
        this.delegate = delegate;
        this.hint = hint;
    }

    @Override
    public void run() {
        delegate.fragment.titleBarFragment.setSearchHint(hint);
    }
}
