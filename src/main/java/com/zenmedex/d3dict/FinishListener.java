/*
 * Button handler that returns RESULT_OK with an empty Intent to the caller and closes the details
 * activity.
 */
package com.zenmedex.d3dict;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Finishes the details view.
 */

final class FinishListener implements View.OnClickListener {
    final details activity;

    FinishListener(details activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        Intent mIntent = new Intent();
        // The result has to be set before finish() so that it is delivered to the calling
        // activity.
        activity.setResult(Activity.RESULT_OK, mIntent);
        this.activity.finish();
    }
}
