/*
 * Shows a modal alert on the activity that JieUIActivity reports as current, and wires its
 * positive button to the callback.
 */
package com.evsafen.ui.util;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;

/**
 * A dialog on the current screen; okText runs the callback, cancelText (when not null) only closes.
 */
public class JieAlert {

    public static void show(String title, String message, String cancelText, String okText, final JieCallback callback) {
        // Without a cancel text the dialog can't be dismissed with back or an outside tap, so the
        // OK button and its callback are the only way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(JieUIActivity.getCurrentActivity())
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelText != null)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onComplete();
                    }
                });
        if (cancelText != null) {
            // A null listener makes the negative button just dismiss the dialog.
            builder.setNegativeButton(cancelText, null);
        }
        builder.show();
    }
}
