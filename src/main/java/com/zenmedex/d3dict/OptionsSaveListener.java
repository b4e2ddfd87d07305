/*
 * Save handler for the options dialog. It reads the colour and tone checkboxes and copies each
 * state into the static flags on the main activity, which the result list and the details launch
 * read. It stores both under the preference keys "colours" and "tones", confirms with a toast and
 * closes the dialog.
 */
package com.zenmedex.d3dict;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

public final class OptionsSaveListener implements View.OnClickListener{
final d3dict activity;
	private Dialog dialog;

	public OptionsSaveListener(d3dict activity, Dialog d) {
		this.activity = activity;
		dialog = d;
	}

	public final void onClick(View v) {
		
		CheckBox coloursCheckbox = (CheckBox) dialog
				.findViewById(R.id.checkboxColours);
		CheckBox tonesCheckbox = (CheckBox) dialog
		.findViewById(R.id.checkboxTones);


		// Each flag is committed right after it is set, so the stored value already matches its
		// checkbox before the other key is written.
		if (coloursCheckbox.isChecked()) {
			d3dict.showColours = true;
			activity.prefs_editor.putBoolean("colours", true);
			activity.prefs_editor.commit();
		} else {
			d3dict.showColours = false;
			activity.prefs_editor.putBoolean("colours", false);
			activity.prefs_editor.commit();

		}
		
		if (tonesCheckbox.isChecked()) {
			d3dict.showTones = true;
			activity.prefs_editor.putBoolean("tones", true);
			activity.prefs_editor.commit();
		} else {
			d3dict.showTones = false;
			activity.prefs_editor.putBoolean("tones", false);
			activity.prefs_editor.commit();
		}

		Context c = activity.getApplicationContext();
		Toast.makeText(c, activity.getString(R.string.options_saved),
				Toast.LENGTH_LONG).show();
		dialog.dismiss();
	}
}
