/*
 * Reports casting events as HTTP GET requests without blocking the caller. Each public pingback
 * method names an action and calls send, which builds the query from the action, source, three
 * shared static values, device fields from CommonUtil and optional extras. The request is then
 * queued to one background thread. The shared values are read when send builds the URL, so a
 * setter changes only events sent after it. The response code is only logged, and there is no
 * retry.
 */
package com.landerel.gala.pingback;

import android.net.Uri;
import android.util.Log;

import com.landerel.gala.util.CommonUtil;
import com.landerel.gala.util.HostManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the casting statistics: one GET per event, on a background thread. A failed request is
 * only logged.
 */
public class LocalPingbackWrapper {
    private static final String TAG = "LocalPingbackWrapper";
    /**
     * The base is passed through HostManager.getDomain each time a URL is built, before any query
     * is added.
     */
    private static final String PINGBACK_URL = "http://msg.primary.example/castpingback";
    private static final int TIMEOUT_MS = 10000;

    /**
     * With one worker thread, requests run one at a time in the order they were sent. The thread
     * is a daemon, so waiting pingbacks do not keep the process alive.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "pingback");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * These are volatile because setters and send may run on different threads with no lock. The
     * value present when send builds the URL is the one sent.
     */
    private static volatile String sPartner = "";
    private static volatile String sYbsrc = "";
    private static volatile String sR = "";

    public static void setPartner(String partner) {
        sPartner = partner;
    }

    /**
     * The source of the video that was pushed last.
     */
    public static void setYbsrc(String ybsrc) {
        sYbsrc = ybsrc;
    }

    public static void setR(String r) {
        sR = r;
    }

    public static void pingbackPushSuccess(String source) {
        send("push_success", source);
    }

    public static void pingbackPushFailure(String errorCode, String source) {
        // The error code goes out as the extra "code" parameter.
        send("push_failure", source, "code", errorCode);
    }

    public static void pingbackStop(String source) {
        send("stop", source);
    }

    public static void pingbackPause(String source) {
        send("pause", source);
    }

    public static void pingbackResume(String source) {
        send("resume", source);
    }

    public static void pingbackSeek(String source, String from, String to) {
        send("seek", source, "from", from, "to", to);
    }

    public static void pingbackSeekLeft(String source) {
        send("seek_left", source);
    }

    public static void pingbackSeekRight(String source) {
        send("seek_right", source);
    }

    public static void pingbackClick(String source) {
        send("click", source);
    }

    public static void pingbackVolumeUp(String source) {
        send("volume_up", source);
    }

    public static void pingbackVolumeDown(String source) {
        send("volume_down", source);
    }

    public static void pingbackSetVolume(String source) {
        send("set_volume", source);
    }

    /**
     * extras are name and value pairs.
     */
    private static void send(String action, String source, String... extras) {
        // appendQueryParameter encodes each name and value, so sources or codes that hold spaces
        // or '&' cannot break the query.
        Uri.Builder builder = Uri.parse(HostManager.getInstance().getDomain(PINGBACK_URL)).buildUpon()
                .appendQueryParameter("action", action)
                .appendQueryParameter("source", source)
                .appendQueryParameter("partner", sPartner)
                .appendQueryParameter("ybsrc", sYbsrc)
                .appendQueryParameter("r", sR)
                .appendQueryParameter("deviceid", CommonUtil.DEVICE_ID)
                .appendQueryParameter("devicename", CommonUtil.DEVICE_NAME)
                .appendQueryParameter("hwver", CommonUtil.DEVICE_VERSION)
                .appendQueryParameter("appver", CommonUtil.APP_VERSION)
                .appendQueryParameter("feature", CommonUtil.FEATURE_BITMAP);
        // Reads extras in name and value pairs, and an odd count drops the last name. For example,
        // ("from", "a", "to") adds only from=a.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            builder.appendQueryParameter(extras[i], extras[i + 1]);
        }
        // The URL is fixed on the caller's thread before queuing, so setter calls made while the
        // request waits do not change it.
        final String url = builder.build().toString();
        sExecutor.execute(() -> {
            HttpURLConnection connection = null;
            try {
                // openConnection does not connect yet. getResponseCode sends the default GET and
                // waits for the status, and the body is never read.
                connection = (HttpURLConnection) new URL(url).openConnection();
                // Each phase is limited to 10 seconds, because a stalled server holds the single
                // worker and later pingbacks wait behind it.
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                Log.d(TAG, "pingback " + action + ": " + connection.getResponseCode());
            } catch (Exception e) {
                Log.d(TAG, "pingback " + action + " failed: " + e);
            } finally {
                // connection stays null when the URL or openConnection threw, so there is nothing
                // to disconnect.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }
}
