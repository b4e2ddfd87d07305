/*
 * Opens the details screen for a tapped result row. It passes the current tone setting and the
 * full tab-separated row from the main activity's results array at the tapped index.
 */
package com.zenmedex.d3dict;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

final class ResultItemClickListener
implements AdapterView.OnItemClickListener {
	final d3dict activity;
    ResultItemClickListener(d3dict activity) {
            this.activity = activity;
    }

@Override
public final void onItemClick(AdapterView parent, View view, int index, long id) {

Intent in = new Intent(view.getContext(),
                details.class);

Bundle b = new Bundle();

b.putBoolean("tones", d3dict.showTones);
b.putString("results", d3dict.getResults()[index]);
in.putExtras(b);
this.activity.startActivity(in);

 }
}
