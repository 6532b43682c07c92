/*
 * Callbacks for the push client's lifecycle and messages; DexPushClient invokes only onConnected,
 * onDisconnected, onRestart and onMessageReceived.
 */
package com.norlelor.video.lib.push;

import com.norlelor.tv.push.proto.Wire;

public interface IPushCallback {
    public void onClientCreate();

    public void onClientDestroy();

    public void onRegisterCallback();

    public void onConnected();

    public void onRestart();

    public void onLoginSuccess();

    public void onDisconnected();

    public void onMessageReceived(int seq, Wire.PageUpdate msg);
}
