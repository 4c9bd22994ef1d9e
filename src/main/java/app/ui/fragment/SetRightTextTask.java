/*
 * Shows the right container with the page's text and sends its taps to the page.
 */
package app.ui.fragment;

class SetRightTextTask implements Runnable {
    final WebUiDelegate delegate;
    final String text;

    SetRightTextTask(WebUiDelegate delegate, String text) {
        this.delegate = delegate;
        this.text = text;
    }

    @Override
    public void run() {
        delegate.fragment.titleBarFragment.setRightContainerVisible(true);
        delegate.fragment.titleBarFragment.setRightText(text);
        // Replaces any icon or menu listener that ShowRightItemTask set.
        delegate.fragment.titleBarFragment.setRightContainerClickListener(new RightTextClickListener(this));
    }
}
