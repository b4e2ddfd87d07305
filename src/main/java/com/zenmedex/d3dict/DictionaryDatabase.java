/*
 * Opens and queries the dictionary's SQLite database, which lives on external storage, and shows
 * the first-run install prompt when the file is missing. The open handle is kept in the static
 * database field, so the static query methods work only after reopen() or another open has set it.
 * Every query returns its rows as tab-separated strings of the chosen hanzi column, the pinyin and
 * the definition, built by queryRows.
 */
package com.zenmedex.d3dict;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Instance of the SQLite database, used to search for definitions of chinese characters.
 */

public final class DictionaryDatabase extends SQLiteOpenHelper {
    Context context;

    public DictionaryDatabase(Context context) {
        // The wrapper makes the helper open this absolute path as a File; with version 1 and empty
        // onCreate and onUpgrade, the schema is never built or changed here.
        super(new DatabaseContextWrapper(context), databaseDir + "handedict_v2.db", null, 1);
        this.context = context;
    }

    /**
     * Check if the handeDict database file exists. If it does, attempt to read from it - otherwise return false.
     */
    private static boolean databaseExists() {
        try {
            // Trying a read-only open, and not just File.exists, also treats a file that SQLite
            // cannot open as missing.
            SQLiteDatabase mDatabase = SQLiteDatabase.openDatabase(databaseDir + "handedict_v2.db",
                    null, SQLiteDatabase.OPEN_READONLY);
            if (mDatabase != null) {
                mDatabase.close();
            }
            return mDatabase != null;
        } catch (SQLException mSQLException) {
            Log.v(logTag, "exception: " + mSQLException);
            return false;
        }
    }

    public final void checkInstall() throws java.io.IOException {
        //check if database file exists
        if (databaseExists()) {
            Log.v(logTag, "DB exists");
        } else {
            //Database doesn't exist, suggest downloading it
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            AlertDialog alertD = alert.create();
            alertD.setTitle(context.getString(R.string.db_install_title));
            alertD.setMessage(context.getString(R.string.db_install));
            // OK creates the directory and starts the download through InstallClickListener;
            // Cancel leads to the reinstall message through DownloadErrorListener.
            alertD.setButton("OK", new InstallClickListener(this));
            alertD.setButton2("Cancel", new DownloadErrorListener(this));
            alertD.show();
        }
    }

    /**
     * Initialize new DatabaseContextWrapper, allowing creation of the database and data directories
     * outside of /data/data/, to facilitate access from other applications.
     */
    public final DictionaryDatabase reopen() {
        try {
            this.close();
            // The new helper's readable database goes into the static field that the query methods
            // use; the method still returns this, not the new instance.
            instance = new DictionaryDatabase(context);
            database = instance.getReadableDatabase();
        } catch (SQLException mSQLException) {
            // A failure to open is only logged, and database stays as it was.
            Log.v(logTag, "exception from open: " + mSQLException);
        }
        return this;
    }

    /** Closes database. */
    @Override
    public final synchronized void close() {
        if (database != null) {
            database.close();
            super.close();
        }
    }

    public static String[] queryExact(String word, String type) {
        //query database, list all columns of each matching row, and return them as an array
        return queryRows("SELECT " + type + ", Pinyin, Definition FROM Cedict WHERE " + type + " = ? ;",
                new String[] {word});
    }


    public static String[] queryPinyinPrefix(String word, String type) {
        /**
         * Check if the entered pinyin contains a number, indicating that it may have a tone.
         * If so, use queryRows to generate a search for an exact match.
         * Otherwise, query the pinyin column using the search term with the database
         * wildcard character '_' appended to each syllable.
         */

        if (word.matches(".*[1-5].*")) {
            return queryRows("SELECT " + type + ", Pinyin, Definition FROM Cedict WHERE Pinyin = ? "
                    + "LIMIT 10;", new String[] {word});
        } else {
            return queryRows("SELECT " + type + ", Pinyin, Definition FROM Cedict WHERE Pinyin LIKE ? LIMIT 10;",
                    new String[] {word.replace(" ", "_ ").concat("_").replace("_ _", "_")});
        }
    }


    public static String[] queryPinyinMore(String word, String type) {
        // Uses the same match rules as queryPinyinPrefix but skips the first 10 rows with no upper
        // bound (LIMIT -1), so the two calls together return every match.
        if (word.matches(".*[1-5].*")) {
            return queryRows("SELECT " + type + ", Pinyin, Definition FROM Cedict WHERE Pinyin = ? "
                    + "LIMIT -1 OFFSET 10;", new String[] {word});
        } else {
            return queryRows("SELECT " + type
                    + ", Pinyin, Definition FROM Cedict WHERE Pinyin LIKE ? LIMIT -1 OFFSET 10;",
                    new String[] {word.replace(" ", "_ ").concat("_").replace("_ _", "_")});
        }
    }

    public final String[] queryDefinition(String word, String type) {
        // MATCH is SQLite full-text search; Arrays.asList gives a fixed-size list over the array,
        // which an in-place sort allows, and the sort puts the shortest row first.
        List<String> temp = Arrays.asList(queryRows("SELECT " + type
                + ", Pinyin, Definition FROM Cedict WHERE Definition MATCH ? ;", new String[] {word}));
        Collections.sort(temp, new LengthComparator(this));
        return temp.toArray(new String[0]);
    }


    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
    }

    /**
     * Execute SQL query and add each retrieved row to an array. Each row is one string, with the
     * columns separated by tab stops. Array objects are returned.
     */
    private static String[] queryRows(String SQL, String[] args) {
        Cursor cursor = database.rawQuery(SQL, args);
        List<String> temp = new ArrayList<String>();
        // When there are no rows, moveToFirst is false and the result is an empty array, never
        // null.
        if (cursor.moveToFirst()) {
            temp.add(cursor.getString(0) + "\t" + cursor.getString(1) + "\t"
                    + cursor.getString(2));
            while (cursor.moveToNext()) {
                temp.add(cursor.getString(0) + "\t" + cursor.getString(1) + "\t"
                        + cursor.getString(2));
            }
        }
        String[] rowArray = temp.toArray(new String[temp.size()]);
        cursor.close();
        return rowArray;
    }

    static SQLiteDatabase database; //sqlite database
    private DictionaryDatabase instance; //instance allowed to open new database outside of /data/data/
    static String logTag = "d3DB"; //Log identifier
    /**
     * Read once when the class loads, so databaseDir keeps the storage path of that moment.
     */
    static File sdCardDir = Environment.getExternalStorageDirectory(); //get path to SD card
    static final String databaseDir = sdCardDir + "/c3apps/data/databases/"; //directory for database(s)
}
