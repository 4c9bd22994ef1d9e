/*
 * Stores the page's refresh switch in refreshEnabled, which gates touch tracking and whether a
 * pull can start.
 */
package app.ui.fragment;

import app.util.LogUtil;

class RefreshEnableTask implements Runnable {
    final WebUiDelegate delegate;
    final boolean enable;

    RefreshEnableTask(WebUiDelegate delegate, boolean enable) {
        this.delegate = delegate;
        this.enable = enable;
    }

    @Override
    public void run() {
        LogUtil.debug("BaseWebFragment", "delegateRefreshEnable = " + enable);
        delegate.fragment.refreshEnabled = enable;
    }
}
