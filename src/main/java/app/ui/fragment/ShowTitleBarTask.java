/*
 * Makes the title layout visible while setting the top view to gone.
 */
package app.ui.fragment;

import android.view.View;

class ShowTitleBarTask implements Runnable {
    final WebUiDelegate delegate;

    ShowTitleBarTask(WebUiDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run() {
        delegate.fragment.topView.setVisibility(View.GONE);
        delegate.fragment.titleLayout.setVisibility(View.VISIBLE);
    }
}
