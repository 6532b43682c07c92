/*
 * Two Robolectric checks of PSServiceManager's side effects: the video source lookup served from a
 * cached JSON file in the app's config directory, and the pingback requests that DLNA actions and
 * remote keys send. Both watch asynchronous work from outside, through log lines or a local HTTP
 * server, and poll for it with waitFor.
 */
package com.landerel.gala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.landerel.gala.util.HostManager;
import com.landerel.qimo.QimoHelper;
import com.norlelor.android.dlna.sdk.mediarenderer.DlnaMediaModel;
import com.norlelor.android.dlna.sdk.mediarenderer.MediaRenderer;
import com.norlelor.video.module.HostExample;
import com.norlelor.video.module.PrintingPlayer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VideoSourceAndPingbackTest {

    /**
     * Polls the condition up to 100 times with 100 ms sleeps, so it waits about 10 seconds at
     * most. It then asserts the condition one last time, so a timeout fails the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean fetchAttempted() {
        // A fetch counts as attempted once PSServiceManager has logged this exact message under
        // its tag.
        return ShadowLog.getLogsForTag(PSServiceManager.TAG).stream().anyMatch(l -> l.msg.equals("getVideoSourceMap..."));
    }

    /** The cache answers; once it is stale it still answers and a fetch (to a host that can't resolve) is attempted. */
    @Test
    public void videoSourceAnswersFromTheCachedFileAndFetchesWhenStale() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The cache stays fresh for 1.5 seconds, long enough for the first lookups to be answered
        // without a fetch.
        long until = System.currentTimeMillis() + 1500;
        try (FileWriter writer = new FileWriter(new File(context.getDir("psp_sdk_configs", 0), "video_source"))) {
            writer.write("{\"absolute\":true,\"untilTime\":" + until
                    + ",\"videoSourceMap\":[{\"keywords\":\"yk.example|youku\",\"enName\":\"youku\"}]}");
        }
        PSServiceManager.VideoSourceHolder holder = new PSServiceManager.VideoSourceHolder();
        holder.init(new WeakReference<>(context));
        assertEquals("youku", holder.getVideoSource("http://v.yk.example/a.mp4"));
        assertEquals("unknown", holder.getVideoSource("http://127.0.0.1/b.mp4"));
        assertFalse(fetchAttempted());

        // Sleeps until 100 ms past untilTime. The stale cache must still answer from the file
        // while the refetch is started.
        Thread.sleep(Math.max(0, until + 100 - System.currentTimeMillis()));
        assertEquals("youku", holder.getVideoSource("http://v.yk.example/a.mp4"));
        waitFor(VideoSourceAndPingbackTest::fetchAttempted);
    }

    /** HostManager's mapping points the pingback host at a local server. */
    @Test
    public void pingbacksGoOutForDlnaActionsAndRemoteKeys() throws Exception {
        List<String> queries = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back later from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            // Status 204 with length -1 sends no body, so the handler only records the raw query.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        Field field = HostManager.class.getDeclaredField("mDomainReplacementMap");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, String> domains = (Map<String, String>) field.get(HostManager.getInstance());
        // Points the pingback host at the local server. put returns the previous mapping, which
        // the finally block puts back.
        String mirror = domains.put("msg.primary.example", "127.0.0.1:" + server.getAddress().getPort());
        Object helper = HostExample.start(new PrintingPlayer());
        try {
            MediaRenderer renderer = QimoHelper.getInstance().getMediaRenderer();
            DlnaMediaModel model = new DlnaMediaModel();
            model.setUrl("http://127.0.0.1/movie.mp4");
            model.setObjectClass("object.item.videoItem");
            renderer.getStandardDLNAListener().SetAVTransportURI(0, model.getUrl(), model);
            renderer.getStandardDLNAListener().Play(0, "1");
            // Quick message code 0 is the volume-up key, which should produce the volume_up
            // pingback checked below.
            renderer.getQuicklySendMessageListener().onQuicklySendMessageRecieved((byte) 0);

            waitFor(() -> queries.stream().anyMatch(q -> q.startsWith("action=push_success&source=dlna&partner=qiyiguo_01&ybsrc=")));
            waitFor(() -> queries.stream().anyMatch(q -> q.startsWith("action=volume_up&source=qiyi&")));
        } finally {
            domains.put("msg.primary.example", mirror);
            HostExample.stop(helper);
            server.stop(0);
        }
    }
}
