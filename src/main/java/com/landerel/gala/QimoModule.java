/*
 * Sets up and runs the qimo casting service in two steps that must come in order. init keeps the
 * configuration and builds the DLNA and QPlay controllers and the quick-message and connection
 * listeners, all around one PSMessageListener, which QimoHandler also receives. start registers
 * those objects with the receiver library's singletons, sends the receiver its "init" command,
 * looks up this device's address and sends "startQimoService", then tells PSServiceManager on
 * success. stop sends "stopQimoService", and featureBitmap turns the configured bitmap string into
 * the int that start passes.
 */
package com.landerel.gala;

import android.content.Context;
import android.util.Log;

import com.landerel.dlna.DLNAListenerHandler;
import com.landerel.gala.qimo.QimoHandler;
import com.landerel.gala.qimo.impl.QPlayController;
import com.landerel.gala.qimo.impl.QimoConnectionListener;
import com.landerel.gala.qimo.impl.QimoQuickMessageListener;
import com.landerel.gala.qimo.impl.StandardDLNAController;
import com.landerel.gala.util.NetProfileUtil;
import com.landerel.qimo.GalaDLNAListenerAdapter;
import com.landerel.qimo.QuicklySendMessageListenerAdapter;
import com.landerel.qimo.SimpleQimoReceiver;

/**
 * The qimo service: the DLNA renderer with its standard DLNA, QPlay and qimo protocols.
 */
public class QimoModule extends ServiceModule {
    private static final String TAG = "QimoModule";

    /**
     * Set only by init, and start reads it without a check, so calling start before init throws
     * NullPointerException.
     */
    private PSConfigInfo mConfigInfo;
    private StandardDLNAController mDLNAController;
    private QPlayController mQPlayController;
    private QimoQuickMessageListener mQuickMessageListener;
    private QimoConnectionListener mConnectionListener;

    @Override
    public void init(PSMessageListener psListener, PSConfigInfo configInfo) {
        mConfigInfo = configInfo;
        mDLNAController = new StandardDLNAController(psListener);
        mQPlayController = new QPlayController(psListener);
        mQuickMessageListener = new QimoQuickMessageListener(psListener);
        mConnectionListener = new QimoConnectionListener(psListener);
        // QimoHandler's commands call this listener directly, so it is set here, before start
        // registers QimoHandler with the receiver.
        QimoHandler.getInstance().setMessageListener(psListener);
    }

    /**
     * Runs on the service thread: the receiver's listeners are made here and post to its Looper.
     */
    @Override
    public boolean start(Context context) {
        // The controllers go first: the receiver's init hands them to the listeners it makes.
        DLNAListenerHandler.getInstance().setDLNAController(mDLNAController);
        DLNAListenerHandler.getInstance().setQPlayController(mQPlayController);
        // Registers the QimoHandler singleton as the adapter's qimo listener, so the phone's qimo
        // messages and the player state it forwards use the one instance.
        GalaDLNAListenerAdapter.getInstance().setQimoListener(QimoHandler.getInstance());
        QuicklySendMessageListenerAdapter.getInstance().setQimoQuickListener(mQuickMessageListener);
        // The full name picks the receiver library's singleton, which has the same simple name as
        // the imported listener class it is given.
        com.landerel.qimo.QimoConnectionListener.getInstance().setQimoConnectionListener(mConnectionListener);

        SimpleQimoReceiver receiver = SimpleQimoReceiver.getInstance();
        receiver.controlCommand("init", mConfigInfo.deviceId, null, mConfigInfo.mGalaVersion, mConfigInfo.mGalaDevice);
        // The result must have at least two entries: ip[0] is the address the service starts on,
        // and ip[1] is reported to PSServiceManager once the service is published.
        String[] ip = NetProfileUtil.getIp(context, mConfigInfo.targetInterface);
        Log.d(TAG, "start on " + ip[0] + " (" + ip[1] + ")");
        // Boolean.TRUE.equals counts a null or non-Boolean return as failure instead of throwing
        // on unboxing. The arguments are positional, so their order must follow the receiver's
        // command.
        boolean result = Boolean.TRUE.equals(receiver.controlCommand("startQimoService", ip[0],
                mConfigInfo.hardVersion, mConfigInfo.iconPath, mConfigInfo.uuid, mConfigInfo.hardOper,
                mConfigInfo.deviceName, mConfigInfo.deviceId, null, null, featureBitmap()));
        if (result) {
            PSServiceManager.getInstance().onQimoServicePublished(ip[1]);
        }
        return result;
    }

    @Override
    public boolean stop() {
        return Boolean.TRUE.equals(SimpleQimoReceiver.getInstance().controlCommand("stopQimoService"));
    }

    /**
     * Parses the configured string as a decimal int, so "12" gives 12. A null, "0x1F" or a value
     * past the int range, such as "4294967296", throws NumberFormatException and gives 0.
     */
    private int featureBitmap() {
        try {
            return Integer.parseInt(mConfigInfo.featureBitmap);
        } catch (NumberFormatException e) {
            Log.d(TAG, "featureBitmap " + mConfigInfo.featureBitmap + " is no number");
            return 0;
        }
    }
}
