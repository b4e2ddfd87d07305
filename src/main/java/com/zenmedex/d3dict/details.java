/*
 * Details screen for one dictionary entry, started with a "results" extra holding a tab-separated
 * row and a "tones" flag. It shows the characters, the pinyin (with tone digits turned into marks
 * when the flag is set) and the meaning as HTML, with bulleted senses, greyed parentheses and an
 * example heading. A classifier box appears when a short classifier is found. It also adds a
 * banner ad and wires the save, back and speak buttons.
 */
package com.zenmedex.d3dict;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class details extends Activity {
	static String hanzi;

	// Appends the text to the end of the file.
	static void appendToFile(File file, String text) throws IOException {
		// FileWriter is opened in append mode, and the writer is closed in finally even when the
		// write throws.
		BufferedWriter writer = new BufferedWriter(new FileWriter(file, true));
		try {
			writer.write(text);
		} finally {
			writer.close();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expandedview);
		Bundle extras = getIntent().getExtras();

		// The row needs at least three tab-separated fields; a missing "results" extra or a
		// shorter row throws here or below.
		String result = extras.getString("results");
		boolean showTones = extras.getBoolean("tones");
		String[] splitResults = result.split("\t");
		hanzi = splitResults[0];
		String pinyin = splitResults[1];

		// Replacements run from the longer finals down to single vowels, then vowel pairs move the
		// mark onto the first vowel. For "hao3", "o3" gives "haǒ", then "aǒ" becomes "ǎo", giving
		// "hǎo"; "ni3" becomes "nǐ".
		if (showTones) {
			pinyin = pinyin.replace("ang1", "āng").replace("ang2", "áng")
					.replace("ang3", "ǎng").replace("ang4", "àng");
			pinyin = pinyin.replace("eng1", "ēng").replace("eng2", "éng")
					.replace("eng3", "ěng").replace("eng4", "èng");
			pinyin = pinyin.replace("ing1", "īng").replace("ing2", "íng")
					.replace("ing3", "ǐng").replace("ing4", "ìng");
			pinyin = pinyin.replace("ong1", "ōng").replace("ong2", "óng")
					.replace("ong3", "ǒng").replace("ong4", "òng");
			pinyin = pinyin.replace("an1", "ān").replace("an2", "án")
					.replace("an3", "ǎn").replace("an4", "àn");
			pinyin = pinyin.replace("en1", "ēn").replace("en2", "én")
					.replace("en3", "ěn").replace("en4", "èn");
			pinyin = pinyin.replace("in1", "īn").replace("in2", "ín")
					.replace("in3", "ǐn").replace("in4", "ìn");
			pinyin = pinyin.replace("un1", "ūn").replace("un2", "ún")
					.replace("un3", "ǔn").replace("un4", "ùn");
			pinyin = pinyin.replace("er2", "ér").replace("er3", "ěr")
					.replace("er4", "èr");

			pinyin = pinyin.replace("a1", "ā").replace("a2", "á")
					.replace("a3", "ǎ").replace("a4", "à");
			pinyin = pinyin.replace("e1", "ē").replace("e2", "é")
					.replace("e3", "ě").replace("e4", "è");
			pinyin = pinyin.replace("i1", "ī").replace("i2", "í")
					.replace("i3", "ǐ").replace("i4", "ì");
			pinyin = pinyin.replace("o1", "ō").replace("o2", "ó")
					.replace("o3", "ǒ").replace("o4", "ò");
			pinyin = pinyin.replace("u1", "ū").replace("u2", "ú")
					.replace("u3", "ǔ").replace("u4", "ù");
			pinyin = pinyin.replace("u:1", "ǖ").replace("u:2", "ǘ")
					.replace("u:3", "ǚ").replace("u:4", "ǜ");

			pinyin = pinyin.replace("aō", "āo").replace("aó", "áo")
					.replace("aǒ", "ǎo").replace("aò", "ào");
			pinyin = pinyin.replace("oū", "ōu").replace("oú", "óu")
					.replace("oǔ", "ǒu").replace("où", "òu");
			pinyin = pinyin.replace("aī", "āi").replace("aí", "ái")
					.replace("aǐ", "ǎi").replace("aì", "ài");
			pinyin = pinyin.replace("eī", "ēi").replace("eí", "éi")
					.replace("eǐ", "ěi").replace("eì", "èi");
			// The neutral-tone digit 5 is dropped, leaving that syllable unmarked.
			pinyin = pinyin.replace("5", "");

		}

		String meaning = splitResults[2];
		TextView hanziview = (TextView) findViewById(R.id.hanzi);
		TextView pinyinview = (TextView) findViewById(R.id.pinyin);
		TextView meaningview = (TextView) findViewById(R.id.meaning);
		TextView classifierview = (TextView) findViewById(R.id.classifier);

		String classifier = "";

		// Text after the first "CL:" is the classifier and text before it stays the meaning.
		// Commas then become line breaks, '[' becomes a space and ']' is removed.
		if (meaning.contains("CL:")) // found classifier
		{
			String classifier_string = meaning.split("CL:")[1];

			meaning = meaning.split("CL:")[0];

			classifier_string = classifier_string.replace(",", "<br>")
					.replace("[", " ").replace("]", "");

			// first part is shown as classifier, last part is added to the meaning
			if (classifier_string.contains("/")) {
				// With several slash parts, the first is kept as the classifier and only the last
				// is appended, greyed, to the meaning; any middle parts are dropped.
				String[] split_classifier = classifier_string.split("/");
				String last_cl = split_classifier[split_classifier.length - 1];
				meaning += "<br><br><font color=\"#6D6D6D\">" + last_cl;
				classifier = "<b>" + getString(R.string.classifier) + "</b>"
						+ "<br>" + split_classifier[0];
			} else {
				classifier = "<b>" + getString(R.string.classifier) + "</b>"
						+ "<br>" + classifier_string;
			}

			// Index 1 is the first classifier line after the heading. If it is over 10 characters,
			// the whole classifier moves under the meaning and the box stays hidden.
			if (classifier.split("<br>")[1].length() > 10) {

				Log.v("c3Details", "classifier length 1 is "
						+ classifier.split("<br>")[1].length());
				meaning += "<br><br>" + classifier;
				classifier = "";

			}

		}

		Log.v("c3Details", classifier);
		// Each '/' starts a new bulleted meaning line (but not the '/' of a folded classifier's
		// closing tag), and parenthesised text is greyed.
		meaning = meaning.replaceAll("(?<!<)/", "<br>- ")
				.replace("(", "<font color=\"#6D6D6D\">(")
				.replace(")", ")</font>");

		// A definition "/hello/hi/" has by now become "<br>- hello<br>- hi<br>- ", which leaves
		// the trailing "- " handled below.
		meaning = "<br><font color=\"#6D6D6D\"><b>"
				+ getString(R.string.meaning) + "</b>" + "<br></font>- "
				+ meaning;

		// replace Bsp.: with an example heading
		meaning = meaning.replace(
				"Bsp.:",
				"<br><font color=\"#6D6D6D\"><b>"
						+ getString(R.string.example) + "</b><br></font>");

		// The prepended heading makes meaning at least two characters long, so this substring
		// stays in range; a trailing "- " left by a final slash is cut.
		String trim = meaning.substring(meaning.length() - 2, meaning.length());

		if (trim.contains("- ")) {
			meaning = meaning.substring(0, meaning.length() - 2);
		} else {
			// edge case for a single meaning starting with Bsp
			meaning = meaning.replace("<br>- <br>", "");
		}

		hanziview.setText(hanzi);
		pinyinview.setText(pinyin);
		meaningview.setText(Html.fromHtml(meaning));
		
		classifierview.setVisibility(View.GONE);
		// The classifier box stays hidden unless a short classifier was kept above.
		if (classifier != "") {
		
		classifierview.setText(Html.fromHtml(classifier));
		classifierview.setVisibility(View.VISIBLE);
		}

		// Create the adView
		com.google.ads.AdView adView = new com.google.ads.AdView(this, com.google.ads.AdSize.BANNER,
				"YOUR_AD_UNIT_ID");

		LinearLayout layout = (LinearLayout) findViewById(R.id.ad);

		// Add the adView to it
		layout.addView(adView);

		// Initiate a generic request to load it with an ad
		adView.loadAd(new com.google.ads.AdRequest());

		View.OnClickListener savelistener = new SaveVocabListener(this, result);

		Button savebutton = (Button) findViewById(R.id.ButtonSave);
		savebutton.setOnClickListener(savelistener);

		View.OnClickListener finishbutton = new FinishListener(this);
		Button exitbutton = (Button) findViewById(R.id.ButtonBack);
		exitbutton.setOnClickListener(finishbutton);

		View.OnClickListener speaklistener = new SpeakClickListener(this);
		Button speakButton = (Button) findViewById(R.id.ButtonSound);
		speakButton.setOnClickListener(speaklistener);
	}
}
