/*
 * Search button handler that starts a new SearchTask on the main activity and swaps the search
 * button for the progress bar.
 */
package com.zenmedex.d3dict;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

final class SearchClickListener implements View.OnClickListener {
        final d3dict activity;
        private final ProgressBar progressBar;
        private final Button searchButton;

        SearchClickListener(d3dict activity, ProgressBar progressBar, Button searchButton) {
                this.activity = activity;
                this.progressBar = progressBar;
                this.searchButton = searchButton;
        }
        public final void onClick(View v) {
                // EXECUTE THE ASYNCTASK
        	SearchTask searchtask = new SearchTask(this.activity);
            // A fresh task is made per click because an AsyncTask instance can be executed only
            // once.
            searchtask.execute();

            progressBar.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.GONE);

        }
	
}
