/*
 * Shows or hides the title bar's back item as the page asked; it runs on the fragment's handler.
 */
package app.ui.fragment;

class LeftItemVisibleTask implements Runnable {
    final WebUiDelegate delegate;
    final boolean visible;

    LeftItemVisibleTask(WebUiDelegate delegate, boolean visible) {
        this.delegate = delegate;
        this.visible = visible;
    }

    @Override
    public void run() {
        delegate.fragment.titleBarFragment.setBackVisible(visible);
    }
}
