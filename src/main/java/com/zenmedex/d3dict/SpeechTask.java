/*
 * Fetches spoken audio for details.hanzi from an online text-to-speech service, saves it to a
 * temporary MP3 in app storage and plays it with MediaPlayer. onPreExecute shows a spinner,
 * doInBackground downloads the audio and starts playback, and onPostExecute hides the spinner and
 * shows any error message as a toast.
 */
package com.zenmedex.d3dict;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Plays audio of the current chinese character in a background thread. Files are streamed from
 * an online source.
 */

final class SpeechTask extends AsyncTask<Void, Void, Void> {
    final SpeakClickListener parent;

    SpeechTask(SpeakClickListener parent) {
        this.parent = parent;
        progressDialog = new ProgressDialog(this.parent.activity);
        errorMessage = null;
    }

    private Void playSpeech() {
        try {
            String googleTTS = "http://translate.google.com/translate_tts?tl=zh&q=";
            // The character is URL-encoded as UTF-8 so that it survives as a query parameter.
            URL googleURL = new URL(googleTTS + URLEncoder.encode(details.hanzi, "UTF-8"));
            File file = new File("/data/data/com.zenmedex.d3dict/temp.mp3"); // temporary file
            HttpURLConnection httpConn = (HttpURLConnection) googleURL.openConnection();
            httpConn.setRequestProperty(
                    "User-Agent",
                    "Mozilla/5.0 (Windows; U; Windows NT 6.1; en-GB; rv:1.9.2.13) Gecko/20101203 Firefox/3.6.13 (.NET CLR 3.5.30729)");
            httpConn.setConnectTimeout(5000); //prevent system from hanging in case of unstable URL
            try {
                InputStream is = httpConn.getInputStream();
                OutputStream os = new FileOutputStream(file);
                byte[] buffer = new byte[128]; //streaming buffer
                int bytesRead;
                while ((bytesRead = is.read(buffer)) != -1) {
                    os.write(buffer, 0, bytesRead);
                }
                os.flush();
                os.close();
                is.close();
            } finally {
                httpConn.disconnect();
            }
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            FileInputStream fis = new FileInputStream(file);
            // Closing the stream right after setDataSource is allowed, because MediaPlayer takes
            // its own reference to the descriptor.
            mediaPlayer.setDataSource(fis.getFD());
            fis.close();
            // The player releases itself only when playback completes; each press builds a new
            // one.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            // prepare blocks until the audio is ready, which is acceptable because this runs on
            // the background thread.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            Log.v("TEST", "probs" + e);
            // If getMessage returns null, onPostExecute shows no toast.
            errorMessage = e.getMessage();
        }
        return null;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        return playSpeech();
    }

    @Override
    protected final void onPostExecute(Void result) {
        progressDialog.dismiss();
        if (errorMessage != null) {
            Toast.makeText(parent.activity, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected final void onPreExecute() {
        progressDialog.setMessage(parent.activity.getString(R.string.downloading));
        progressDialog.show();
    }

    private ProgressDialog progressDialog;
    private String errorMessage;
}
