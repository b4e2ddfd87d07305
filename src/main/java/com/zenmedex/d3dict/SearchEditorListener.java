/*
 * Runs a search when the enter key goes down in the search field. It hides the soft keyboard,
 * starts a new SearchTask and swaps the search button for the progress bar, as the search button
 * does.
 */
package com.zenmedex.d3dict;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

final class SearchEditorListener implements TextView.OnEditorActionListener {
final d3dict activity;

    SearchEditorListener(d3dict activity) {
            this.activity = activity;
    }
       public final boolean onEditorAction(TextView v, int actionId, KeyEvent k) {

    	     // An enter key reaches here as IME_NULL with a KeyEvent; requiring ACTION_DOWN means
    	     // the key's down and up events together start only one search.
    	     if (actionId == EditorInfo.IME_NULL  
    	    		 && k.getAction() ==KeyEvent.ACTION_DOWN) {
    	    	  SearchTask searchtask = new SearchTask(this.activity);
    		 
            searchtask.isCancelled();
    	    	  
    	           InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    	         imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

    	    	 searchtask.execute();

    	    	 Button searchbutton = (Button) this.activity.findViewById(R.id.ButtonSearch);
    	    	 ProgressBar progressbar = (ProgressBar) this.activity.findViewById(R.id.ProgressBar);
    	    	 
    	            progressbar.setVisibility(View.VISIBLE);
    	            searchbutton.setVisibility(View.GONE);
    	      }
    	     
    	      return true;
    	    		  // Must return true here to consume event
    	    	 }
}
