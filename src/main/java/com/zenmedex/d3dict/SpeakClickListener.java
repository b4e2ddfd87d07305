/*
 * Starts a new SpeechTask for each press and passes itself, so the task can reach the details
 * activity for its dialog and toasts.
 */
package com.zenmedex.d3dict;

import android.view.View;

/**
 * Runs SpeechTask, which plays audio of the current character.
 */

final class SpeakClickListener implements View.OnClickListener {
    final details activity;

    SpeakClickListener(details activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        new SpeechTask(this).execute();
    }
}
