/*
 * Starts a Node stub server on a free local port, with seed data edited per test, and points the
 * app's API base addresses at it through system properties. A background thread copies every
 * output line of the server into log, where received and count let tests check which requests were
 * made. waitUntil lets a test drive the main looper while the app's background work finishes. stop
 * ends the process.
 */
package roster.smart.extech.smartroster;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Runs stubs/server.js on a free port of this machine and points the app's API addresses at it.
 * The server prints one line per request ("GET /api/SRShifts 200"), kept in log.
 */
final class StubServer {
    /**
     * The port is chosen once, when the class is first initialized. The static block below runs
     * after it, so both addresses carry the same port.
     */
    static final int PORT = freePort();

    static {
        System.setProperty("smartroster.api", "http://127.0.0.1:" + PORT + "/api/");
        System.setProperty("smartroster.notifapi", "http://127.0.0.1:" + PORT + "/NotifAPI/api/");
    }

    /**
     * Copy-on-write lets the reader thread append while test threads search the list without
     * locking.
     */
    final List<String> log = new CopyOnWriteArrayList<>();
    final File uploads;
    private final Process process;

    /** Starts the server on the seed data, with each pair of strings replaced in it. */
    static StubServer start(String... replacements) throws Exception {
        return new StubServer(replacements);
    }

    private StubServer(String... replacements) throws Exception {
        String data = new String(Files.readAllBytes(new File("stubs/data.json").toPath()), StandardCharsets.UTF_8);
        // Arguments are taken as search and replacement pairs, applied in order to every literal
        // occurrence. A later pair therefore sees the text left by earlier ones, and an odd count
        // fails on the missing partner.
        for (int i = 0; i < replacements.length; i += 2) {
            data = data.replace(replacements[i], replacements[i + 1]);
        }
        File dataFile = File.createTempFile("roster-data", ".json");
        Files.write(dataFile.toPath(), data.getBytes(StandardCharsets.UTF_8));
        uploads = Files.createTempDirectory("roster-uploads").toFile();
        // Merging stderr into stdout means a startup error appears as the first line and is quoted
        // in the exception.
        process = new ProcessBuilder("node", "stubs/server.js", "--port", String.valueOf(PORT),
                "--data", dataFile.getPath(), "--uploads", uploads.getPath()).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        // This blocks until the server prints its first line. Startup is accepted only if that
        // line begins with "listening".
        String first = out.readLine();
        if (first == null || !first.startsWith("listening")) {
            throw new IllegalStateException("stub server did not start: " + first);
        }
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    log.add(line);
                }
            } catch (Exception ignored) {
                // the server was stopped
            }
        });
        // As a daemon, the reader cannot keep the JVM alive after the tests end. Its loop ends
        // when the output closes.
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * Matches whole lines exactly, for example "GET /api/SRShifts 200".
     */
    boolean received(String line) {
        return log.contains(line);
    }

    long count(String line) {
        // Counts repeats, so a request made twice gives 2.
        return log.stream().filter(line::equals).count();
    }

    void stop() throws InterruptedException {
        process.destroy();
        // Waiting for the process to exit makes sure the server has ended before the next test
        // starts another.
        process.waitFor();
    }

    /** Runs the main looper until the condition holds, while the app's tasks work in the background. */
    static void waitUntil(BooleanSupplier condition) {
        // Gives up after 15 seconds with an AssertionError instead of hanging the test.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            // Idling runs the tasks queued on the main looper, such as results posted back by
            // background work. The short sleep then gives those threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs anything queued as the condition became true, so the UI reflects it
        // before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int freePort() {
        // Port 0 lets the system pick an unused port. The socket is closed on return, which
        // releases the port for the server to bind.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
