/*
 * Sets the title color from the hex string the page sent.
 */
package app.ui.fragment;

class SetTitleColorTask implements Runnable {
    final WebUiDelegate delegate;
    final String value;

    SetTitleColorTask(WebUiDelegate delegate, String value) {
        this.delegate = delegate;
        this.value = value;
    }

    @Override
    public void run() {
        delegate.fragment.titleBarFragment.setTitleColorHex(value);
    }
}
