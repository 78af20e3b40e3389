/*
 * Starts a local venue-data server over a fresh temporary copy of ../stubs/data, so tests may edit
 * files without touching the sample. It gives tests the host URL, helpers to read and edit that
 * copy, fake raw resources and credentials, and a venue loader. It also offers a wait that runs
 * main-looper work. Each instance has its own directory and server, and stop shuts the server
 * down.
 */
package com.zentario.jmapandroidsdk;

import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Looper;

import com.zentario.jmapandroidsdk.components.ActiveVenue;
import com.zentario.jmapandroidsdk.jcore.JCore;
import com.zentario.jmapandroidsdk.oauth.JAuth;
import com.zentario.stubs.VenueDataServer;

import org.robolectric.Shadows;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * The stand-in venue-data server on a free port of this machine, serving a copy of the sample
 * data in stubs/data that a test may change.
 */
public class SampleServer {
    /**
     * Ids of records in the sample data that tests ask for.
     */
    public static final int CUSTOMER = 1;
    public static final int VENUE = 7;
    public static final int EMPTY_VENUE = 8;
    public static final int BUILDING = 12;
    public static final int LEVEL_1_MAP = 31;
    public static final int LEVEL_2_MAP = 32;
    public static final int ANNEX = 13;
    public static final int ANNEX_MAP = 33;

    public final File data;
    public final String host;
    private final VenueDataServer server;

    public SampleServer() throws IOException {
        data = Files.createTempDirectory("venue-data").toFile();
        // Resolved against the working directory the tests run in.
        Path source = new File("../stubs/data").toPath();
        try (Stream<Path> files = Files.walk(source)) {
            // The cast lets a for-each loop walk the stream. Files.walk yields each directory
            // before its entries, so folders exist before files are copied into them.
            for (Path file : (Iterable<Path>) files::iterator) {
                // The path relative to the sample root is rebuilt under the copy; the root itself
                // maps to the copy's own directory.
                Path target = data.toPath().resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // The host is built from the port the server reports after start, not from the 0 passed
        // in.
        server = new VenueDataServer(0, data);
        server.start();
        host = "http://localhost:" + server.getPort();
    }

    /**
     * The server's copy of a sample data file, for a test to change.
     */
    public File file(String name) {
        return new File(data, name);
    }

    public void replace(String name, String text, String replacement) throws IOException {
        Path path = file(name).toPath();
        // Every literal occurrence of text is replaced, and the file is rewritten as UTF-8.
        String content = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        Files.write(path, content.replace(text, replacement).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A context whose raw resources all read as the given text.
     */
    public static Context withRawResource(Context base, String text) {
        Resources resources = base.getResources();
        // Same assets, metrics and configuration, so only raw resources differ. Each open gets a
        // fresh stream, so the text can be read again from its start.
        Resources raw = new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
            }
        };
        return new ContextWrapper(base) {
            @Override
            public Resources getResources() {
                return raw;
            }
        };
    }

    public JAuth auth() {
        return new JAuth("sample-client", "sample-secret");
    }

    public void stop() {
        server.stop();
    }

    /**
     * The sample venue with its default building's floors and maps, as an app loads it.
     */
    public static ActiveVenue loadVenue(JCore core) {
        // Chains the two asynchronous loads; an error from either one fills the outcome's error.
        Outcome<ActiveVenue> outcome = new Outcome<>();
        core.populateVenueByVenueId(VENUE, new JCore.OnVenueReadyCallback() {
            public void onSuccess(ActiveVenue venue) {
                core.populateBuildingInVenue(venue, venue.getBuildings().getDefault(), new JCore.OnBuildingReadyCallback() {
                    public void onSuccess(ActiveVenue venue) {
                        outcome.succeed(venue);
                    }

                    public void onError(String error) {
                        outcome.fail(error);
                    }
                });
            }

            public void onError(String error) {
                outcome.fail(error);
            }
        });
        // After an error the value is still null, so null is returned and the error text is not
        // reported.
        return outcome.await().value;
    }

    /**
     * Waits for the condition while running what is posted to the main thread.
     */
    public static void await(BooleanSupplier done) {
        // Gives up after 20 seconds with a test failure.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out");
            }
            // Runs what was posted to the main looper, so callbacks delivered there can fire while
            // this thread waits.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * What an asynchronous call ended with.
     */
    public static class Outcome<T> {
        /**
         * Volatile so values set on a callback thread are seen by the waiting thread.
         */
        public volatile T value;
        public volatile String error;
        private volatile boolean done;

        public void succeed(T value) {
            this.value = value;
            // done is set last, so a waiter that sees it also sees the value.
            done = true;
        }

        public void fail(String error) {
            this.error = error;
            done = true;
        }

        public Outcome<T> await() {
            SampleServer.await(() -> done);
            return this;
        }
    }
}
