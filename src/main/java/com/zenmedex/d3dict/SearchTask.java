/*
 * Runs a dictionary search off the UI thread for the d3dict activity. It reads the search box,
 * chooses a search type from the text, calls the matching DictionaryDatabase query and leaves the
 * rows in the static d3dict.results, setting activity.searchFailed when nothing direct was found.
 * onProgressUpdate redraws the list, once early for long pinyin results and once at the end, and
 * onPostExecute shows the search button again.
 */
package com.zenmedex.d3dict;

import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

/**
 * Background task for searching the database.
 */

final class SearchTask extends AsyncTask<Void, Void, String[]> {
    final d3dict activity;

    SearchTask(d3dict activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final String[] doInBackground(Void... params) {
        //get entered word and replace umlaut letter combinations
        String word = ((EditText) activity.findViewById(R.id.EditTextSF)).getText().toString()
                .replace("ae", "ä").replace("oe", "ö").replace("ue", "ü")
                .replace("Ae", "Ä").replace("Oe", "Ö").replace("Ue", "Ü");

        //check if entered word contains numbers, indicating it is pinyin
        if (word.matches(".*[1-5].*")) {
            d3dict.searchType = "Pinyin";
        } else if (word.contains(" ")) {
            //a search term containing a space is treated as pinyin
            d3dict.searchType = "Pinyin";
        } else if (word.matches(".*[a-z].*")) {
            //test if search term contains lower case letters - definition search term
            d3dict.searchType = "Definition";
        } else {
            //otherwise the search term is treated as chinese characters
            d3dict.searchType = d3dict.hanziType;
        }

        if (d3dict.searchType == d3dict.hanziType) {
            //perform exact hanzi search
            activity.searchFailed = false;
            d3dict.results = DictionaryDatabase.queryExact(word, d3dict.hanziType);

            //if no result was found, the user may have entered an entire phrase
            //search for each character to suggest similar results
            if (d3dict.results.length == 0) {
                activity.searchFailed = true;
                // Each UTF-16 unit is looked up on its own via substring(i - 1, i) and its rows
                // are appended, so a two-character phrase with no exact entry yields the entries
                // of both characters in order.
                for (int i = 1; i != word.length() + 1; i++) {
                    String letter = word.substring(i - 1, i);
                    String[] temp = DictionaryDatabase.queryExact(letter, d3dict.hanziType);
                    String[] dest = new String[d3dict.results.length + temp.length];
                    System.arraycopy(d3dict.results, 0, dest, 0, d3dict.results.length);
                    System.arraycopy(temp, 0, dest, d3dict.results.length, temp.length);
                    d3dict.results = dest;
                }
            }
        } else if (d3dict.searchType == "Pinyin") {
            //perform pinyin search
            activity.searchFailed = false;
            d3dict.results = DictionaryDatabase.queryPinyinPrefix(word, d3dict.hanziType);

            //if the first 10 results were all filled, fetch the remaining ones from the database
            if (d3dict.results.length > 9) {
                // Shows the first 10 rows before fetching the rest, which queryPinyinMore returns
                // from offset 10 onward.
                publishProgress();
                String[] temp = DictionaryDatabase.queryPinyinMore(word, d3dict.hanziType);
                String[] dst = new String[d3dict.results.length + temp.length];
                System.arraycopy(d3dict.results, 0, dst, 0, d3dict.results.length);
                System.arraycopy(temp, 0, dst, d3dict.results.length, temp.length);
                d3dict.results = dst;
            }

        } else if (d3dict.searchType == "Definition") {
            //perform definition search
            activity.searchFailed = false;
            d3dict.results = activity.database.queryDefinition(word, d3dict.hanziType);

            //highlight searched word in results
            d3dict.setHighlight(word);

            //if the word contains 'ss', also search for the spelling with the German 'ß'
            if (word.contains("ss")) {
                // e.g. "Strasse" is searched again as "Straße" and those rows are appended after
                // the first set, each set sorted on its own.
                String[] temp = activity.database.queryDefinition(word.replace("ss", "ß"), d3dict.hanziType);
                String[] dst = new String[d3dict.results.length + temp.length];
                System.arraycopy(d3dict.results, 0, dst, 0, d3dict.results.length);
                System.arraycopy(temp, 0, dst, d3dict.results.length, temp.length);
                d3dict.results = dst;
            }
            if (d3dict.results.length == 0) {
                // The character branch sets this before trying single characters; here it is set
                // only when both definition searches found nothing.
                activity.searchFailed = true;
            }
        }

        //update the displayed results
        publishProgress();

        d3dict.identityArray(d3dict.results);
        return d3dict.results;
    }

    @Override
    protected final void onPostExecute(String[] result) {
        //hide progress bar after task is finished
        d3dict.getResults();
        activity.findViewById(R.id.ProgressBar).setVisibility(View.GONE);
        activity.findViewById(R.id.ButtonSearch).setVisibility(View.VISIBLE);
    }

    @Override
    protected final void onProgressUpdate(Void... result) {
        //dynamically generate result list and display them all
        d3dict.showResults(activity);
    }
}
