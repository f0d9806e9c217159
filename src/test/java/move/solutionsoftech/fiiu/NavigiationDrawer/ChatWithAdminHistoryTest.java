/*
 * Checks how a history fetched from the server is drawn. Two messages are written straight to the
 * node and firstMessageSendOrNot is set. The screen is then opened with no cache, so its rows can
 * come only from the server. Each row's side, icon and ticks are then compared.
 */
package move.solutionsoftech.fiiu.NavigiationDrawer;

import static move.solutionsoftech.fiiu.NavigiationDrawer.ChatWithAdminChatTest.preferences;
import static move.solutionsoftech.fiiu.NavigiationDrawer.ChatWithAdminChatTest.row;
import static move.solutionsoftech.fiiu.NavigiationDrawer.ChatWithAdminChatTest.text;
import static move.solutionsoftech.fiiu.NavigiationDrawer.ChatWithAdminChatTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import move.solutionsoftech.fiiu.R;

/**
 * Opening the screen in a new process after the first send. Its own class, so that Surefire runs
 * it in a JVM of its own (reuseForks false), where Firebase has no context yet.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatWithAdminHistoryTest {
    private FirebaseServer server;

    @Before
    public void startServer() throws Exception {
        server = new FirebaseServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void historyFromServerShowsEachSideWithItsIconAndTicks() throws Exception {
        // Keys "a" and "b" put the user's message before the admin's, the order in which the rows
        // are checked.
        server.rest("PUT", "fiiuChatMessage/PRI1", "{"
                + "\"a\":{\"message\":\"Hi\",\"time\":\"10:00\",\"date\":\"01-Dec-2026\",\"whoSend\":\"PRI1\",\"seen\":\"false\"},"
                + "\"b\":{\"message\":\"Hello\",\"time\":\"10:05\",\"date\":\"01-Dec-2026\",\"whoSend\":\"Admin\",\"seen\":\"true\"}}");
        // preferences(server) also points mixData and myRefer at this server.
        preferences(server).edit().putBoolean("firstMessageSendOrNot", true).commit();
        ChatWithAdmin activity = ChatWithAdminStartTest.launch().get();
        RecyclerView list = activity.findViewById(R.id.chatRecylerView);
        // Waits until the second row is laid out, which means both messages arrived.
        waitFor(() -> list.getAdapter() != null && row(list, 1) != null);

        assertEquals(View.GONE, activity.findViewById(R.id.midPanel).getVisibility());
        View mine = row(list, 0);
        View admin = row(list, 1);
        assertEquals("Hi", text(mine, R.id.messageText));
        assertEquals("10:00", text(mine, R.id.timeText));
        // Masking keeps only the horizontal part: the user's own message sits left and the admin's
        // right.
        assertEquals(Gravity.LEFT, ((RelativeLayout) mine.findViewById(R.id.messageLayout)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(Gravity.RIGHT, ((RelativeLayout) admin.findViewById(R.id.messageLayout)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        // Own messages carry the userchat12 icon, and the admin's carry the round launcher icon.
        assertEquals(R.drawable.userchat12, shadowOf(((ImageView) mine.findViewById(R.id.userImage)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.ic_launcher_round, shadowOf(((ImageView) admin.findViewById(R.id.userImage)).getDrawable()).getCreatedFromResId());
        // The user's unseen message shows only the sent tick; the admin's seen one shows only the
        // seen tick.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.sendTick).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.seenTick).getVisibility());
        assertEquals(View.GONE, admin.findViewById(R.id.sendTick).getVisibility());
        assertEquals(View.VISIBLE, admin.findViewById(R.id.seenTick).getVisibility());
    }

}
