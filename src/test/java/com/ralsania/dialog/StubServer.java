/*
 * Launches stubs/ConfigServer.java as a separate Java process and blocks until its first output
 * line reports that it is listening. After that, a daemon thread echoes every later line and
 * records it, so tests can query the lines by prefix. The close method destroys the process.
 */
package com.ralsania.dialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs stubs/ConfigServer.java in its own JVM and keeps what it prints.
 */
public class StubServer implements AutoCloseable {
    /**
     * This is the concrete port passed to the child process. A requested 0 has already been
     * replaced by a free port here, so url() always names a real port.
     */
    public final int port;
    private final Process process;
    private final List<String> lines = new ArrayList<>();

    /**
     * Starts the stand-in on port (0: a free one) serving folder, and waits until it listens.
     */
    public StubServer(int port, String folder) throws Exception {
        if (port == 0) {
            // Binding to port 0 makes the OS pick a free port, and the socket is closed again so
            // that the child process can bind that number.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
        }
        this.port = port;
        // The launcher comes from the same Java installation as the test JVM. It is given a source
        // file, so that file is compiled and run directly.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        process = new ProcessBuilder(java, "-Dstub.keystore=target/stub-keystore.p12", "stubs/ConfigServer.java",
                String.valueOf(port), folder).redirectErrorStream(true).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line = reader.readLine();
        System.out.println("stub: " + line);
        // A null line means the process ended before printing anything. This first line is
        // deliberately left out of lines, so lines(prefix) never returns it.
        if (line == null || !line.startsWith("listening")) {
            process.destroy();
            throw new IllegalStateException("the config server stand-in did not start: " + line);
        }
        // Draining output keeps the child from blocking on a full pipe. The loop ends when the
        // stream closes after destroy(), and read errors just stop it.
        Thread thread = new Thread(() -> {
            try {
                for (String next; (next = reader.readLine()) != null; ) {
                    System.out.println("stub: " + next);
                    synchronized (lines) {
                        lines.add(next);
                    }
                }
            } catch (Exception ignored) {
            }
        });
        // As a daemon, this thread cannot keep the test JVM running.
        thread.setDaemon(true);
        thread.start();
    }

    public String url() {
        return "https://localhost:" + port + "/";
    }

    /**
     * The lines printed so far that start with prefix.
     */
    public List<String> lines(String prefix) {
        // The result is a snapshot copy taken under the same lock the reader thread appends with.
        // For example, lines("stats type=") gives each "stats type=... count=N" line printed so
        // far.
        List<String> found = new ArrayList<>();
        synchronized (lines) {
            for (String line : lines) {
                if (line.startsWith(prefix)) found.add(line);
            }
        }
        return found;
    }

    @Override
    public void close() {
        // Returns without waiting for the process to exit.
        process.destroy();
    }
}
