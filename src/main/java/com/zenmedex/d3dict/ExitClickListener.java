/*
 * Dialog button handler that ends the whole process with exit status 0, whichever button was
 * pressed.
 */
package com.zenmedex.d3dict;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
    final d3dict activity;

    ExitClickListener(d3dict activity) {
            this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
            System.exit(0);
    }
}
