/*
 * Passes each quick-send message code from the renderer to the listener set most recently, through
 * one lazily created shared instance. The listener must be set before the first code arrives,
 * since the call goes straight to the field.
 */
package com.landerel.qimo;

import com.norlelor.android.dlna.sdk.mediarenderer.QuicklySendMessageListener;

/**
 * 将快速发送消息回调转发给设置的监听器
 *
 */
public class QuicklySendMessageListenerAdapter implements QuicklySendMessageListener{
    private static QuicklySendMessageListenerAdapter instance;

    private QuicklySendMessageListener qimoQuickListener;

    public static synchronized QuicklySendMessageListenerAdapter getInstance() {//singleton
        if (instance == null) {
            instance = new QuicklySendMessageListenerAdapter();
        }
        return instance;
    }

    public void setQimoQuickListener (QuicklySendMessageListener qimoQuickListener) {
        this.qimoQuickListener = qimoQuickListener;

    }

    @Override
    public void onQuicklySendMessageRecieved(byte code) {
        qimoQuickListener.onQuicklySendMessageRecieved(code);

    }
}
