/*
 * Ends the process when OK is pressed on the dialog that DatabaseDownloadTask shows after a
 * cancelled download.
 */
package com.zenmedex.d3dict;

import android.content.DialogInterface;

/**
 * Called if the user chooses to cancel downloading the database file.
 * The application exits.
 */

final class ExitOnCancelListener implements DialogInterface.OnClickListener {
    final DatabaseDownloadTask task;

    ExitOnCancelListener(DatabaseDownloadTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // System.exit stops the whole VM, not only the activity.
        System.exit(0);
    }
}
