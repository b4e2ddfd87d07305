/*
 * Drives the details activity through Robolectric: open builds it from an Intent that carries one
 * tab-separated dictionary line (hanzi, numbered pinyin, slash-separated meanings) under "results"
 * plus a "tones" flag, and each test then reads views by id or clicks a button. The @Before step
 * mounts external storage and routes HTTP to the StubServer, which the save and sound buttons
 * need. For sound, ShadowMediaPlayer hooks record what the player is handed and keep its shadow,
 * and Host.finishTasks waits for the background fetch before the checks.
 */
package com.zenmedex.d3dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    /**
     * The sound test expects the fetched speech to be stored here; the file holds the server's
     * bytes as sent, so the test finds WAV data despite the .mp3 name.
     */
    private static final File SPEECH = new File("/data/data/com.zenmedex.d3dict/temp.mp3");

    @Before
    public void host() throws Exception {
        // This also puts the proxy port back, because soundWithoutTheServerShowsTheError points it
        // at a closed port.
        Host.mountAndConnect();
    }

    /** details as a search or a row tap opens it. */
    private static details open(String entry, boolean tones) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), details.class);
        in.putExtra("tones", tones);
        in.putExtra("results", entry);
        return Robolectric.buildActivity(details.class, in).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheEntryWithItsClassifierAndTheAdArea() {
        // The "/" splits the meanings: "CL:本[ben3]" goes to the classifier view as "本 ben3", the
        // rest is listed under "Meaning" with a "- " prefix, and shu1 becomes shū.
        details activity = open("书\tshu1\tBuch (S)/CL:本[ben3]", true);

        assertEquals("书", text(activity, R.id.hanzi));
        assertEquals("shū", text(activity, R.id.pinyin));
        assertEquals("Meaning\n- Buch (S)", text(activity, R.id.meaning).trim());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.classifier).getVisibility());
        assertEquals("Classifier\n本 ben3", text(activity, R.id.classifier).trim());
        LinearLayout ad = activity.findViewById(R.id.ad);
        // The ad area's first child is the AdView built for the banner.
        assertTrue(ad.getChildAt(0) instanceof AdView);
    }

    @Test
    public void longClassifierIsFoldedIntoTheMeaningAndExamplesGetAHeading() {
        // Text after the classifier's bracket hides the classifier view and appends the whole
        // classifier to the meaning under its own heading.
        details activity = open("马路\tma3 lu4\tLandstraße (S)/CL:条[tiao2] für Straßen und Flüsse", true);
        assertEquals(View.GONE, activity.findViewById(R.id.classifier).getVisibility());
        assertTrue(text(activity, R.id.meaning).endsWith("Classifier\n条 tiao2 für Straßen und Flüsse"));

        // The "Bsp.:" marker is replaced by an "Example" heading, and with no "CL:" part the
        // classifier view stays hidden.
        activity = open("好\thao3\tgut (Adj)/schön (Adj)/Bsp.: 好人 guter Mensch", true);
        assertTrue(text(activity, R.id.meaning).endsWith("Example\n好人 guter Mensch"));
        assertFalse(text(activity, R.id.meaning).contains("Bsp.:"));
        assertEquals(View.GONE, activity.findViewById(R.id.classifier).getVisibility());
    }

    @Test
    public void pinyinGetsToneMarksOnlyWithTonesOn() {
        // The tone digit becomes a mark on a vowel (hao3 gives hǎo, zhong1 gives zhōng), "u:"
        // becomes ü (nu:3 gives nǚ), and tone 5 loses its digit with no mark; with tones off the
        // digits stay.
        assertEquals("nǐ hǎo", text(open("你好\tni3 hao3\tHallo", true), R.id.pinyin));
        assertEquals("ni3 hao3", text(open("你好\tni3 hao3\tHallo", false), R.id.pinyin));
        assertEquals("nǚ", text(open("女\tnu:3\tFrau (S)", true), R.id.pinyin));
        assertEquals("wǒ men", text(open("我们\two3 men5\twir", true), R.id.pinyin));
        assertEquals("zhōng wén", text(open("中文\tzhong1 wen2\tChinesisch", true), R.id.pinyin));
    }

    @Test
    public void saveAppendsTheLineToTheVocabularyFile() throws Exception {
        String entry = "书\tshu1\tBuch (S)/CL:本[ben3]";
        details activity = open(entry, true);
        // Two clicks give two identical lines, so save appends and does not skip duplicates.
        activity.findViewById(R.id.ButtonSave).performClick();
        activity.findViewById(R.id.ButtonSave).performClick();

        File vocab = new File(Environment.getExternalStorageDirectory(), "vocabD3.txt");
        assertEquals(List.of(entry, entry), Files.readAllLines(vocab.toPath()));
        assertEquals("书 saved to " + vocab.getAbsolutePath(), ShadowToast.getTextOfLatestToast());

        // The file is deleted first, so exists() being false shows that nothing was written with
        // the card removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        vocab.delete();
        activity.findViewById(R.id.ButtonSave).performClick();
        assertEquals("No SD Card mounted", ShadowToast.getTextOfLatestToast());
        assertFalse(vocab.exists());
    }

    @Test
    public void backFinishesWithResultOk() {
        details activity = open("书\tshu1\tBuch (S)", true);
        activity.findViewById(R.id.ButtonBack).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void soundFetchesSpeechAndPlaysIt() throws Exception {
        SPEECH.delete();
        // The provider sees the DataSource handed to the player and gives it a 1000 ms duration,
        // so playback can finish; the create listener keeps the player's shadow.
        DataSource[] played = new DataSource[1];
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played[0] = source;
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = shadow);
        details activity = open("你好\tni3 hao3\tHallo", true);
        activity.findViewById(R.id.ButtonSound).performClick();
        // This waits for the background fetch and runs its main-thread follow-up, after which the
        // player must already have the file.
        Host.finishTasks();

        byte[] audio = Files.readAllBytes(SPEECH.toPath());
        assertEquals("RIFF", new String(audio, 0, 4, "US-ASCII")); // espeak-ng's WAV for 你好
        assertTrue(audio.length > 1000);
        assertNotNull(played[0]); // MediaPlayer was handed the file
        assertNull(ShadowToast.getLatestToast());
        // One second of main-looper time passes the 1000 ms duration, so completion fires; END
        // means the player was released.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState()); // released once played
    }

    @Test
    public void soundWithoutTheServerShowsTheError() throws Exception {
        // Nothing listens on the proxy port now, so the fetch fails and its "Connection refused"
        // message reaches the toast.
        Host.disconnect();
        details activity = open("你好\tni3 hao3\tHallo", true);
        activity.findViewById(R.id.ButtonSound).performClick();
        Host.finishTasks();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Connection refused"));
    }
}
