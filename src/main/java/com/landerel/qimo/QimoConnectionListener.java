/*
 * Relays the renderer's device-connect notifications, through one lazily created shared instance,
 * to the listener set most recently. Setting a new listener replaces the old one.
 */
package com.landerel.qimo;

import com.norlelor.android.dlna.sdk.mediarenderer.ControlPointConnectRendererListener;

/**
 * 将连接回调转发给设置的监听器
 *
 */
public class QimoConnectionListener implements ControlPointConnectRendererListener {

    private static QimoConnectionListener instance;

    private ControlPointConnectRendererListener qimoConnectionListener;

    public static synchronized QimoConnectionListener getInstance() {//singleton
        if (instance == null) {
            instance = new QimoConnectionListener();
        }
        return instance;
    }

    public void setQimoConnectionListener (ControlPointConnectRendererListener qimoConnectionListener) {
        this.qimoConnectionListener = qimoConnectionListener;

    }
    @Override
    public void onReceiveDeviceConnect(boolean isConnect) {
        // The connect flag is passed on unchanged. A listener must be set before the first
        // notification, because the field is used directly.
        qimoConnectionListener.onReceiveDeviceConnect(isConnect);
    }
}
