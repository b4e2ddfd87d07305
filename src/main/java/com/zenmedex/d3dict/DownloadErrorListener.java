/*
 * Handles the install prompt's Cancel button by showing a reinstall message whose OK button
 * deletes the database file and ends the process through ExitAfterDeleteListener.
 */
package com.zenmedex.d3dict;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Display a message asking the user to reinstall the program.
 */

final class DownloadErrorListener implements DialogInterface.OnClickListener {
    final DictionaryDatabase dictionary;

    DownloadErrorListener(DictionaryDatabase dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AlertDialog.Builder alert = new AlertDialog.Builder(dictionary.context);
        AlertDialog alertD = alert.create();
        alertD.setTitle(dictionary.context.getString(R.string.db_dl_error));
        alertD.setMessage(dictionary.context.getString(R.string.db_reinstall));
        // No cancel button is set here; OK is the only choice the dialog offers.
        alertD.setButton("OK", new ExitAfterDeleteListener(this));
        alertD.show();
    }
}
