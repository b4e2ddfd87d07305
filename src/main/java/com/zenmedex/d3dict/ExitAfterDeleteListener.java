/*
 * Deletes the downloaded database file from the shared database directory and then ends the
 * process.
 */
package com.zenmedex.d3dict;

import android.content.DialogInterface;

import java.io.File;

/**
 * Deletes the database file and exits the application.
 */

final class ExitAfterDeleteListener implements DialogInterface.OnClickListener {
    final DownloadErrorListener parent;

    ExitAfterDeleteListener(DownloadErrorListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            //erase the database file
            File file = new File(DictionaryDatabase.databaseDir + "handedict_v2.db");
            file.delete();
        } finally {
            System.exit(0);
        }
    }
}
