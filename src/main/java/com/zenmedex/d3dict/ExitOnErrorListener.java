/*
 * Ends the process when OK is pressed on the download error dialog that DatabaseDownloadTask shows
 * from onPostExecute.
 */
package com.zenmedex.d3dict;

import android.content.DialogInterface;

/**
 * Called after downloading the database file failed.
 * The application exits.
 */

final class ExitOnErrorListener implements DialogInterface.OnClickListener {
    final DatabaseDownloadTask task;

    ExitOnErrorListener(DatabaseDownloadTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        System.exit(0);
    }
}
