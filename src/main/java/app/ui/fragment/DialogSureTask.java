/*
 * Tells the page a dialog was confirmed once the web view runs it, if a bridge exists.
 */
package app.ui.fragment;

class DialogSureTask implements Runnable {
    final WebUiDelegate delegate;

    DialogSureTask(WebUiDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run() {
        if (delegate.fragment.javaScriptInterface != null) {
            delegate.fragment.javaScriptInterface.reportDialogSure();
        }
    }
}
