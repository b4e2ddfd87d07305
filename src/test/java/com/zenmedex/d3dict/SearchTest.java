/*
 * Runs searches on the d3dict screen against the dictionary built from stubs/handedict.sql, so
 * counts and rows depend on that data. Host.search types into EditTextSF, clicks search and waits
 * for the background query. A single hit opens details at once, which openedEntry reads, while
 * several hits fill the ListView, whose rows are built fresh from the adapter and read by view id.
 * Colour checks compare the ForegroundColorSpan on each hanzi character with the tone colours
 * below.
 */
package com.zenmedex.d3dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * These are the tone colours the rows show: tone 1 RED, 2 ORANGE, 3 GREEN, 4 BLUE, 5 GREY, so
     * 中文 zhong1 wen2 gives RED then ORANGE. All are opaque, matching the alpha that Color.rgb
     * sets.
     */
    private static final int RED = 0xFFFF0000, ORANGE = Color.rgb(255, 182, 0), GREEN = Color.rgb(0, 146, 0),
            BLUE = 0xFF0000FF, GREY = 0xFF888888;
    private d3dict activity;
    private ListView list;

    @Before
    public void start() throws Exception {
        Host.mountAndConnect();
        Host.installDictionary();
        activity = Robolectric.buildActivity(d3dict.class).setup().get();
        list = activity.findViewById(R.id.list);
    }

    private void search(String word) throws InterruptedException {
        Host.search(activity, word);
    }

    private View row(int position) {
        // Passing no view to reuse asks for a new row, so any position can be read, on screen or
        // not.
        return list.getAdapter().getView(position, null, list);
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private String openedEntry() {
        // Each call takes the next started activity off Robolectric's queue, so one call matches
        // one search.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(details.class.getName(), opened.getComponent().getClassName());
        return opened.getStringExtra("results");
    }

    /** The colour of each character of a row's hanzi: its span's, or the view's own for the first. */
    private int[] colours(int position) {
        TextView hanzi = row(position).findViewById(R.id.HanziView);
        CharSequence text = hanzi.getText();
        int[] colours = new int[text.length()];
        for (int i = 0; i < text.length(); i++) {
            // Plain text, as with colours off, has no spans, so the view's own colour is used.
            ForegroundColorSpan[] spans = text instanceof Spanned
                    ? ((Spanned) text).getSpans(i, i + 1, ForegroundColorSpan.class) : new ForegroundColorSpan[0];
            colours[i] = spans.length > 0 ? spans[0].getForegroundColor() : hanzi.getCurrentTextColor();
        }
        return colours;
    }

    @Test
    public void pinyinWithTonesOpensTheExactEntry() throws Exception {
        search("ni3 hao3");
        assertTrue(openedEntry().startsWith("你好\tni3 hao3\t"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ButtonSearch).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ProgressBar).getVisibility());
    }

    @Test
    public void pinyinWithoutTonesMatchesEachSyllableAndFetchesPastTen() throws Exception {
        search("ni hao");
        assertTrue(openedEntry().startsWith("你好\t"));

        search("shi "); // a space makes it pinyin
        // Twelve rows, all shi with some tone, show that the results are not cut off at ten.
        assertEquals(12, list.getAdapter().getCount());
        for (int i = 0; i < 12; i++) {
            assertTrue(text(i, R.id.PinyinView).matches("shi[1-5]"));
        }
    }

    @Test
    public void pinyinNotFoundAfterAFailedHanziSearchOnlyWhenItFails() throws Exception {
        // With no entry for the phrase, one row per character is listed in order, so 们 is second.
        search("你们好"); // no entry: the characters' entries instead
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("们", text(1, R.id.HanziView));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.not_found) + " 你们好 "));

        // After the reset, a successful search must show no toast, so the not-found message
        // appears only on failure.
        ShadowToast.reset();
        search("ni3 hao3");
        assertNull(ShadowToast.getLatestToast());

        search("qqq1");
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(activity.getString(R.string.not_found_four)));
    }

    @Test
    public void hanziSearchUsesTheSearchTypesColumn() throws Exception {
        search("书");
        assertEquals("书\tshu1\tBuch (S)/CL:本[ben3]", openedEntry());

        // 書 matches only in a Traditional search, so with Simplified there are no rows and the
        // toast names the type.
        search("書"); // a Traditional form, while the search type is Simplified
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(" Simplified "));
    }

    @Test
    public void germanWordFromEnterKeyIsSortedByLengthAndBold() throws Exception {
        EditText field = activity.findViewById(R.id.EditTextSF);
        field.setText("Woerterbuch"); // "oe" is read as "ö"
        // Enter in the field starts the search as the button does; Host.search is not used, so the
        // wait is called here.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Host.finishTasks();

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("词典", text(0, R.id.HanziView));
        assertEquals("字典", text(1, R.id.HanziView));
        assertEquals("Wörterbuch", bold(0));

        search("(Adj)"); // brackets are bolded as typed, not read as a pattern
        assertEquals("(Adj)", bold(0));
    }

    private String bold(int position) {
        Spanned definition = (Spanned) ((TextView) row(position).findViewById(R.id.DefnView)).getText();
        // This takes the first StyleSpan; with none, the array index throws.
        StyleSpan bold = definition.getSpans(0, definition.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        return definition.subSequence(definition.getSpanStart(bold), definition.getSpanEnd(bold)).toString();
    }

    @Test
    public void germanWordWithSsAlsoFindsEszett() throws Exception {
        search("Strasse");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("街", text(0, R.id.HanziView));
        // searchFailed stays false although the typed spelling differs from Straße.
        assertFalse(activity.searchFailed);
    }

    @Test
    public void rowsColourEachCharacterByItsTone() throws Exception {
        search("Woerterbuch"); // 词典 ci2 dian3, 字典 zi4 dian3
        // Row 0 is 词 ci2 ORANGE and 典 dian3 GREEN; in row 1, 字 zi4 is BLUE.
        assertEquals("[" + ORANGE + ", " + GREEN + "]", java.util.Arrays.toString(colours(0)));
        assertEquals("[" + BLUE + ", " + GREEN + "]", java.util.Arrays.toString(colours(1)));
        // The "/" between meanings is shown as "・", while the comma inside the classifier is kept.
        assertEquals("Wörterbuch (S)・CL:本[ben3],部[bu4]", text(0, R.id.DefnView));

        search("Chinesisch"); // 中文 zhong1 wen2
        assertEquals("[" + RED + ", " + ORANGE + "]", java.util.Arrays.toString(colours(0)));

        search("你们好"); // one-character words: 你 ni3, 们 men5, 好 hao3
        assertEquals("你", text(0, R.id.HanziView));
        assertEquals(GREEN, colours(0)[0]);
        // Row 1 is 们, whose neutral tone 5 gives GREY.
        assertEquals(GREY, colours(1)[0]);
    }

    @Test
    public void rowsArePlainWithColoursOffAndBarsBecomeDots() throws Exception {
        // The flag is static, so it is set before the search builds the rows.
        d3dict.showColours = false;
        search("Fuss"); // 脚 "Fuß (S)|Bein (S)"
        TextView hanzi = row(0).findViewById(R.id.HanziView);
        assertEquals("脚", hanzi.getText().toString());
        assertFalse(hanzi.getText() instanceof Spanned);
        assertEquals("Fuß (S)・Bein (S)", text(0, R.id.DefnView));
    }

    @Test
    public void clearEmptiesTheFieldAndShowsTheKeyboard() throws Exception {
        EditText field = activity.findViewById(R.id.EditTextSF);
        field.setText("ni hao");
        // The button is hidden and the progress bar shown first, so clear can be seen restoring
        // both.
        activity.findViewById(R.id.ButtonSearch).setVisibility(View.GONE);
        activity.findViewById(R.id.ProgressBar).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.ButtonClear).performClick();

        assertEquals("", field.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ButtonSearch).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ProgressBar).getVisibility());
        ShadowInputMethodManager keyboard = shadowOf(activity.getSystemService(android.view.inputmethod.InputMethodManager.class));
        assertTrue(keyboard.isSoftInputVisible());
    }

    @Test
    public void tappingARowOpensItsEntry() throws Exception {
        search("shi "); // a space makes it pinyin
        list.performItemClick(row(3), 3, 3);
        String entry = openedEntry();
        // d3dict.results holds the raw lines behind the rows, and a tap passes on the one at the
        // row's position.
        assertEquals(d3dict.results[3], entry);
        assertTrue(entry.startsWith(text(3, R.id.HanziView) + "\t"));
    }
}
