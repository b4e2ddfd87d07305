/*
 * Empties the search field and puts the main screen back in its idle state: the progress bar is
 * hidden and the search button is shown. Focus then returns to the field with the soft keyboard
 * raised for a new query.
 */
package com.zenmedex.d3dict;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

final class ClearButtonListener implements View.OnClickListener {
	final d3dict activity;
	
    ClearButtonListener(d3dict activity) {
            this.activity = activity;
    }
    
    public final void onClick(View v) {

        EditText edittext = (EditText) activity.findViewById(R.id.EditTextSF);

        edittext.setText("");

        SearchTask searchtask = new SearchTask(activity);
        searchtask.cancel(true);

        ProgressBar progressbar = (ProgressBar) activity.findViewById(R.id.ProgressBar);
        Button searchbutton = (Button) activity.findViewById(R.id.ButtonSearch);
        progressbar.setVisibility(View.GONE);
        searchbutton.setVisibility(View.VISIBLE);
        
        // Focus is requested first so that the keyboard request on the next line has a focused
        // field to attach to.
        edittext.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edittext, 0);
}

}
