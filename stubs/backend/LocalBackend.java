/*
 * Stand-in for the platform REST backend (not available here): a small working server on this
 * machine (okhttp's MockWebServer with backend.BackendDispatcher over an in-memory JSON store),
 * filled from the seed data file backend/seed.json. Tests start it on the port of the app's base
 * URL (string serverHostResId, http://127.0.0.1:8080):
 *
 *     LocalBackend.start(8080);
 *     LocalBackend.addAccount("someone@example.com", "secret");   // optional, besides the seed's
 *     ...
 *     LocalBackend.stop();
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockWebServer;

public final class LocalBackend {

    /** The seed's test account (see seed.json). */
    public static final String SEED_EMAIL = "test@wellone.example";
    public static final String SEED_PASSWORD = "Wellone1!";

    private static MockWebServer server;
    private static BackendDispatcher dispatcher;

    private LocalBackend() {
    }

    /** Starts a fresh server (seed data only) on 127.0.0.1:port, stopping a running one first. */
    public static synchronized void start(int port) {
        stop();
        try {
            dispatcher = new BackendDispatcher(loadSeed());
            server = new MockWebServer();
            server.setDispatcher(dispatcher);
            server.start(InetAddress.getByName("127.0.0.1"), port);
        } catch (IOException e) {
            server = null;
            dispatcher = null;
            throw new IllegalStateException("backend could not start on port " + port, e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            try {
                server.shutdown();
            } catch (IOException e) {
                // The port is released either way once the server socket is closed.
            } finally {
                server = null;
                dispatcher = null;
            }
            // Calls still open fail at once; this pause lets their answers reach the app's threads
            // before the caller (a test's end) moves on, so none lands in the next test.
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static synchronized boolean isRunning() {
        return server != null;
    }

    /** Base URL of the running server, e.g. "http://127.0.0.1:8080/". */
    public static synchronized String url() {
        return "http://127.0.0.1:" + running().getPort() + "/";
    }

    /** Requests served since start. */
    public static synchronized int requestCount() {
        return running().getRequestCount();
    }

    /** Adds an account that can log in with e-mail and password; returns its user id. */
    public static String addAccount(String email, String password) {
        return addAccount(email, password, new JsonObject());
    }

    /** Same, with profile fields for the user document (name, language, confirmations...). */
    public static synchronized String addAccount(String email, String password, JsonObject profile) {
        running();
        return dispatcher.addAccount(email, password, profile);
    }

    /** Sets a field of the root resource (e.g. "custom" with the minimum app versions), as the platform's settings would. */
    public static synchronized void setRootField(String name, JsonElement value) {
        running();
        dispatcher.setRootField(name, value);
    }

    private static MockWebServer running() {
        if (server == null) {
            throw new IllegalStateException("LocalBackend is not started");
        }
        return server;
    }

    /** seed.json from the class path, else from stubs/backend/ above the working directory. */
    private static JsonObject loadSeed() throws IOException {
        InputStream in = LocalBackend.class.getResourceAsStream("seed.json");
        if (in == null) {
            for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
                File seed = new File(dir, "stubs/backend/seed.json");
                if (seed.isFile()) {
                    in = Files.newInputStream(seed.toPath());
                    break;
                }
            }
        }
        if (in == null) {
            throw new IOException("backend/seed.json not found");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** The newsletter status Mailchimp's stand-in holds for the address (null: not on the list). */
    public static synchronized String newsletterStatus(String email) {
        running();
        synchronized (dispatcher) {
            return dispatcher.mailchimp.status(email);
        }
    }

    /** The last verification code texted to the phone number (null: none), as the phone would receive it. */
    public static synchronized String codeSentTo(String phoneNumber) {
        running();
        synchronized (dispatcher) {
            return dispatcher.codesSent.get(phoneNumber);
        }
    }

    /** The requests answered since start, one "METHOD path -> status line" each (e.g. for a failure message). */
    public static synchronized java.util.List<String> requestLog() {
        running();
        synchronized (dispatcher) {
            return new java.util.ArrayList<>(dispatcher.requestLog);
        }
    }
}
