/*
 * Downloads the dictionary database over HTTP into the shared database directory and shows
 * progress in a horizontal dialog in 3 percent steps. onPreExecute shows the dialog,
 * doInBackground streams the response to disk and stores any exception text in errorMessage, and
 * onPostExecute reopens the database and then either reports the error or deletes older database
 * files. Cancelling from the dialog closes the database, deletes the partial file and offers only
 * an exit.
 */
package com.zenmedex.d3dict;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Background task used for downloading the database file to the SD card. Progress will be tracked
 * and displayed in a ProgessDialog.
 */

final class DatabaseDownloadTask extends AsyncTask<Void, Integer, Void> {
    final DictionaryDatabase dictionary;

    DatabaseDownloadTask(DictionaryDatabase dictionary) {
        this.dictionary = dictionary;
        progressDialog = new ProgressDialog(dictionary.context);
        // onPostExecute reads null as success; only an exception caught in doInBackground sets it.
        errorMessage = null;
        progressMessage = dictionary.context.getString(R.string.db_download);
    }

    @Override
    protected final Void doInBackground(Void... params) {
        String url = "http://downloads.example/dict/handedict_v2.db";
        final File destinationFile = new File(DictionaryDatabase.databaseDir + "handedict_v2.db"); //define destination file
        try {
            URL urlObj = new URL(url); //create URL object to get file from
            HttpURLConnection con = (HttpURLConnection) urlObj.openConnection(); //open URL connection
            con.setConnectTimeout(5000); //connection timeout of 5 seconds
            // Byte count from the response headers, read before streaming and used as the
            // denominator of the percentage in the loop.
            final int fileSize = con.getContentLength(); //filesize (in bytes) of database
            // Moves the bar to 1 percent once the connection answers, before any body data
            // arrives.
            publishProgress(1);
            InputStream is = con.getInputStream(); //initialize input stream
            OutputStream outStream = new BufferedOutputStream(new FileOutputStream(destinationFile)); //initialize output stream
            byte[] buffer = new byte[1024]; //initialize streaming buffer, 1kB
            int bytesRead; //number of bytes read by input stream
            int totalRead = 0; //total number of bytes read (summed up)
            int lastProgress = 0;

            // isCancelled is tested before each read, so a cancel ends the copy after at most one
            // more 1 kB chunk.
            while (!isCancelled() && (bytesRead = is.read(buffer)) != -1) { //loop until input stream is exhasted or the download is cancelled
                totalRead += bytesRead; //increment total number of bytes read
                // The multiplication is done as long so that totalRead * 100 cannot overflow int;
                // e.g. 51200 of 1024000 bytes gives 5.
                int progressUpdate = (int) (totalRead * 100L / fileSize);
                // A step is sent only when the percentage is a multiple of 3 that differs from
                // lastProgress; e.g. with lastProgress 3, a percentage of 6 sends +3 and sets
                // lastProgress to 6, while a percentage of 7 sends nothing.
                if ((lastProgress != progressUpdate) & (progressUpdate % 3 == 0)) {
                    publishProgress(3); //every three percent of progress made, increment progress by 3
                    lastProgress += 3; //used to avoid sending more than one update per 3 percent
                }
                outStream.write(buffer, 0, bytesRead); //write the bytes read to the output file
            }

            // Flushing writes out the last buffered bytes before onPostExecute reopens the file.
            outStream.flush();
            outStream.close();
            is.close();
            con.disconnect();

        } catch (MalformedURLException e) { //exception thrown by URL creation and connection
            e.printStackTrace(); //print stacktrace
            // Kept as text; onPostExecute, on the UI thread, turns a non-null value into the error
            // dialog.
            errorMessage = e.toString();
        } catch (IOException e) { //exception thrown by stream input, buffering, output
            e.printStackTrace(); //print stacktrace
            errorMessage = e.toString();
        }
        return null;
    }

    @Override
    protected final void onCancelled() {
        dictionary.close();
        //remove the file being downloaded, whether or not the database was opened before
        File file = new File(DictionaryDatabase.databaseDir + "handedict_v2.db");
        file.delete();
        AlertDialog.Builder alert = new AlertDialog.Builder(dictionary.context);
        AlertDialog alertD = alert.create();
        alertD.setTitle(dictionary.context.getString(R.string.db_cancelled_title));
        alertD.setIcon(R.drawable.icon);
        alertD.setMessage(dictionary.context.getString(R.string.db_reinstall));
        // OK ends the process via ExitOnCancelListener.
        alertD.setButton("OK", new ExitOnCancelListener(this));
        alertD.setCancelable(true);
        alertD.show();
    }

    @Override
    protected final void onPostExecute(Void result) {
        // Reopening first points the static DictionaryDatabase.database at the downloaded file,
        // and the error branch deletes the file at that path.
        dictionary.reopen();
        progressDialog.dismiss();
        if (errorMessage != null) {
            File file = new File(DictionaryDatabase.database.getPath());
            file.delete();
            AlertDialog.Builder alert = new AlertDialog.Builder(dictionary.context);
            AlertDialog alertD = alert.create();
            alertD.setTitle(dictionary.context.getString(R.string.db_dl_error));
            alertD.setMessage(dictionary.context.getString(R.string.db_spec_error) + errorMessage);
            alertD.setButton("OK", new ExitOnErrorListener(this));
            alertD.show();
        } else {
            //erase old database file
            File file = new File("/data/data/com.zenmedex.d3dict/databases/handedict.db");
            if (file.exists()) {
                file.delete();
            }
        }
        //erase old compressed database file
        File file = new File(DictionaryDatabase.databaseDir + "handedict.u8.gz.jpg");
        // Runs after both outcomes, since it sits outside the if/else.
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    protected final void onPreExecute() {
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(progressMessage);
        // Back cannot close the dialog, so its cancel button, wired to CancelDownloadListener, is
        // the only way out during the download.
        progressDialog.setCancelable(false);
        progressDialog.setMax(100);
        progressDialog.setProgress(0);
        progressDialog.setButton(dictionary.context.getString(R.string.db_cancel_button),
                new CancelDownloadListener(this));
        progressDialog.show();
    }

    @Override
    protected final void onProgressUpdate(Integer... progress) {
        // Each value is an increment, not a position: 1 after connecting, then 3 per step.
        progressDialog.incrementProgressBy(progress[0]);
    }

    String progressMessage;
    private ProgressDialog progressDialog;
    private String errorMessage;
}
