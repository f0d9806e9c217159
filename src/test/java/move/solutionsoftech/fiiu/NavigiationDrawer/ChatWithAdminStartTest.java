/*
 * Checks what the screen does on launch: its toolbar title, intro panel and up arrow, and the
 * no-internet dialog that shows while offline and closes on pause. launch is shared with the other
 * chat tests.
 */
package move.solutionsoftech.fiiu.NavigiationDrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import move.solutionsoftech.fiiu.R;

@RunWith(RobolectricTestRunner.class)
public class ChatWithAdminStartTest {

    /** The screen as the launcher starts it, from the manifest's MAIN/LAUNCHER entry. */
    static ActivityController<ChatWithAdmin> launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails unless the manifest's launcher entry names ChatWithAdmin, so every chat test
        // starts the screen the way the launcher would.
        assertEquals(ChatWithAdmin.class.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume and makes it visible before
        // returning.
        return Robolectric.buildActivity(ChatWithAdmin.class, intent).setup();
    }

    @Test
    public void opensWithTitleAndIntroPanelAndUpArrowCloses() {
        ChatWithAdmin activity = launch().get();
        Toolbar toolbar = activity.findViewById(R.id.tool_bar);
        assertEquals("Chat with Admin", toolbar.getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.midPanel).getVisibility());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noInternetDialogShowsOnStartAndPauseDismissesIt() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the launch look offline.
        shadowOf(manager).setActiveNetworkInfo(null);

        ActivityController<ChatWithAdmin> controller = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        // Pausing must dismiss the dialog; in NetworkError a dismiss happens only through
        // cancelDailogBox, which showOrHide calls on a connected network.
        controller.pause();
        assertFalse(dialog.isShowing());
    }
}
