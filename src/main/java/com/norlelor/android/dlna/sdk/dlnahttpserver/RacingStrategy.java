/*
 * Deduplicates commands that may arrive more than once over different transports. Each racing
 * method extracts a key and a timestamp, then looks up the last accepted timestamp for that key in
 * one of four static maps. It accepts only a strictly newer timestamp and updates the stored time
 * in place. Short messages are plain key#timestamp#command strings, long requests carry a JSON
 * CMD_ID of the form REQUEST#addr#flag#timestamp, and notify and response callers pass key and
 * timestamp directly. The add...CmdId helpers write those CMD_ID fields into outgoing JSON so the
 * receiving side can race them.
 */
package com.norlelor.android.dlna.sdk.dlnahttpserver;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import org.cybergarage.http.HTTPRequest;
import org.cybergarage.util.Debug;

/**
 * 同一指令可能经多种通道（TCP/UDP/BLE/IM）到达，
 * 按键记录最近一次的时间戳，时间戳不比已记录的新的消息将被丢弃；
 * 另外提供为消息添加 CMD_ID 的辅助方法。
 */

public class RacingStrategy {
    /**
     * Prefixes that open a CMD_ID value; racingLongMessage accepts only REQUEST, and
     * addImResponseCmdId requires REQUEST in the incoming request.
     */
    public static final String CMD_RENAME = "RENAME";
    public static final String CMD_NOTIFY = "NOTIFY";
    public static final String CMD_REQUEST = "REQUEST";
    public static final String CMD_RESPONSE = "RESPONSE";

    /**
     * Source identifiers that callers pass as the source argument; within this class they only
     * appear in debug output and never change whether a message is accepted.
     */
    public static final int TCP_SHORT_CMD = 1;
    public static final int UDP_SHORT_CMD = 2;
    public static final int BLE_SHORT_CMD = 3;
    public static final int BLE_LONG_CMD = 4;
    public static final int TCP_LONG_CMD = 5;
    public static final int BLE_NOTIFY_CMD = 6;
    public static final int TCP_NOTIFY_CMD = 7;
    public static final int BLE_RESPONSE_CMD = 8;
    public static final int TCP_RESPONSE_CMD = 9;
    public static final int IM_NOTIFY_CMD = 10;

    /**
     * Each map holds, per key, the MessageData with the newest accepted timestamp. The four kinds
     * of message are raced independently, so equal keys in different maps never interfere, and
     * entries are removed only by clear().
     */
    private static Map<String, MessageData> mShortCmdHashMap  = new HashMap<String, MessageData>();
    private static Map<String, MessageData> mLongCmdHashMap  = new HashMap<String, MessageData>();
    private static Map<String, MessageData> mNotifyCmdHashMap = new HashMap<String, MessageData>();
    private static Map<String, MessageData> mResponseCmdHashMap = new HashMap<String, MessageData>();

    /**
     * Forgets every recorded timestamp, so the next message for any key is treated as new and
     * accepted.
     */
    public static void clear() {
        mShortCmdHashMap.clear();
        mLongCmdHashMap.clear();
        mResponseCmdHashMap.clear();
        mNotifyCmdHashMap.clear();
    }

    /**
     * Returns null instead of throwing so callers can fold a non-numeric timestamp into their
     * single invalid-input branch; surrounding spaces or a decimal point also give null.
     */
    private static Long parseTimestamp(String value) {
        try {
            return Long.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Reads the HTTP body and races it with the same rules and the same map as the String
     * overload, so a command delivered both this way and through the other overload is accepted
     * only once.
     */
    public static synchronized boolean racingShortMessage(HTTPRequest httpReq, int source) {
        String dataStr = httpReq.getTempContent();
        boolean accept = false;
        // String.split drops trailing empty pieces, so "abc#100#" yields two pieces and is logged
        // as invalid, as is any input with extra # characters.
        String[] dataSplit = dataStr.split("#");
        Long parsedTime = dataSplit.length == 3 ? parseTimestamp(dataSplit[1]) : null;
        if (parsedTime == null || dataSplit[2].getBytes().length == 0) {
            Debug.message("[racingShortMessage] [Invalid] " + dataStr);
        } else {
            // The key is trimmed, but the uuid written to the log is not.
            String uuidKey = dataSplit[0].trim();
            if (mShortCmdHashMap.containsKey(uuidKey)) {
                MessageData msgData = mShortCmdHashMap.get(uuidKey);
                long time = parsedTime;
                // Equal timestamps are dropped too: with 100 stored, "abc#100#X" is dropped,
                // "abc#101#X" is accepted and stores 101, and a later "abc#100#X" is dropped
                // again.
                if (time <= msgData.getTime()) {
                    Debug.message("[racingShortMessage] [Drop] source=" + source
                            + " uuid=" + dataSplit[0]
                            + " ts=" + dataSplit[1]
                            + " cmd=" + dataSplit[2]);
                    accept = false;
                } else {
                    Debug.message("[racingShortMessage] [Accept] source=" + source
                            + " uuid=" + dataSplit[0]
                            + " ts=" + dataSplit[1]
                            + " cmd=" + dataSplit[2]
                            + " old=" + msgData.getTime());
                    // Only the time is updated; the command byte stored when the key was first
                    // seen stays as it was.
                    msgData.setTime(time);
                    accept = true;
                }
            } else {
                Debug.message("[racingShortMessage] [New] source=" + source
                        + " uuid=" + dataSplit[0]
                        + " ts=" + dataSplit[1]
                        + " cmd=" + dataSplit[2]);
                // Stores only the first byte of the command, encoded with the platform default
                // charset, not the whole command.
                MessageData msgData = new MessageData(uuidKey, parsedTime, dataSplit[2].getBytes()[0]);
                mShortCmdHashMap.put(uuidKey, msgData);
                accept = true;
            }
        }
        return accept;
    }

    /**
     * Same parsing and race as the HTTP overload, for content the caller already holds as a
     * string.
     */
    public static synchronized boolean racingShortMessage(String content, int source) {
        String dataStr = content;
        boolean accept = false;
        String[] dataSplit = dataStr.split("#");
        Long parsedTime = dataSplit.length == 3 ? parseTimestamp(dataSplit[1]) : null;
        if (parsedTime == null || dataSplit[2].getBytes().length == 0) {
            Debug.message("[racingShortMessage] [Invalid] " + dataStr);
        } else {
            String uuidKey = dataSplit[0].trim();
            if (mShortCmdHashMap.containsKey(uuidKey)) {
                MessageData msgData = mShortCmdHashMap.get(uuidKey);
                long time = parsedTime;
                if (time <= msgData.getTime()) {
                    Debug.message("[racingShortMessage] [Drop] source=" + source
                            + " uuid=" + dataSplit[0]
                            + " ts=" + dataSplit[1]
                            + " cmd=" + dataSplit[2]);
                    accept = false;
                } else {
                    Debug.message("[racingShortMessage] [Accept] source=" + source
                            + " uuid=" + dataSplit[0]
                            + " ts=" + dataSplit[1]
                            + " cmd=" + dataSplit[2]
                            + " old=" + msgData.getTime());
                    msgData.setTime(time);
                    accept = true;
                }
            } else {
                Debug.message("[racingShortMessage] [New] source=" + source
                        + " uuid=" + dataSplit[0]
                        + " ts=" + dataSplit[1]
                        + " cmd=" + dataSplit[2]);
                MessageData msgData = new MessageData(uuidKey, parsedTime, dataSplit[2].getBytes()[0]);
                mShortCmdHashMap.put(uuidKey, msgData);
                accept = true;
            }
        }
        return accept;
    }

    /**
     * Races a JSON request by its CMD_ID, keyed by the address piece. A valid REQUEST CMD_ID is
     * appended to request_cmd_id before the race, so the caller receives it whether the message is
     * then accepted or dropped.
     */
    public static synchronized boolean racingLongMessage(String content, int source, StringBuffer request_cmd_id) {
        String type;
        String addr;
        String flag;
        long ts;
        try {
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(content).getAsJsonObject().get("CMD_ID");
            // Messages without CMD_ID bypass racing entirely and are accepted without touching the
            // map.
            if (element == null) {
                Debug.message("[racingLongMessage] [Accept] [No CMD_ID]");
                return true;
            }

            String cmd_id = element.getAsString().trim();
            if (TextUtils.isEmpty(cmd_id)) {
                Debug.message("[racingLongMessage] [Drop] [Empty CMD_ID]");
                return false;
            }

            // The expected shape is type#addr#flag#timestamp, as built by addRequestCmdId; a
            // three-piece ID like the one from addImRequestCmdId is dropped here.
            String[] dataSplit = cmd_id.split("#");
            if (dataSplit.length != 4) {
                Debug.message("[racingLongMessage] [Drop] [Invalid CMD_ID] " + cmd_id);
                return false;
            }

            type = dataSplit[0];
            addr = dataSplit[1];
            flag = dataSplit[2];
            // A non-numeric timestamp throws here and is handled by the catch below.
            ts = Long.parseLong(dataSplit[3]);

            if (!TextUtils.equals(type, CMD_REQUEST)) {
                Debug.message("[racingLongMessage] [Drop] [Invalid CMD_ID] " + cmd_id);
                return false;
            }

            // The buffer is appended to, not replaced, so any text already in it stays in front of
            // the ID.
            request_cmd_id.append(cmd_id);
        } catch (Exception e) {
            Debug.message("[racingLongMessage] [Drop] [Error]");
            e.printStackTrace();
            return true;
        }

        boolean accept = false;
        // Only addr and ts decide the race, and the flag is just logged. Two requests from one
        // address with different flags still compete: with 500 stored, REQUEST#A#x#500 and
        // REQUEST#A#y#400 are both dropped.
        if (mLongCmdHashMap.containsKey(addr)) {
            MessageData msgData = mLongCmdHashMap.get(addr);
            if (ts <= msgData.getTime()) {
                Debug.message("[racingLongMessage] [Drop] source=" + source
                        + " type=" + type
                        + " addr=" + addr
                        + " flag=" + flag
                        + " ts=" + ts);
                accept = false;
            } else {
                Debug.message("[racingLongMessage] [Accept] source=" + source
                        + " type=" + type
                        + " addr=" + addr
                        + " flag=" + flag
                        + " ts=" + ts
                        + " old=" + msgData.getTime());
                msgData.setTime(ts);
                accept = true;
            }
        } else {
            Debug.message("[racingLongMessage] [New] source=" + source
                    + " type=" + type
                    + " addr=" + addr
                    + " flag=" + flag
                    + " ts=" + ts);
            MessageData msgData = new MessageData(addr, ts);
            mLongCmdHashMap.put(addr, msgData);
            accept = true;
        }

        return accept;
    }

    /**
     * The caller supplies key and timestamp. The same strictly-newer rule applies, but against the
     * notify map alone, so a notify key never blocks a response with the same key.
     */
    public static synchronized boolean racingNotifyMessage(int source, String key, long ts) {
        boolean accept = false;

        if (mNotifyCmdHashMap.containsKey(key)) {
            MessageData msgData = mNotifyCmdHashMap.get(key);
            if (ts <= msgData.getTime()) {
                Debug.message("[racingNotifyMessage] [Drop] source=" + source
                        + " key=" + key
                        + " ts=" + ts);
                accept = false;
            } else {
                Debug.message("[racingNotifyMessage] [Accept] source=" + source
                        + " key=" + key
                        + " ts=" + ts
                        + " old=" + msgData.getTime());
                msgData.setTime(ts);
                accept = true;
            }
        } else {
            Debug.message("[racingNotifyMessage] [New] source=" + source
                    + " key=" + key
                    + " ts=" + ts);
            MessageData msgData = new MessageData(key, ts);
            mNotifyCmdHashMap.put(key, msgData);
            accept = true;
        }

        return accept;
    }

    /**
     * Mirrors racingNotifyMessage against the response map, using the same drop-on-equal rule.
     */
    public static synchronized boolean racingResponseMessage(int source, String key, long ts) {
        boolean accept = false;

        if (mResponseCmdHashMap.containsKey(key)) {
            MessageData msgData = mResponseCmdHashMap.get(key);
            if (ts <= msgData.getTime()) {
                Debug.message("[racingResponseMessage] [Drop] source=" + source
                        + " key=" + key
                        + " ts=" + ts);
                accept = false;
            } else {
                Debug.message("[racingResponseMessage] [Accept] source=" + source
                        + " key=" + key
                        + " ts=" + ts
                        + " old=" + msgData.getTime());
                msgData.setTime(ts);
                accept = true;
            }
        } else {
            Debug.message("[racingResponseMessage] [New] source=" + source
                    + " key=" + key
                    + " ts=" + ts);
            MessageData msgData = new MessageData(key, ts);
            mResponseCmdHashMap.put(key, msgData);
            accept = true;
        }

        return accept;
    }

    /**
     * Adds CMD_ID NOTIFY#addr#millis using the current clock. An empty or null addr leaves msg
     * unchanged, and a msg that is not a JSON object yields null.
     */
    public static synchronized String addNotifyCmdId(String msg, String addr) {
        Debug.message("[addNotifyCmdId] before=" + msg);

        if (TextUtils.isEmpty(addr)) {
            Debug.message("[addNotifyCmdId] after=" + msg);
            return msg;
        }

        try {
            JsonParser parser = new JsonParser();
            JsonObject obj = parser.parse(msg).getAsJsonObject();
            // addProperty replaces any CMD_ID already in the object.
            obj.addProperty("CMD_ID", CMD_NOTIFY + "#" + addr + "#" + System.currentTimeMillis());
            String ret = obj.toString();
            Debug.message("[addNotifyCmdId] after=" + ret);
            return ret;
        } catch (Exception e) {
            Debug.message("[addNotifyCmdId] [Error]");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds REQUEST#addr#flag#millis, the four-piece form racingLongMessage parses. Two calls for
     * the same addr in the same millisecond carry equal timestamps, so the receiver drops the
     * second.
     */
    public static synchronized String addRequestCmdId(String msg, String addr, String flag) {
        Debug.message("[addRequestCmdId] before=" + msg);

        try {
            JsonParser parser = new JsonParser();
            JsonObject obj = parser.parse(msg).getAsJsonObject();
            obj.addProperty("CMD_ID", CMD_REQUEST + "#" + addr + "#" + flag + "#" + System.currentTimeMillis());
            String ret = obj.toString();
            Debug.message("[addRequestCmdId] after=" + ret);
            return ret;
        } catch (Exception e) {
            Debug.message("[addRequestCmdId] [Error]");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Echoes the request's flag and timestamp instead of taking a fresh time, so
     * RESPONSE#local_addr#flag#ts ties the response to its request. If either value is empty the
     * message is returned unmodified, and JSON that is not an object returns null.
     */
    public static synchronized String addResponseCmdId(String msg, String local_addr, String request_flag, String request_ts) {
        Debug.message("[addResponseCmdId] before=" + msg);

        try {
            if (TextUtils.isEmpty(request_flag) || TextUtils.isEmpty(request_ts)) {
                Debug.message("[addResponseCmdId] [Skip]");
                return msg;
            }

            JsonParser parser = new JsonParser();
            JsonObject obj = parser.parse(msg).getAsJsonObject();
            obj.addProperty("CMD_ID", CMD_RESPONSE + "#" + local_addr + "#" + request_flag + "#" + request_ts);
            String ret = obj.toString();
            Debug.message("[addResponseCmdId] after=" + ret);
            return ret;
        } catch (Exception e) {
            Debug.message("[addResponseCmdId] [Error]");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The IM form omits the timestamp, giving REQUEST#addr#flag, the three-piece shape
     * addImResponseCmdId looks for.
     */
    public static synchronized String addImRequestCmdId(String msg, String addr, String flag) {
        Debug.message("[addImRequestCmdId] before=" + msg);

        try {
            JsonParser parser = new JsonParser();
            JsonObject obj = parser.parse(msg).getAsJsonObject();
            obj.addProperty("CMD_ID", CMD_REQUEST + "#" + addr + "#" + flag);
            String ret = obj.toString();
            Debug.message("[addImRequestCmdId] after=" + ret);
            return ret;
        } catch (Exception e) {
            Debug.message("[addImRequestCmdId] [Error]");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies the flag from the request's three-piece CMD_ID into RESPONSE#key#flag on the
     * response; for example, request CMD_ID REQUEST#A#42 with key B gives RESPONSE#B#42. Any other
     * shape leaves the response unchanged, and so does a missing CMD_ID, where get returns null
     * and getAsString throws inside the try. Unparsable JSON also leaves it unchanged.
     */
    public static synchronized String addImResponseCmdId(String request, String response, String key) {
        Debug.message("[addImResponseCmdId] before=" + response);

        try {
            JsonParser request_parser = new JsonParser();
            String cmd_id = request_parser.parse(request).getAsJsonObject().get("CMD_ID").getAsString();
            Debug.message("[addResponseCmdId] CMD_ID=" + cmd_id);

            if (!TextUtils.isEmpty(cmd_id)) {
                String[] dataSplit = cmd_id.split("#");
                if (dataSplit.length == 3 && dataSplit[0].equals(CMD_REQUEST)) {
                    String id = dataSplit[2];
                    JsonParser response_parser = new JsonParser();
                    JsonObject response_obj = response_parser.parse(response).getAsJsonObject();
                    response_obj.addProperty("CMD_ID", CMD_RESPONSE + "#" + key + "#" + id);
                    String ret = response_obj.toString();
                    Debug.message("[addImResponseCmdId] after=" + ret);
                    return ret;
                }
            }
        } catch (Exception e) {
            Debug.message("[addImResponseCmdId] [Error]");
            e.printStackTrace();
        }

        Debug.message("[addImResponseCmdId] after=" + response);
        return response;
    }
}
