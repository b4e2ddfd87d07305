/*
 * Lets SQLiteOpenHelper keep its database at an absolute path. DictionaryDatabase passes this
 * wrapper to the helper as its context, and the override opens the given name as a File instead of
 * as a name under the app's own database directory.
 */
package com.zenmedex.d3dict;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;

/**
 * ContextWrapper used to allow openOrCreateDatabase() to be given a File instead of String,
 * effectively allowing creation of the database and data directories outside of /data/data/,
 * to facilitate access from other applications.
 */

public final class DatabaseContextWrapper extends ContextWrapper {
    public DatabaseContextWrapper(Context context) {
        super(context);
        Log.v(DictionaryDatabase.logTag, "got wrapped");
    }

    @Override
    public final SQLiteDatabase openOrCreateDatabase(String name, int mode,
            SQLiteDatabase.CursorFactory factory) {
        // The mode flags are not passed on; only the path and the factory are used.
        return SQLiteDatabase.openOrCreateDatabase(new File(name), factory);
    }
}
