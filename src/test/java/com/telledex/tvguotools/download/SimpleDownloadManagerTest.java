/*
 * Tests SimpleDownloadManager's handlers against a LocalServer that serves 64 KiB of seeded random
 * bytes at /f.bin, with targets in a fresh temporary folder per test. A Recorder listener turns
 * each callback into a string. Because downloads run on other threads, tests poll either the
 * Recorder's events or the handler's progress. The manager is a shared singleton that setUp
 * initializes again before each test. Each handler is obtained for a target file and URL and is
 * configured (partial mode, speed limit) before start. Pause and cancel are checked by exact event
 * order, which needs a speed limit to keep the download running long enough to interrupt.
 */
package com.telledex.tvguotools.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telledex.tvguotools.download.DownloadManager.DownloadHandler;
import com.telledex.tvguotools.download.DownloadManager.DownloadState;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SimpleDownloadManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LocalServer server;
    private final SimpleDownloadManager manager = SimpleDownloadManager.getInstance();
    /**
     * 64 KiB filled from Random(1), so every run serves the same bytes.
     */
    private final byte[] body = new byte[64 * 1024];
    private final Recorder recorder = new Recorder();

    /** Keeps the callbacks in order: name, or "progress total/complete". */
    static class Recorder extends SimpleDownloadManager.SimpleDownloadListener {
        final List<String> events = new CopyOnWriteArrayList<>();

        @Override public void onSuccess(DownloadHandler h) { events.add("success"); }
        @Override public void onError(DownloadHandler h, Throwable e) { events.add("error"); }
        @Override public void onCancel(DownloadHandler h) { events.add("cancel"); }
        @Override public void onPause(DownloadHandler h) { events.add("pause"); }
        @Override public void onEnd(DownloadHandler h) { events.add("end"); }
        @Override public void onProgressUpdated(DownloadHandler h, long total, long complete) {
            events.add("progress " + total + "/" + complete);
        }

        /**
         * Waits up to 200 rounds of 50 ms, about ten seconds, then fails with the list of events
         * seen.
         */
        void await(String event) throws InterruptedException {
            for (int i = 0; i < 200 && !events.contains(event); i++) {
                Thread.sleep(50);
            }
            assertTrue(event + " in " + events, events.contains(event));
        }
    }

    @Before
    public void setUp() throws Exception {
        new Random(1).nextBytes(body);
        server = new LocalServer();
        server.files.put("/f.bin", body);
        manager.initialize();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private DownloadHandler handler(String name, String path) {
        // The file lies under the test's own temporary root, and the URL uses this test's server
        // port.
        return manager.getHandler(new File(tmp.getRoot(), name), server.url(path));
    }

    /**
     * Waits up to 200 × 20 ms for index 1 of the progress, compared here as the bytes done, to
     * reach the given count. It never fails by itself; the assertions that follow catch a stalled
     * download.
     */
    private void awaitBytes(DownloadHandler h, long bytes) throws InterruptedException {
        for (int i = 0; i < 200 && h.getDownloadProgress()[1] < bytes; i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void downloadsWithProgress() throws Exception {
        DownloadHandler h = handler("a.bin", "/f.bin");
        // true means start accepted the download.
        assertTrue(h.start(recorder));
        recorder.await("end");

        // The last progress event reports total and complete both as 65536.
        assertTrue(recorder.events.contains("progress " + body.length + "/" + body.length));
        assertTrue(recorder.events.contains("success"));
        assertEquals(DownloadState.FINISH, h.getState());
        assertArrayEquals(body, Files.readAllBytes(h.getFile().toPath()));
        // The .tmp sibling must be gone once the download has finished.
        assertFalse(new File(tmp.getRoot(), "a.bin.tmp").exists());
    }

    @Test
    public void pauseThenResumeAsksForTheRestWithRange() throws Exception {
        DownloadHandler h = handler("b.bin", "/f.bin");
        // Partial mode keeps the .tmp file on pause so that a later start can resume from it. At
        // 32 KiB/s, 12 KiB arrive after roughly 0.375 s, which leaves time to pause midway.
        h.setEnablePartial(true);
        h.setSpeedLimit(32 * 1024);
        h.start(recorder);
        awaitBytes(h, 12 * 1024);
        assertTrue(h.pause());
        // By the time pause() returns, exactly pause and then end have been recorded.
        assertEquals(List.of("pause", "end"), recorder.events);
        long kept = new File(tmp.getRoot(), "b.bin.tmp").length();
        // The kept part lies strictly between 4 KiB and the full size, so the resume has both
        // something to drop and something left to fetch.
        assertTrue(kept > 4096 && kept < body.length);

        h.setSpeedLimit(0);
        // Example: with 12288 bytes kept, the server is asked for bytes=8192-, and the file is
        // rebuilt from 8192 kept plus 57344 fetched bytes, 65536 in all; ranges index 0 belongs to
        // the first start.
        assertTrue(h.start(recorder));
        recorder.await("success");
        // the last 4 KiB kept are dropped and asked for again
        assertEquals("bytes=" + (kept - 4096) + "-", server.ranges.get(1));
        assertArrayEquals(body, Files.readAllBytes(h.getFile().toPath()));
    }

    @Test
    public void cancelDeletesTheTemporaryFiles() throws Exception {
        DownloadHandler h = handler("c.bin", "/f.bin");
        // The limit keeps the download running long enough to cancel it midway.
        h.setSpeedLimit(32 * 1024);
        h.start(recorder);
        awaitBytes(h, 8 * 1024);
        assertTrue(h.cancel());

        assertEquals(List.of("cancel", "end"), recorder.events);
        assertEquals(DownloadState.IDLE, h.getState());
        // An empty root shows that both the target and its .tmp are gone after cancel.
        assertEquals(0, tmp.getRoot().list().length);
        // After cancel, the manager hands out a new handler for the same file and URL.
        assertTrue(h != handler("c.bin", "/f.bin"));
    }

    @Test
    public void notFoundIsAnError() throws Exception {
        DownloadHandler h = handler("d.bin", "/missing");
        h.start(recorder);
        recorder.await("end");

        // A 404 gives error and then end, leaves the handler IDLE and creates no target file.
        assertEquals(List.of("error", "end"), recorder.events);
        assertEquals(DownloadState.IDLE, h.getState());
        assertFalse(h.getFile().exists());
    }

    @Test
    public void speedLimitSlowsTheDownload() throws Exception {
        server.files.put("/s.bin", new byte[16 * 1024]);
        DownloadHandler h = handler("e.bin", "/s.bin");
        h.setSpeedLimit(32 * 1024);
        long start = System.nanoTime();
        h.start(recorder);
        recorder.await("success");
        // 16 KiB at 32 KiB/s: half a second
        assertTrue((System.nanoTime() - start) / 1_000_000 >= 400);
    }

    @Test
    public void aFailedRenameIsAnError() throws Exception {
        // the temp dir is given, and the target's folder does not exist
        DownloadHandler h = manager.getHandler(new File(tmp.getRoot(), "no/f.bin"), server.url("/f.bin"), null,
                tmp.getRoot());
        // Only the presence of an error event is asserted, not the order of events, as the failure
        // comes when the bytes must reach a target whose folder is missing.
        h.start(recorder);
        recorder.await("end");
        assertTrue(recorder.events.contains("error"));
    }
}
