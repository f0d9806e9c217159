/*
 * Runs firebase-server under node as a child process for one test, exposing its base URL and a
 * REST helper. The constructor returns only once the port accepts connections, and stop ends the
 * process.
 */
package move.solutionsoftech.fiiu.NavigiationDrawer;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The Firebase server replacement in stubs/, started on a free port of this machine. */
class FirebaseServer {
    final String url;
    private final Process process;

    FirebaseServer() throws Exception {
        int port;
        // Binding port 0 and closing the socket finds a free port to hand to the server.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The server's output and errors go to target/firebase-server.log.
        process = new ProcessBuilder("node", "stubs/node_modules/firebase-server/bin/firebase-server.js",
                "-p", "" + port, "-n", "localhost:" + port, "-e")
                .redirectOutput(new File("target/firebase-server.log")).redirectErrorStream(true).start();
        url = "http://localhost:" + port + "/";
        // Polls every 100 ms for up to 20 seconds, failing the test if the server never accepts.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            try (Socket ignored = new Socket("localhost", port)) {
                return;
            } catch (Exception notYet) {
                assertTrue("firebase-server did not start", System.currentTimeMillis() < end);
                Thread.sleep(100);
            }
        }
    }

    /** A call to the server's REST API on the node at path. */
    String rest(String method, String path, String body) throws Exception {
        // The REST API addresses a node as its path plus .json, such as fiiuChatMessage/PRI1.json.
        HttpURLConnection connection = (HttpURLConnection) new URL(url + path + ".json").openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws on an error status, so a failed call fails the test.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    void stop() {
        process.destroy();
    }
}
