/*
 * Handles the progress dialog's cancel button by stopping the DatabaseDownloadTask and running its
 * cancellation cleanup right away.
 */
package com.zenmedex.d3dict;

import android.content.DialogInterface;

/**
 * Cancels the database file download, if the user chooses to do so.
 */

final class CancelDownloadListener implements DialogInterface.OnClickListener {
    final DatabaseDownloadTask task;

    CancelDownloadListener(DatabaseDownloadTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.task.cancel(true);
        // Called here so the cleanup and the exit prompt run at once on the UI thread, rather than
        // after doInBackground returns.
        this.task.onCancelled();
    }
}
