/*
 * Checks how the app starts: the package's launch intent resolves to d3dict, and with storage and
 * dictionary in place the search screen comes up idle with no dialog. Without an SD card, a
 * message dialog ends the process instead.
 */
package com.zenmedex.d3dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherStartsTheSearchScreen() throws Exception {
        Host.mountAndConnect();
        Host.installDictionary();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zenmedex.d3dict");
        assertEquals(d3dict.class.getName(), launch.getComponent().getClassName());

        d3dict activity = Robolectric.buildActivity(d3dict.class, launch).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ButtonSearch).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ProgressBar).getVisibility());
        // No dialog means that neither the install prompt nor the SD card message appeared.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutSdCardTheDialogEndsTheProcess() {
        // There is no mountAndConnect here; the storage state is set before the build because the
        // check runs at start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Robolectric.buildActivity(d3dict.class).setup();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You need an SD card to run this program", shadowOf(dialog).getMessage().toString());
        Host.assertButtonExits(dialog, AlertDialog.BUTTON_POSITIVE);
    }
}
