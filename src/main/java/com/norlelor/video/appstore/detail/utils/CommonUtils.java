/*
 * Static helpers with no shared state, each called on its own: converting units from display
 * metrics, checking lists for emptiness, decoding resources, fetching a blocking HTTP response
 * parsed as JSON with fastjson, running shell commands, formatting dates and sizes, converting
 * full-width characters and taking file names from URLs. Most of them return null or false, or do
 * nothing, on null, empty or failing input instead of throwing.
 */
package com.norlelor.video.appstore.detail.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommonUtils {

    /**
     * Adds 0.5 so that a caller truncating to int rounds to nearest; for example, 3dp at density
     * 1.5 gives 5.0, which truncates to 5.
     */
    public static float dp2px(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        return dp * scale + 0.5f;
    }

    /**
     * Uses scaledDensity, which includes the user's font-size setting, and adds no rounding
     * offset, unlike dp2px.
     */
    public static float sp2px(Resources resources, float sp) {
        final float scale = resources.getDisplayMetrics().scaledDensity;
        return sp * scale;
    }

    public static boolean isListEmpty(final List<?> list) {
        return (list == null || list.isEmpty());
    }

    public static Bitmap decodeResourceToBitmap(Context context, int res) {
        // A resource id of 0 is treated as no resource and returns null without calling the
        // decoder.
        if (context == null || res == 0) {
            return null;
        }
        return BitmapFactory.decodeResource(context.getResources(), res);
    }

    public static void setTextViewTextSize(Context context, TextView textView, int dimenResId) {
        if (context == null || textView == null) {
            return;
        }
        // The dimension is read already converted to whole pixels, so it is set with
        // COMPLEX_UNIT_PX to avoid scaling it a second time.
        float textSize = context.getResources().getDimensionPixelSize(dimenResId);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
    /**
     * Blocks while connecting and reading, so Android requires it off the main thread; returns
     * null on a malformed URL or any I/O failure, and the connection is always disconnected in
     * finally.
     */
    public static <T> T getHttpResponseBean(final StringBuilder urlData, Type type) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlData.toString());
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            @SuppressWarnings("unchecked")
            T t = (T) JSON.parseObject(connection.getInputStream(), type);
            return t;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }
    /**
     * Returns true once the process ends, whatever its exit code; it returns false only if
     * starting or waiting throws, and the process is destroyed either way.
     */
    public static boolean runCommand(String command) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            process.waitFor();
            return true;
        } catch (final Exception ex) {
            return false;
        } finally {
            try {
                if (process != null) {
                    process.destroy();
                }
            } catch (final Exception e) {
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static String TimeStampDate(String timestamp) {
        // The value is taken as milliseconds since the epoch and formatted in the default time
        // zone.
        long time = StringUtils.parseLong(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(time));
    }

    /**
     * Values above 1048576 bytes show as MB, all others as KB, with one decimal; for example, 1536
     * gives 1.5KB and exactly 1048576 gives 1024.0KB. Empty input gives a fixed placeholder, and
     * non-numeric input throws NumberFormatException.
     */
    @SuppressLint("DefaultLocale")
    public static String ByteToReadableSize(String info) {
        String size;
        if (!StringUtils.isEmpty(info)) {
            if (Float.valueOf(info) > 1024 * 1024) {
                size = String.format("%.1f", (Float.valueOf(info) / (1024 * 1024))) + "MB";
            } else {
                size = String.format("%.1f", (Float.valueOf(info) / 1024)) + "KB";
            }
        } else
            size = "未知";
        return size;
    }
    /**
     * 全角转半角的转换规则，全角字符unicode编码从65281~65374 We know that the ASCII code from 33 to 126
     * corresponds to uncode from 65281 to 65374 <br>
     * So is there an offset fixed between them.<br>
     * offset = 65281 - 33 = 65248; <br>
     * and the Chinese whitespace is particular(ASCII=12288).<br>
     * It need special treatment <br>
     * so the code is as following <br>
     * ASCII to uncode Conversion * 全角与半角以及unicode编码的对应规. UNICODE码从65280到65375 （十六进制0xFF00到0xFF5F)
     * 是全角ASCII码 从65281~65374；空格比较特殊，全角为 12288，半角为 32
     */
    public static String ToHalfStr(final String semStr) {
        // Empty input yields null rather than an empty string.
        if (StringUtils.isEmpty(semStr)) {
            return null;
        }

        // Line breaks are removed first, so the result is always a single line.
        String trimStr = semStr.replaceAll("\r|\n", "");

        char[] changeStr = trimStr.toCharArray();
        for (int i = 0, len = changeStr.length; i < len; i++) {
            if (changeStr[i] == 12288) {
                changeStr[i] = (char) 32;
            } else if (changeStr[i] > 65280 && changeStr[i] < 65375) {
                changeStr[i] = (char) (changeStr[i] - 65248);
            }
        }
        return new String(changeStr);
    }
    public static String fetchAppFileName(String appDownloadUrl) {
        if (!StringUtils.isEmpty(appDownloadUrl)) {
            // Keeps everything after the last slash, or the whole string if there is none; for
            // example, a/b/app.apk gives app.apk, and a trailing slash gives an empty name.
            return appDownloadUrl.substring(appDownloadUrl.lastIndexOf("/") + 1, appDownloadUrl.length());
        }
        return null;
    }
    
    /**
     * Gives the same result as isListEmpty: true for null or empty.
     */
    public static <T> boolean isEmptyList(List<T> data) {
        if (data == null || data.isEmpty()) {
            return true;
        }
        return false;
    }

}
