/*
 * Each event handler reads the callback field once into a local variable, so a destroy() that runs
 * between the check and the call cannot cause a null dereference. reply wraps the base reply and
 * reports an IOException as false.
 */
package com.norlelor.video.lib.push;

import android.util.Log;

import com.norlelor.tv.push.client.AbstractPushClient;
import com.norlelor.tv.push.proto.Wire;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Push client that forwards connection events and non-empty page updates to the registered
 * IPushCallback. Events that come while no callback is registered, such as after destroy(), are
 * dropped.
 */
public class DexPushClient extends AbstractPushClient {
    private static final String TAG = "DexPushClient";
    private IPushCallback mPushCallback;

    public DexPushClient(InetAddress serverAddr, int serverPort, String uid, String token,
            int timeout) {
        super(serverAddr, serverPort, uid, token, timeout);
        Log.d(TAG, "DexPushClient constructor");
    }

    public void registerPushCallback(IPushCallback pushCallback) {
        mPushCallback = pushCallback;
    }

    @Override
    protected void messageReceived(int seqID, Wire.Data data) {
        Log.d(TAG, "messageReceived: " + data);
        if (data == null)
            return;
        Wire.PageUpdate page = data.getPageUpdate();
        // Updates that carry no cards are dropped along with null ones.
        if (page == null || page.getCardsCount() <= 0) {
            return;
        }
        Log.d(TAG, "message callback from dex to share");
        IPushCallback callback = mPushCallback;
        if (callback != null) {
            callback.onMessageReceived(seqID, page);
        }
    }

    @Override
    protected void loginReply(Wire.LoginReply data) {
        Log.d(TAG, "loginReply: " + data);
    }

    @Override
    protected void connected() {
        Log.d(TAG, "connected");
        IPushCallback callback = mPushCallback;
        if (callback != null) {
            callback.onConnected();
        }
    }

    @Override
    protected void disconnected() {
        Log.d(TAG, "disconnected");
        IPushCallback callback = mPushCallback;
        if (callback != null) {
            callback.onDisconnected();
        }
    }

    @Override
    protected void restart() {
        Log.d(TAG, "restart");
        IPushCallback callback = mPushCallback;
        if (callback != null) {
            callback.onRestart();
        }
    }

    @Override
    public synchronized Boolean reply(int seqID, Boolean status) {
        boolean ok = false;
        try {
            ok = super.reply(seqID, status);
        } catch (IOException e) {
            // ignore
        }
        Log.d(TAG, "reply seqId: " + seqID + "? " + ok);
        return ok;
    }

    /**
     * Only clears the callback; the connection itself is not touched here.
     */
    public void destroy() {
        mPushCallback = null;
    }
}
