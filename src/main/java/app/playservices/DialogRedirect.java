/*
 * Subclasses supply redirect. Any button's click runs it first and then dismisses the dialog.
 */
package app.playservices;

import android.content.DialogInterface;

/**
 * Dialog button listener that starts a resolution when clicked, then closes the dialog.
 */
abstract class DialogRedirect implements DialogInterface.OnClickListener {

    protected abstract void redirect();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        redirect();
        dialog.dismiss();
    }
}
