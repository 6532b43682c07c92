/*
 * Forwards the DLNA renderer's connect and disconnect notices to the PSMessageListener as the
 * named command onReceiveDeviceConnect. Any Exception it throws is printed and swallowed.
 */
package com.landerel.gala.qimo.impl;

import com.norlelor.android.dlna.sdk.mediarenderer.ControlPointConnectRendererListener;
import com.landerel.gala.PSMessageListener;

public class QimoConnectionListener implements ControlPointConnectRendererListener {
    PSMessageListener mPSListener;

    public QimoConnectionListener(PSMessageListener baseListener) {
        mPSListener = baseListener;
    }

    @Override
    public void onReceiveDeviceConnect(boolean bConnected) {
        try {
            mPSListener.controlCommand("onReceiveDeviceConnect", bConnected);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
