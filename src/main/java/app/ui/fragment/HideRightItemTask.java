/*
 * Hides the right title-bar container, whatever ShowRightItemTask or SetRightTextTask put there.
 */
package app.ui.fragment;

class HideRightItemTask implements Runnable {
    final WebUiDelegate delegate;

    HideRightItemTask(WebUiDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run() {
        delegate.fragment.titleBarFragment.setRightContainerVisible(false);
    }
}
