/*
 * Handles OK on the first-run install prompt: if the database file is not found, it creates the
 * external database directory and starts a DatabaseDownloadTask for the dictionary.
 */
package com.zenmedex.d3dict;

import android.content.DialogInterface;
import android.util.Log;

import java.io.File;

/**
 * OnClickListener used when user is trying to run the application for the first time. If the
 * database is already present, nothing is done. Otherwise the required directories
 * are created and a downloading task is started.
 */

final class InstallClickListener implements DialogInterface.OnClickListener {
    final DictionaryDatabase dictionary;

    InstallClickListener(DictionaryDatabase dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final String DATABASE_PATH = DictionaryDatabase.sdCardDir.getAbsolutePath() + "/c3apps/data/";
        File file = new File(DictionaryDatabase.sdCardDir + DATABASE_PATH + "databases/handedict_v2.db");
        if (file.exists()) {
            Log.v(DictionaryDatabase.logTag, "all good");
        } else {
            File sdCardDatabaseDir = new File(DictionaryDatabase.sdCardDir + "/c3apps/data/databases/");
            // mkdirs also creates missing parents; its result is not checked, so a directory that
            // is still missing shows up later as the task's IOException message.
            sdCardDatabaseDir.mkdirs();
            new DatabaseDownloadTask(dictionary).execute();
        }
    }
}
