/*
 * Hides both the top view and the title layout, the same pair a slideBar URL hides.
 */
package app.ui.fragment;

import android.view.View;

class HideTitleBarTask implements Runnable {
    final WebUiDelegate delegate;

    HideTitleBarTask(WebUiDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run() {
        delegate.fragment.topView.setVisibility(View.GONE);
        delegate.fragment.titleLayout.setVisibility(View.GONE);
    }
}
