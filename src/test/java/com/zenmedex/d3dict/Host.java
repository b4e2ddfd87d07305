/*
 * Sets up the phone's surroundings for the tests: shadowed external storage, a StubServer reached
 * through the JVM's HTTP proxy properties, and the dictionary file copied to where the app expects
 * it. The server is a static that the first mountAndConnect creates and that is kept for the JVM,
 * so installDictionary works only after that call. finishTasks and search drive the main looper
 * and the AsyncTask serial executor, so results are in place when they return.
 */
package com.zenmedex.d3dict;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/** The test host: the phone's SD card and network, as d3dict finds them on a phone. */
final class Host {
    /**
     * The path is built by string concatenation, so it depends on databaseDir ending with a
     * separator.
     */
    static final File DATABASE = new File(DictionaryDatabase.databaseDir + "handedict_v2.db");
    private static StubServer server;

    /** External storage mounted, the stand-in server reached through the JVM's proxy setting. */
    static void mountAndConnect() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if (server == null) {
            server = new StubServer(0, new File("stubs/handedict.sql"));
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // the app's data folder, which a phone makes when it installs the app
        new File("/data/data/com.zenmedex.d3dict").mkdirs();
    }

    /** A port that nothing answers on. */
    static void disconnect() throws IOException {
        // The socket is bound and then closed at the end of the block, which leaves a port that
        // refuses connections.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    static void installDictionary() throws IOException {
        DATABASE.getParentFile().mkdirs();
        Files.copy(server.database().toPath(), DATABASE.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    static void removeDictionary() {
        DATABASE.delete();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets every AsyncTask finish, failing if one still runs after 30 s, and runs what they post to the main thread. */
    static void finishTasks() throws InterruptedException {
        // The first idle runs main-thread work that may start tasks.
        idle();
        CountDownLatch drained = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in order, so this marker runs only after
        // every task queued before it; tasks on any other executor are not waited for.
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        assertTrue("an AsyncTask is still running", drained.await(30, TimeUnit.SECONDS));
        // The second idle runs what the finished tasks posted back, such as onPostExecute.
        idle();
    }

    /** Types the word into the search field and presses the search button, as a user does. */
    static void search(d3dict activity, String word) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.EditTextSF)).setText(word);
        activity.findViewById(R.id.ButtonSearch).performClick();
        finishTasks();
    }

    /** Presses the dialog's button and checks that the listener ends the process. */
    @SuppressWarnings("removal")
    static void assertButtonExits(AlertDialog dialog, int button) {
        SecurityManager old = System.getSecurityManager();
        // checkPermission allows everything, including the restore of the old manager in finally,
        // while checkExit turns System.exit into a SecurityException.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.getButton(button).performClick();
            // The dialog's listener runs from a posted message, so the blocked exit surfaces while
            // the looper idles.
            assertThrows(SecurityException.class, Host::idle);
        } finally {
            System.setSecurityManager(old);
        }
    }
}
