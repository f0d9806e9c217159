/*
 * Runs EpisodeAdapter in a Robolectric activity against a local HTTP server that serves every
 * /horizontal/ poster and answers 404 for every /drive/ one. The row test checks each row's number
 * text and background. The poster tests read the list of paths the server was asked for. That list
 * shows the adapter trying the drive URL first and falling back to the horizontal one, unless the
 * driveImageShowOrNot preference is "false".
 */
package move.solutionsoftech.fiiu.Movies.WebSeries;

import static move.solutionsoftech.fiiu.NavigiationDrawer.ChatWithAdminChatTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import move.solutionsoftech.fiiu.Movies.Movie.JustAdded.JustAddedMessages;
import move.solutionsoftech.fiiu.R;

@RunWith(RobolectricTestRunner.class)
public class EpisodeAdapterTest {
    /** A 1x1 PNG. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private HttpServer images;
    /**
     * The server's handler thread appends while the test thread reads, hence a copy-on-write list.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Serves the horizontal posters and fails every drive poster, recording each path asked.
        images = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        images.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            boolean found = path.startsWith("/horizontal/");
            // A length of -1 sends no body, so a drive load fails at once on the 404.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? PNG.length : -1);
            if (found) {
                exchange.getResponseBody().write(PNG);
            }
            exchange.close();
        });
        images.start();
        // Registers Picasso's content provider by hand, giving Picasso a context inside this test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        images.stop(0);
    }

    private RecyclerView show(List<JustAddedMessages> episodes, String episodeNo) {
        return show(new EpisodeAdapter(activity, episodes, episodeNo));
    }

    private RecyclerView show(EpisodeAdapter adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // Attaching the list to the window gives it a size, and idling the main looper then lets
        // it lay out its rows and start their image loads.
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private JustAddedMessages episode(String name) {
        String base = "http://localhost:" + images.getAddress().getPort();
        // Both URLs point at the same server; only the path prefix tells the handler which one to
        // serve.
        return new JustAddedMessages(base + "/horizontal/" + name + ".png", base + "/drive/" + name + ".png");
    }

    /** Waits until path is asked, then gives the distinct paths asked, in order: Glide may retry. */
    private List<String> waitForAsked(String path) throws InterruptedException {
        waitFor(() -> asked.contains(path));
        // LinkedHashSet drops repeated paths while keeping the order in which each was first
        // asked.
        return new ArrayList<>(new LinkedHashSet<>(asked));
    }

    private void preference(String driveImageShowOrNot) {
        // commit writes at once, so the value is in place before the adapter binds its rows.
        activity.getSharedPreferences("FiiuAllValues", Context.MODE_PRIVATE).edit()
                .putString("driveImageShowOrNot", driveImageShowOrNot).commit();
    }

    @Test
    public void rowsAreNumberedAndTheCurrentEpisodeIsBlue() {
        preference("false");
        List<JustAddedMessages> episodes = Arrays.asList(episode("a"), episode("b"), episode("c"));
        // With no activity the rows still get their numbers and backgrounds.
        for (RecyclerView list : Arrays.asList(show(episodes, "2"), show(new EpisodeAdapter(null, episodes, "2")))) {
            assertEquals(3, list.getChildCount());
            for (int i = 0; i < 3; i++) {
                View row = list.getChildAt(i);
                // Rows are numbered from 1: index 0 shows "1" and index 2 shows "3".
                assertEquals(Integer.toString(i + 1), ((TextView) row.findViewById(R.id.text)).getText().toString());
                int background = shadowOf(row.findViewById(R.id.buttonLayout).getBackground()).getCreatedFromResId();
                // episodeNo "2" matches index 1, so only that row gets the blue background.
                assertEquals(i == 1 ? R.drawable.episodebuttonbluelayout : R.drawable.episodebuttonlayout, background);
            }
        }
        // A null list gives an adapter with no rows rather than a failure.
        assertEquals(0, show(null, "1").getChildCount());
    }

    @Test
    public void drivePosterIsAskedFirstThenTheHorizontalOne() throws Exception {
        // With no preference written, the drive poster is still tried first.
        show(Collections.singletonList(episode("a")), "1");
        assertEquals(Arrays.asList("/drive/a.png", "/horizontal/a.png"), waitForAsked("/horizontal/a.png"));

        // Clearing asked keeps the first episode's paths out of the second check.
        asked.clear();
        preference("true");
        show(Collections.singletonList(episode("b")), "1");
        assertEquals(Arrays.asList("/drive/b.png", "/horizontal/b.png"), waitForAsked("/horizontal/b.png"));
    }

    @Test
    public void onlyTheHorizontalPosterWhenDriveImagesAreOff() throws Exception {
        preference("false");
        show(Collections.singletonList(episode("a")), "1");
        waitForAsked("/horizontal/a.png");
        // The pause gives a late drive request time to arrive, so the final check shows that it
        // never came.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("/horizontal/a.png"), waitForAsked("/horizontal/a.png"));
    }
}
