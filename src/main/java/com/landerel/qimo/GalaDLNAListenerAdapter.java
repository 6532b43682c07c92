/*
 * Keeps one lazily created shared instance for the renderer to call, and passes each received
 * message, with its type and reply buffer, on to the listener set most recently.
 */
package com.landerel.qimo;

import com.norlelor.android.dlna.sdk.mediarenderer.GalaDLNAListener;

/**
 * 将GalaDLNAListener回调转发给设置的监听器
 *
 */

public class GalaDLNAListenerAdapter implements GalaDLNAListener{
    private static GalaDLNAListenerAdapter instance;

    private GalaDLNAListener qimoListener;

    public static synchronized GalaDLNAListenerAdapter getInstance() {//singleton
        if (instance == null) {
            instance = new GalaDLNAListenerAdapter();
        }
        return instance;
    }

    public void setQimoListener (GalaDLNAListener qimoListener) {
        this.qimoListener =qimoListener;
    }

    @Override
    public void onReceiveSendMessage(int type, String message, StringBuffer reply) {
        // A listener must be set before the first message arrives, because the call goes straight
        // to the field.
        qimoListener.onReceiveSendMessage(type,message,reply);

    }
}
