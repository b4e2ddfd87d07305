/*
 * Main search activity, also holding the app's shared static state. onCreate checks for external
 * storage, installs the database, restores saved options and wires the search button, enter key,
 * clear button and result list. showResults splits the tab-separated rows in results into the
 * parallel arrays ResultAdapter draws, and opens details directly for a single pinyin or character
 * match. The options menu switches the character set, shows the options and about dialogs, opens
 * the store page or finishes the activity.
 */
package com.zenmedex.d3dict;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

public class d3dict extends Activity {
	/* MAIN ACTIVITY FOR SEARCHING THE DATABASE and DISPLAYING RESULTS */

	SharedPreferences prefs;
	SharedPreferences.Editor prefs_editor;
	ListView resultlist;
	ResultAdapter ra;

	/**
	 * These static fields are read by the listeners, the adapter and the details launch without an
	 * activity reference, and they persist across activity instances in the same process.
	 */
	static String TAG = "d3main";
	/**
	 * Placeholder rows until a search fills results; hanziList and pinyinList start out as this
	 * same array.
	 */
	static String results[] = { "test", "test" };
	static boolean showColours = true;
	static boolean showTones = true;
	static String hanziType = "Simplified";
	static String searchType = "Pinyin";
	/**
	 * highlight holds the term ResultAdapter bolds in definition searches.
	 */
	static String highlight = "nothing";

	// Below static variables are used to provide values to the resultAdapter

	static String[] hanziList = results;
	static String[] definitionList = { "one", "two", "three", "four", "five",
			"six", "seven" };
	static String[] pinyinList = results;
	DictionaryDatabase database = new DictionaryDatabase(this);

	EmptyHolder empty = new EmptyHolder();
	/**
	 * searchFailed forces the not-found toast in showResults even when rows exist.
	 */
	boolean searchFailed = false;

	public static String setHighlight(String h) {
		highlight = h;
		return h;
	}

	// Splits the results into the lists shown by the adapter; a single
	// match opens its details directly.
	static void showResults(d3dict activity) {
		// Each row must hold at least three tab-separated fields: characters, pinyin and
		// definition. For "x\tni3 hao3\t/hello/" the three arrays get "x", "ni3 hao3" and
		// "/hello/" at that index; a row with fewer fields throws ArrayIndexOutOfBoundsException.
		String[] hanzi = new String[results.length];
		String[] pinyin = new String[results.length];
		String[] definitions = new String[results.length];
		for (int index = 0; index < results.length; index++) {
			hanzi[index] = results[index].split("\t")[0];
			pinyin[index] = results[index].split("\t")[1];
			definitions[index] = results[index].split("\t")[2];
		}
		// All three arrays are swapped in just before notifyDataSetChanged, so the adapter redraws
		// from lists of matching length.
		definitionList = definitions;
		pinyinList = pinyin;
		hanziList = hanzi;

		// The adapter is reattached when a single-match launch below has left a fresh
		// ResultAdapter on the list.
		if (activity.resultlist.getAdapter() != activity.ra) {
			activity.resultlist.setAdapter(activity.ra);
		}
		activity.ra.notifyDataSetChanged();

		// & binds tighter than |, so this reads (not a definition search and no rows) or
		// searchFailed. An empty definition search therefore shows no toast unless searchFailed is
		// set.
		if (searchType != "Definition" & results.length == 0 | activity.searchFailed) {
			String targetWord = ((EditText) activity.findViewById(R.id.EditTextSF))
					.getText().toString();
			Context c = activity.getApplicationContext();
			String message;
			if (searchType == "Pinyin") {
				message = activity.getString(R.string.not_found) + " " + targetWord
						+ activity.getString(R.string.not_found_two) + " " + searchType + " "
						+ activity.getString(R.string.not_found_three)
						+ activity.getString(R.string.not_found_four);
			} else {
				message = activity.getString(R.string.not_found) + " " + targetWord + " "
						+ activity.getString(R.string.not_found_two) + " " + searchType + " "
						+ activity.getString(R.string.not_found_three);
			}
			Toast.makeText(c, message, Toast.LENGTH_LONG).show();
		}

		// Exactly one row in a pinyin search, or in a search whose type equals the current
		// character set, skips the list and opens details for that row.
		if ((searchType == "Pinyin" & results.length == 1)
				| (searchType == hanziType & results.length == 1)) {
			// Swapping in a fresh ResultAdapter makes the next showResults call reattach ra.
			activity.resultlist.setAdapter(new ResultAdapter(activity));
			Intent in = new Intent(activity, details.class);
			Bundle b = new Bundle();
			b.putBoolean("tones", showTones);
			b.putString("results", results[0]);
			in.putExtras(b);
			activity.startActivity(in);
		}
	}

	public static String[] getResults() {
		return results;
	}

	// Returns the given array unchanged.
	public static String[] identityArray(String[] a) {
		return a;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Preferences are opened before super.onCreate, so prefs_editor is ready for the listeners
		// and menu handlers that commit through it.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs_editor = prefs.edit();
		super.onCreate(savedInstanceState);

		// Without mounted external storage, no layout is set. The dialog cannot be cancelled, and
		// its button ends the process through ExitClickListener.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Log.v(TAG, "no sd mounted");
			AlertDialog ad = new AlertDialog.Builder(this).create();
			ad.setTitle("d3Dict");
			ad.setIcon(R.drawable.icon);
			ad.setMessage("You need an SD card to run this program");
			ad.setButton("OK", new ExitClickListener(this));
			ad.setCancelable(false);
			ad.show();

		} else {

			try {

				// An install failure is turned into an Error, which propagates out of onCreate
				// instead of continuing without a database.
				database.checkInstall();
			} catch (IOException ioe) {
				Log.v(TAG, "IOException");
				throw new Error("unable to create db");
			}

			// READ SAVED OPTIONS
			showTones = prefs.getBoolean("tones", true);
			showColours = prefs.getBoolean("colours", true);
			hanziType = prefs.getString("hanziType", "Simplified");

			setContentView(R.layout.main); // SET THE MAIN SCREEN

			Button searchbutton = (Button) findViewById(R.id.ButtonSearch);
			ProgressBar progressbar = (ProgressBar) findViewById(R.id.ProgressBar);

			searchbutton.setVisibility(Button.VISIBLE);
			progressbar.setVisibility(ProgressBar.GONE);
			searchbutton.setOnClickListener(new SearchClickListener(this, progressbar, searchbutton));

			resultlist = (ListView) findViewById(R.id.list);
			resultlist.setOnItemClickListener(new ResultItemClickListener(this));

			ra = new ResultAdapter(this);

			/* OTHER BUTTONS ON MAIN SCREEN */
			View.OnClickListener clear_listener = new ClearButtonListener(this);
			Button cancelButton = (Button) findViewById(R.id.ButtonClear);
			cancelButton.setOnClickListener(clear_listener);			 
			
			TextView.OnEditorActionListener editorlistener = new SearchEditorListener(this);
			EditText targetWord = (EditText) findViewById(R.id.EditTextSF);
			targetWord.setOnEditorActionListener(editorlistener);

			database.close();
			database.reopen();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The items get no ids, so onOptionsItemSelected tells them apart by their title text.
		menu.add(getString(R.string.search_type));
		menu.add(getString(R.string.options));
		menu.add(getString(R.string.about));
		menu.add("Rate");
		menu.add(getString(R.string.exit));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Each branch is a separate if on the title, and every selection returns true as handled.
		if (getString(R.string.search_type).equals(item.getTitle())) {
			if ("Simplified".equals(hanziType)) {
				hanziType = "Traditional";
				prefs_editor.putString("hanziType", "Traditional");
				prefs_editor.commit();
			} else {
				hanziType = "Simplified";
				prefs_editor.putString("hanziType", "Simplified");
				prefs_editor.commit();
			}
			Context c = getApplicationContext();
			String message = getString(R.string.type) + " " + hanziType + " "
					+ getString(R.string.type_end);
			Toast.makeText(c, message, Toast.LENGTH_LONG).show();
		}
		if (getString(R.string.about).equals(item.getTitle())) {
			
			String versionName = null;
			try {
				versionName = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			String aboutMsg = "d3Dict  " + versionName + "\n"
					+ getString(R.string.about_info);

			SpannableString s = new SpannableString(aboutMsg);
			Linkify.addLinks(s, Linkify.ALL);

			AlertDialog ad = new AlertDialog.Builder(this).create();
			ad.setTitle("d3Dict");
			ad.setIcon(R.drawable.icon);
			ad.setMessage(s);
			ad.setButton("ok", (Message) null);
			ad.setCancelable(true);
			// The dialog's message view exists only once the dialog is shown, so the link movement
			// method is set after show to make the linkified text tappable.
			ad.show();
			((TextView) ad.findViewById(android.R.id.message))
					.setMovementMethod(LinkMovementMethod.getInstance());
		}

		if (item.getTitle() == "Rate") {
			Intent toRate = new Intent(Intent.ACTION_VIEW);
			toRate.setData(Uri
					.parse("https://play.google.com/store/apps/details?id=com.zenmedex.d3dict"));
			startActivity(toRate);
		}

		if (getString(R.string.options).equals(item.getTitle())) {
			// The checkboxes start from the current static flags; OptionsSaveListener later reads
			// them back from this same dialog.
			Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.options);
			dialog.setTitle(getString(R.string.options));

			CheckBox coloursCheckbox = (CheckBox) dialog
					.findViewById(R.id.checkboxColours);
			if (showColours) {
				coloursCheckbox.setChecked(true);
			} else {
				coloursCheckbox.setChecked(false);
			}
			
			CheckBox tonesCheckbox = (CheckBox) dialog
					.findViewById(R.id.checkboxTones);
			if (showTones) {
					tonesCheckbox.setChecked(true);
			} else {
				tonesCheckbox.setChecked(false);
			}
			
			dialog.show();

			Button optionsbutton = (Button) dialog.findViewById(R.id.buttonOK);

			View.OnClickListener saveoptions = new OptionsSaveListener(this, dialog);
			optionsbutton.setOnClickListener(saveoptions);

		}
		if (getString(R.string.exit).equals(item.getTitle())) {
			// Exit only finishes this activity, unlike the no-storage dialog, which ends the
			// process.
			finish();
		}

		return true;
	}

}
