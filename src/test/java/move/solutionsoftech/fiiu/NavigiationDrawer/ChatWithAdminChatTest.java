/*
 * Drives the ChatWithAdmin screen against a local firebase-server started fresh for each test.
 * Preferences point the screen at that server through mixData and at the chat node
 * fiiuChatMessage/PRI1 through myRefer. The tests then send through the screen's field and button
 * and read the node back over REST, or seed a Gson cache under MyObject to test the list without
 * the server. The static helpers here are shared with the other chat tests, which import them.
 */
package move.solutionsoftech.fiiu.NavigiationDrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import move.solutionsoftech.fiiu.R;

/** The chat against the Firebase server replacement in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class ChatWithAdminChatTest {
    private FirebaseServer server;
    private SharedPreferences preferences;

    @Before
    public void startServer() throws Exception {
        server = new FirebaseServer();
        preferences = preferences(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * mixData carries the server URL and myRefer the user's code, which names the chat node;
     * setting mixData to "false" cuts the screen off from the server. It is static so
     * ChatWithAdminHistoryTest can give its own server the same setup.
     */
    static SharedPreferences preferences(FirebaseServer server) {
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("FiiuAllValues", Context.MODE_PRIVATE);
        preferences.edit().putString("mixData", server.url).putString("myRefer", "PRI1").commit();
        return preferences;
    }

    /**
     * The node comes back as a JSON object keyed by child name; an empty node reads as null, which
     * Gson turns into a null map, as withoutServerSettingNothingIsSent checks.
     */
    private Map<String, JsonObject> messagesOnServer() throws Exception {
        return new Gson().fromJson(server.rest("GET", "fiiuChatMessage/PRI1", null),
                new TypeToken<Map<String, JsonObject>>() {
                }.getType());
    }

    /** Idles the main looper, where Firebase, Glide and Picasso post their results, until done. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after 20 seconds with "timed out"; each pass idles the main looper, then sleeps
        // 50 ms so network threads can deliver.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    static View row(RecyclerView list, int index) {
        // Returns null for a position that is not laid out, which the scroll test uses to tell
        // whether the newest row is on screen.
        return list.getLayoutManager().findViewByPosition(index);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void firstSendGoesToServerAndLaterSendsFollow() throws Exception {
        ActivityController<ChatWithAdmin> controller = ChatWithAdminStartTest.launch();
        ChatWithAdmin activity = controller.get();
        EditText field = activity.findViewById(R.id.message);
        View send = activity.findViewById(R.id.sendButton);
        RecyclerView list = activity.findViewById(R.id.chatRecylerView);

        // An empty field is refused with a toast, and the intro panel stays.
        send.performClick();
        assertEquals("Can't send empty messsage", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.midPanel).getVisibility());

        field.setText("Hello admin");
        send.performClick();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        Map<String, JsonObject> stored = messagesOnServer();
        assertEquals(1, stored.size());
        JsonObject message = stored.values().iterator().next();
        assertEquals("Hello admin", message.get("message").getAsString());
        assertEquals("PRI1", message.get("whoSend").getAsString());
        assertEquals("false", message.get("seen").getAsString());
        // Time is two-digit hour and minute; the date is two digits, a month word and a four-digit
        // year.
        assertTrue(message.get("time").getAsString().matches("\\d\\d:\\d\\d"));
        assertTrue(message.get("date").getAsString().matches("\\d\\d-\\w+-\\d{4}"));
        assertEquals(View.GONE, activity.findViewById(R.id.midPanel).getVisibility());
        // The first send hides the intro panel, sets firstMessageSendOrNot and empties the field.
        assertTrue(preferences.getBoolean("firstMessageSendOrNot", false));
        assertEquals("", field.getText().toString());
        assertEquals("Hello admin", text(row(list, 0), R.id.messageText));

        field.setText("And again");
        // The Enter key in the field sends just as the button does.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> list.getAdapter().getItemCount() == 2 && row(list, 1) != null);
        assertEquals("And again", text(row(list, 1), R.id.messageText));
        assertEquals(2, messagesOnServer().size());

        // Once the screen is gone, a new message reaches only a newly opened screen.
        controller.pause().stop().destroy();
        server.rest("PUT", "fiiuChatMessage/PRI1/reply", "{\"message\":\"From admin\",\"time\":\"10:00\","
                + "\"date\":\"01-Dec-2026\",\"whoSend\":\"Admin\",\"seen\":\"false\"}");
        RecyclerView reopened = ChatWithAdminStartTest.launch().get().findViewById(R.id.chatRecylerView);
        waitFor(() -> reopened.getAdapter() != null && reopened.getAdapter().getItemCount() == 3);
        // The old list staying at 2 shows that the destroyed screen no longer takes messages from
        // the node.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void withoutServerSettingNothingIsSent() throws Exception {
        // mixData "false" leaves the screen with no server.
        preferences.edit().putString("mixData", "false").commit();
        ChatWithAdmin activity = ChatWithAdminStartTest.launch().get();
        EditText field = activity.findViewById(R.id.message);
        field.setText("Hello admin");
        activity.findViewById(R.id.sendButton).performClick();

        // The text stays because nothing was sent, and a second click changes nothing either.
        assertEquals("Hello admin", field.getText().toString());
        activity.findViewById(R.id.sendButton).performClick();
        assertFalse(preferences.getBoolean("firstMessageSendOrNot", false));
        assertNull(messagesOnServer());
        // Opening the screen again with this setting must get through setup without an exception.
        ChatWithAdminStartTest.launch();
    }

    @Test
    public void historyFromCacheScrollsAndJumpsToNewest() throws Exception {
        List<ChatMessages> cached = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            cached.add(new ChatMessages("Message " + i, "09:00", "02-Dec-2026", "PRI1", "true"));
        }
        // With firstMessageSendOrNot true, the list fills from the 40 messages cached in MyObject,
        // since the server holds none.
        preferences.edit().putBoolean("firstMessageSendOrNot", true)
                .putString("MyObject", new Gson().toJson(cached)).commit();
        ChatWithAdmin activity = ChatWithAdminStartTest.launch().get();
        RecyclerView list = activity.findViewById(R.id.chatRecylerView);
        View jump = activity.findViewById(R.id.scrollButton);
        TextView date = activity.findViewById(R.id.dateText);
        assertEquals(40, list.getAdapter().getItemCount());
        // The list opens at the newest message, so row 39 is laid out and the jump button is
        // hidden.
        assertEquals("Message 39", text(row(list, 39), R.id.messageText));
        assertEquals(View.GONE, jump.getVisibility());

        // Scrolling up 300 px takes row 39 off screen, and the jump button appears along with the
        // date label, which holds the messages' date.
        list.scrollBy(0, -300);
        assertEquals(View.VISIBLE, jump.getVisibility());
        assertEquals(View.VISIBLE, date.getVisibility());
        assertEquals("02-Dec-2026", date.getText().toString());
        assertNull(row(list, 39));

        jump.performClick();
        // Idling lets the scroll that the click starts finish before row 39 is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, jump.getVisibility());
        assertTrue(row(list, 39) != null);
    }
}
