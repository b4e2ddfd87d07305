/*
 * Exercises the options menu of d3dict with the dictionary installed. select finds an item by its
 * title string and calls onOptionsItemSelected directly. Settings show up as static fields of
 * d3dict and in default SharedPreferences, and the tests overwrite a static field and rebuild the
 * activity to check that a new start reads the saved value back.
 */
package com.zenmedex.d3dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private d3dict activity;

    @Before
    public void start() throws Exception {
        Host.mountAndConnect();
        Host.installDictionary();
        activity = Robolectric.buildActivity(d3dict.class).setup().get();
    }

    /**
     * Matching by title keeps the tests independent of item order, and a missing title fails with
     * an AssertionError.
     */
    private void select(int title) {
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle().toString().equals(activity.getString(title))) {
                activity.onOptionsItemSelected(item);
                return;
            }
        }
        throw new AssertionError("no menu item " + activity.getString(title));
    }

    @Test
    public void searchTypeSwitchesToTraditionalAndStaysAfterARestart() throws Exception {
        select(R.string.search_type);
        // A fresh start is Simplified, so one selection toggles the type to Traditional.
        assertEquals("Traditional", d3dict.hanziType);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(" Traditional "));

        // Resetting the static and restarting shows that the value comes back from storage, not
        // from memory.
        d3dict.hanziType = "Simplified";
        activity = Robolectric.buildActivity(d3dict.class).setup().get();
        assertEquals("Traditional", d3dict.hanziType);
        // In Traditional mode, 書 finds its entry; in SearchTest, with Simplified, it finds none.
        Host.search(activity, "書");
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("results").startsWith("書\tshu1\t"));

        select(R.string.search_type);
        assertEquals("Simplified", d3dict.hanziType);
    }

    @Test
    public void optionsDialogSavesBothFlags() {
        select(R.string.options);
        Dialog dialog = ShadowDialog.getLatestDialog();
        CheckBox colours = dialog.findViewById(R.id.checkboxColours);
        CheckBox tones = dialog.findViewById(R.id.checkboxTones);
        assertTrue(colours.isChecked());
        assertTrue(tones.isChecked());

        colours.setChecked(false);
        dialog.findViewById(R.id.buttonOK).performClick();
        assertEquals(activity.getString(R.string.options_saved), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertFalse(d3dict.showColours);
        assertTrue(d3dict.showTones);

        d3dict.showColours = true;
        activity = Robolectric.buildActivity(d3dict.class).setup().get();
        assertFalse(d3dict.showColours);
        // The tones flag is stored under the key "tones"; the default of false means that true can
        // only come from the saved value.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("tones", false));

        select(R.string.options);
        assertFalse(((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.checkboxColours)).isChecked());
    }

    @Test
    public void aboutShowsTheVersionWithClickableLinks() {
        select(R.string.about);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("d3Dict  1.0\n" + activity.getString(R.string.about_info), message.getText().toString());
        // LinkMovementMethod makes the message's single URLSpan respond to taps.
        assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
        Spanned text = (Spanned) message.getText();
        assertEquals(1, text.getSpans(0, text.length(), URLSpan.class).length);
    }

    @Test
    public void rateOpensTheStorePage() {
        Menu menu = shadowOf(activity).getOptionsMenu();
        // The item is picked by position, not title, so this depends on rate being the fourth menu
        // item.
        activity.onOptionsItemSelected(menu.getItem(3));
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.zenmedex.d3dict"), rate.getData());
    }

    @Test
    public void exitFinishesTheActivity() {
        select(R.string.exit);
        assertTrue(activity.isFinishing());
    }
}
