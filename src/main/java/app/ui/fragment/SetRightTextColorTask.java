/*
 * Sets the right text's color to the value the page sent, passed on without parsing here.
 */
package app.ui.fragment;

class SetRightTextColorTask implements Runnable {
    final WebUiDelegate delegate;
    final String color;

    SetRightTextColorTask(WebUiDelegate delegate, String color) {
        this.delegate = delegate;
        this.color = color;
    }

    @Override
    public void run() {
        delegate.fragment.titleBarFragment.setRightTextColor(color);
    }
}
