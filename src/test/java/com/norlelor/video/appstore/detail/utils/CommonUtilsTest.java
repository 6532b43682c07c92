/*
 * Checks CommonUtils' small conversions and checks under Robolectric's default resources, and that
 * getHttpResponseBean answers null when a request fails. The failures tried are a 404, a stopped
 * server and a URL without a scheme. Also checks that TagKeyUtil hands out descending keys.
 */
package com.norlelor.video.appstore.detail.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norlelor.video.appstore.LocalBackend;
import com.norlelor.video.appstore.detail.model.StatusResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void helpersConvertAndCheck() {
        Context context = RuntimeEnvironment.getApplication();
        // With the test display's metrics, dp2px turns 10 into 10.5, while sp2px leaves 10
        // unchanged.
        assertEquals(10.5f, CommonUtils.dp2px(context.getResources(), 10), 0f);
        assertEquals(10f, CommonUtils.sp2px(context.getResources(), 10), 0f);
        assertTrue(CommonUtils.isListEmpty(null));
        assertTrue(CommonUtils.isEmptyList(Collections.emptyList()));
        assertFalse(CommonUtils.isListEmpty(Collections.singletonList(1)));
        // Resource id 0 gives null rather than a bitmap.
        assertNull(CommonUtils.decodeResourceToBitmap(context, 0));
        assertEquals("b.apk", CommonUtils.fetchAppFileName("http://host/a/b.apk"));
        // 129600000 ms is 36 hours after the epoch, which falls on the second day.
        assertEquals("1970-01-02", CommonUtils.TimeStampDate("129600000"));
        // Full-width letters, digits and the ideographic space become half-width, and the \r\n is
        // dropped, so "１\r\n２" becomes "12".
        assertEquals("AB 12", CommonUtils.ToHalfStr("ＡＢ　１\r\n２"));
        // 1536 / 1024 gives 1.5, written with one decimal and KB.
        assertEquals("1.5KB", CommonUtils.ByteToReadableSize("1536"));
        assertTrue(CommonUtils.runCommand("true"));
    }

    @Test
    public void conversionsAtTheirEdges() {
        // Exactly 1048576 bytes still counts as 1024.0KB, and one byte more switches to MB, so the
        // MB step needs more than 1024 KB.
        assertEquals("1024.0KB", CommonUtils.ByteToReadableSize("1048576"));
        assertEquals("1.0MB", CommonUtils.ByteToReadableSize("1048577"));
        assertEquals("未知", CommonUtils.ByteToReadableSize(""));
        // An unparseable timestamp gives the same date as "0".
        assertEquals(CommonUtils.TimeStampDate("0"), CommonUtils.TimeStampDate("not a number"));
        // Without a slash the whole text is the name. A trailing slash gives an empty name, and
        // null gives null.
        assertEquals("b.apk", CommonUtils.fetchAppFileName("b.apk"));
        assertEquals("", CommonUtils.fetchAppFileName("http://host/"));
        assertNull(CommonUtils.fetchAppFileName(null));
        assertNull(CommonUtils.ToHalfStr(""));
        // An unknown command gives false, while the shell's true gives true.
        assertFalse(CommonUtils.runCommand("no-such-command-here"));
    }

    @Test
    public void failedRequestsGiveNull() throws Exception {
        LocalBackend backend = new LocalBackend();
        String url = backend.url();
        // A 404, a connection to the stopped server and a malformed URL each give null instead of
        // throwing.
        assertNull(CommonUtils.getHttpResponseBean(new StringBuilder(url + "/missing"), StatusResponse.class));
        backend.stop();
        assertNull(CommonUtils.getHttpResponseBean(new StringBuilder(url + "/missing"), StatusResponse.class));
        assertNull(CommonUtils.getHttpResponseBean(new StringBuilder("no scheme"), StatusResponse.class));
    }

    @Test
    public void tagKeysCountDownFromTheTop() {
        // Other code may already have taken keys, so only an upper bound is checked. Each call
        // then gives one less than the last.
        int first = TagKeyUtil.generateTagKey();
        assertTrue(first <= Integer.MAX_VALUE - 233);
        assertEquals(first - 1, TagKeyUtil.generateTagKey());
    }
}
