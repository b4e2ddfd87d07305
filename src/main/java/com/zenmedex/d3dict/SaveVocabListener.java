/*
 * Appends one vocabulary line to a text file in the external storage root when the button is
 * pressed, and reports the outcome in a toast. The text is fixed when the listener is built, and
 * details.appendToFile does the writing.
 */
package com.zenmedex.d3dict;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * Saves a character and its pronunciation and definition to a text file on the
 * SD card root directory.
 */

final class SaveVocabListener implements View.OnClickListener {
    final details activity;

    SaveVocabListener(details act, String content) {
        activity = act;
        text = content;
    }

    @Override
    public final void onClick(View v) {
        String state = Environment.getExternalStorageState();
        // Writing is tried only when storage is mounted read-write; MEDIA_MOUNTED_READ_ONLY and
        // every other state go to the else branch.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // To access the SD card, we first need the SD card's root directory.
            File rootDir = Environment.getExternalStorageDirectory();

            // Create a file instance for the text file in the SD card's root directory
            String targetFile = rootDir.getAbsolutePath() + File.separator + "vocabD3.txt";
            File vocabFile = new File(targetFile);

            try {
                // The newline is added here so that each save becomes its own line in the file.
                details.appendToFile(vocabFile, text + "\n");
                Toast.makeText(
                        activity.getApplicationContext(),
                        details.hanzi + activity.getString(R.string.saved) + rootDir.getAbsolutePath()
                        + File.separator + "vocabD3.txt", Toast.LENGTH_LONG)
                        .show();
            } catch (IOException e) {
                // The IOException message is shown to the user; nothing is rethrown.
                Toast.makeText(activity.getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG)
                .show();
            }
        } else {
            Toast.makeText(activity.getApplicationContext(), "No SD Card mounted", Toast.LENGTH_LONG)
            .show();
        }
    }

    private final String text; //text to be saved
}
