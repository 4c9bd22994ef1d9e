/*
 * Sets the message badge count, kept as a string as sent, and routes taps on the icon to the page.
 */
package app.ui.fragment;

class ShowMessageIconTask implements Runnable {
    final WebUiDelegate delegate;
    final String count;

    ShowMessageIconTask(WebUiDelegate delegate, String count) {
        this.delegate = delegate;
        this.count = count;
    }

    @Override
    public void run() {
        delegate.fragment.titleBarFragment.setMsgCount(count);
        delegate.fragment.titleBarFragment.setMsgClickListener(new MessageClickListener(this));
    }
}
