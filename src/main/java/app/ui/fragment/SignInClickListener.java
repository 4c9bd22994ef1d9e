/*
 * Forwards a tap on the sign-in icon to the page when a bridge exists.
 */
package app.ui.fragment;

import android.view.View;

class SignInClickListener implements View.OnClickListener {
    final ShowSignInIconTask task;

    SignInClickListener(ShowSignInIconTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        if (task.delegate.fragment.javaScriptInterface != null) {
            task.delegate.fragment.javaScriptInterface.signInItemCallback();
        }
    }
}
