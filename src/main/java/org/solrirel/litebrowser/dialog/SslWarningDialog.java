/*
 * Builds an alert dialog for an untrusted certificate whose two buttons run the caller's View
 * click listeners instead of the dialog's own button handling. The buttons are declared with no
 * listener, then rewired in the show listener, because their views exist only once the dialog
 * shows; so a tap does not close the dialog by itself, and the listeners must dismiss it.
 */
package org.solrirel.litebrowser.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import org.solrirel.R;

/**
 * Warns that a page's security certificate is not trusted; the user goes on or goes back.
 */
public class SslWarningDialog extends AlertDialog {

    /**
     * Private, so each instance comes from create with both buttons already wired.
     */
    private SslWarningDialog(Context context) {
        super(context);
    }

    public static SslWarningDialog create(Context context, final View.OnClickListener onProceed,
                                          final View.OnClickListener onCancel) {
        final SslWarningDialog dialog = new SslWarningDialog(context);
        dialog.setTitle(R.string.browser_ssl_warning_title);
        dialog.setMessage(context.getString(R.string.browser_ssl_warning_message));
        dialog.setButton(BUTTON_POSITIVE, context.getString(R.string.browser_ssl_proceed),
                (DialogInterface.OnClickListener) null);
        dialog.setButton(BUTTON_NEGATIVE, context.getString(R.string.browser_ssl_go_back),
                (DialogInterface.OnClickListener) null);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(BUTTON_POSITIVE).setOnClickListener(onProceed);
                dialog.getButton(BUTTON_NEGATIVE).setOnClickListener(onCancel);
            }
        });
        return dialog;
    }
}
