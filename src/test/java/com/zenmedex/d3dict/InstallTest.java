/*
 * Covers the first start without a dictionary: @Before mounts storage, sets the proxy and deletes
 * the database file, so building d3dict shows the install dialog. Each test presses one of the
 * dialog's buttons and follows one path: download then search, cancel during the download, a
 * refused connection, or declining. Each test checks the file on disk and, on the failure paths,
 * uses Host.assertButtonExits to check that the last dialog's button ends the process. One test
 * swaps the proxy for its own slow HttpServer.
 */
package com.zenmedex.d3dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InstallTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void firstStart() throws Exception {
        Host.mountAndConnect();
        Host.removeDictionary();
    }

    private AlertDialog installDialog() {
        // This fails early, by title, if the latest alert is not the install prompt.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.db_install_title), shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void okDownloadsTheDictionaryAndSearchWorks() throws Exception {
        d3dict activity = Robolectric.buildActivity(d3dict.class).setup().get();
        installDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.finishTasks();

        assertTrue(Host.DATABASE.length() > 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress dialog
        // A pinyin search that opens 你好 shows the downloaded database is usable.
        Host.search(activity, "ni3 hao3");
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("results").startsWith("你好\t"));

        // With the dialog record cleared, a second start with the file present must show no dialog
        // at all.
        ShadowDialog.reset();
        Robolectric.buildActivity(d3dict.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancellingTheDownloadRemovesTheFileAndEnds() throws Exception {
        Robolectric.buildActivity(d3dict.class).setup();
        installDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only idle is called here, so the progress dialog is shown and can be pressed before the
        // task is waited for; its positive button is the cancel action.
        Host.idle();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        progress.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.finishTasks();

        AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.db_cancelled_title), shadowOf(cancelled).getTitle().toString());
        assertFalse(Host.DATABASE.exists());
        Host.assertButtonExits(cancelled, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void cancellingStopsTheDownloadThatIsStillComing() throws Exception {
        CountDownLatch cancelled = new CountDownLatch(1), rest = new CountDownLatch(1);
        // The handler declares 1 << 20 = 1048576 bytes but sends only 1024, waits for the cancel,
        // sends 1024 more and then holds back the rest until the test ends.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 1 << 20);
            try {
                exchange.getResponseBody().write(new byte[1024]);
                exchange.getResponseBody().flush();
                cancelled.await();
                exchange.getResponseBody().write(new byte[1024]);
                exchange.getResponseBody().flush();
                rest.await(); // the rest of the file comes only after the test
            } catch (InterruptedException e) {
            }
            exchange.close();
        });
        slow.start();
        System.setProperty("http.proxyPort", String.valueOf(slow.getAddress().getPort()));
        try {
            Robolectric.buildActivity(d3dict.class).setup();
            installDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Host.idle();
            ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Host.idle();
            cancelled.countDown();
            // finishTasks fails after 30 s if the task keeps waiting for the 1046528 bytes still
            // owed, so the task must stop once it is cancelled.
            Host.finishTasks(); // ends although the server still holds the rest of the file
        } finally {
            // These calls sit in finally so the handler thread and the server end even when an
            // assertion fails.
            rest.countDown();
            slow.stop(0);
        }
    }

    @Test
    public void failedDownloadShowsTheErrorAndEnds() throws Exception {
        Host.disconnect();
        Robolectric.buildActivity(d3dict.class).setup();
        installDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.finishTasks();

        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.db_dl_error), shadowOf(error).getTitle().toString());
        assertTrue(shadowOf(error).getMessage().toString().contains("Connection refused"));
        assertFalse(Host.DATABASE.exists());
        Host.assertButtonExits(error, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void decliningTheInstallDeletesTheFileAndEnds() throws Exception {
        Robolectric.buildActivity(d3dict.class).setup();
        installDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle();

        AlertDialog reinstall = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.db_reinstall), shadowOf(reinstall).getMessage().toString());
        // The file is made only after the dialog is shown, to check that the exit button deletes
        // whatever is there.
        Host.DATABASE.getParentFile().mkdirs();
        Host.DATABASE.createNewFile(); // a database file left from an earlier try
        Host.assertButtonExits(reinstall, AlertDialog.BUTTON_POSITIVE);
        // The blocked exit throws, so nothing after the exit call in the listener runs; the file
        // is gone only if the listener deletes it before exiting.
        assertFalse(Host.DATABASE.exists());
    }
}
