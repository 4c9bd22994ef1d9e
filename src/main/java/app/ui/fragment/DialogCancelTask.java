/*
 * Tells the page a dialog was cancelled once the web view runs it, if a bridge exists.
 */
package app.ui.fragment;

class DialogCancelTask implements Runnable {
    final WebUiDelegate delegate;

    DialogCancelTask(WebUiDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run() {
        if (delegate.fragment.javaScriptInterface != null) {
            delegate.fragment.javaScriptInterface.reportDialogCancel();
        }
    }
}
