/*
 * Wraps a single MediaRenderer. The constructor wires the three shared adapter singletons into it,
 * and the register calls store listeners. start then pushes all device properties and those
 * listeners into the renderer before starting it. Listeners must be registered before start,
 * because they are copied into the renderer only inside start; a later registration reaches it
 * only on the next start. start and stop are synchronized with each other, but the setters are
 * not.
 */
package com.landerel.qimo;

import android.text.TextUtils;
import android.util.Log;

import com.norlelor.android.dlna.sdk.mediarenderer.AVTransportListener;
import com.norlelor.android.dlna.sdk.mediarenderer.MediaRenderer;
import com.norlelor.android.dlna.sdk.mediarenderer.QPlayListener;
import com.norlelor.android.dlna.sdk.mediarenderer.StandardDLNAListener;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.cybergarage.upnp.Icon;
import org.cybergarage.upnp.IconList;
import org.cybergarage.util.Debug;
import org.cybergarage.util.MD5Util;

public class QimoHelper {
    private static final String TAG = "QimoHelper";
    /**
     * This is the default friendly name. start replaces it, because it always ends by calling
     * setName with the device name passed in.
     */
    private String mHostName = "Qimo";
    private StandardDLNAListener mDlnaCallbackListener;
    private com.norlelor.android.dlna.sdk.mediarenderer.AVTransportListener mAvTransportListener;
    private QPlayListener mQPlayListener;
    // QPlay
    private boolean mQPlaySupport = true;
    private MediaRenderer mMediaRenderer;
    private static QimoHelper mQimoHelper;
    /**
     * Set from System.nanoTime() by setLinkedIP; it stays 0 until that is called, and start sends
     * it along with the linked IP.
     */
    private long mLinkedNanoTimeStamp;

    public QimoHelper() {
        // The adapters set below are singletons, so their forwarding listeners can be set on them
        // before or after this helper exists.
        mMediaRenderer = new MediaRenderer(1, 0);
        GalaDLNAListenerAdapter galaDLNAListenerAdapter = GalaDLNAListenerAdapter.getInstance();
        QuicklySendMessageListenerAdapter  quicklySendMessageListenerAdapter = QuicklySendMessageListenerAdapter.getInstance();
        QimoConnectionListener qimoConnectionListener = QimoConnectionListener.getInstance();
        mMediaRenderer.setGalaDLNAListener(galaDLNAListenerAdapter);
        mMediaRenderer.setQuicklySendMessageListener(quicklySendMessageListenerAdapter);
        mMediaRenderer.setControlPointConnectRendererListener(qimoConnectionListener);

    }

    public void setLinkedIP(String linkedip) {
        // Only the time of the call is recorded, as a monotonic nanosecond stamp rather than
        // wall-clock time.
        mLinkedNanoTimeStamp = System.nanoTime();

    }

    /**
     * Lazily creates the shared helper; being synchronized, concurrent first calls through here
     * build only one renderer.
     */
    public static synchronized QimoHelper getInstance() {
        if (null == mQimoHelper) {
            mQimoHelper = new QimoHelper();
        }

        return mQimoHelper;
    }

    public void registerDLNACallback(StandardDLNAListener listener) {
        mDlnaCallbackListener = listener;
    }

    public void registerQPlayCallback(QPlayListener listener) {
        mQPlayListener = listener;
    }

    public void registerAVTransportCallback(com.norlelor.android.dlna.sdk.mediarenderer.AVTransportListener listener) {
        mAvTransportListener = listener;
    }

    public String getLanderelIP() {
        return mMediaRenderer.getInterfaceAddress();
    }

    public MediaRenderer getMediaRenderer() {
        return mMediaRenderer;
    }

    public synchronized boolean start(String serverIP, String hwVer, String path, String uuid, 
            long hwOper, String deviceName, String deviceSn, String pcba, String linkedip,
            int softwareCapability) {
        Log.d(TAG, "QimoHelper start");

        // Properties and listeners are applied first so the renderer starts with them already set.
        updateMediaRenderer(serverIP, hwVer, path, uuid, hwOper, deviceName, deviceSn, pcba, linkedip,softwareCapability);
        return mMediaRenderer.start();
    }

    public synchronized boolean stop() {
        Log.d(TAG, "QimoHelper stop");
        return mMediaRenderer.stop();
    }

    public void NotifyMessage(String str, boolean binternalUse) {
        mMediaRenderer.NotifyMessage(str, binternalUse);
    }

    /**
     * 获取设备列表
     * @return 设备列表
     */
    public Vector<String> getClientList() {
        return mMediaRenderer.getClientList();
    }

    private void updateMediaRenderer(String serverIP, String hwVer, String path, String uuid, 
           long hwOper, String deviceName, String deviceSn, String pcba, String linkedip, int softwareCapability) {
        mMediaRenderer.setManufacture("Microsoft Corporation");
        mMediaRenderer.setManufactureURL("http://www.microsoft.com");

        // No shown code changes mQPlaySupport, so the QPlay capability string is set on every
        // start.
        if (mQPlaySupport) {
            mMediaRenderer.setQPlaySoftwareCapability("QPlay:2.1");
        }

        mMediaRenderer.setServerIP(serverIP);
        mMediaRenderer.setFriendlyName(mHostName);
        mMediaRenderer.setModelDescription("LANDEREL Media Renderer");
        mMediaRenderer.setModelName("Windows Media Player");
        mMediaRenderer.setModelURL("http://go.microsoft.com/fwlink/?LinkId=105927");
        // 市场渠道
        mMediaRenderer.setTVGUOMARKETCHANNEL(hwOper);
        // 设置设备版本，解析失败时为0
        int dongleVersion = 0;
        // A null or non-numeric hwVer such as "1.2" throws in parseInt and leaves the version at
        // 0, with the raw value written to the debug log; "12" gives 12.
        try {
            dongleVersion = Integer.parseInt(hwVer);
        } catch (Exception e) {
            dongleVersion = 0;
            Debug.message("hwVer=" + hwVer);
        }
        mMediaRenderer.setDONGLEVERSION(dongleVersion);
        mMediaRenderer.setTVGUOFEATUREBITMAP(softwareCapability);

        IconList iconList = mMediaRenderer.getIconList();
        // A restart lays the one icon out again instead of adding a copy.
        iconList.clear();
        Icon icon = new Icon(94, 94, "8", "dongle_icon.png");
        iconList.add(icon);
        mMediaRenderer.setIconList(iconList);
        mMediaRenderer.setIconPath(path);
        mMediaRenderer.setStandardDLNAListener(mDlnaCallbackListener);
        mMediaRenderer.setQPlayListener(mQPlayListener);
        mMediaRenderer.setAVTransportListener(mAvTransportListener);
        mMediaRenderer.setQuicklySend(true);
        // linked信息
        if (!TextUtils.isEmpty(linkedip)) {
            // Null or empty linked IP, serial and PCBA values are skipped, so the renderer keeps
            // whatever it held before.
            mMediaRenderer.setLINKEDIP(linkedip, mLinkedNanoTimeStamp);
        }
        if (!TextUtils.isEmpty(deviceSn)){
            mMediaRenderer.setTVGUOSN(deviceSn);
        }
        if (!TextUtils.isEmpty(pcba)){
            mMediaRenderer.setTVGUOPCBA(pcba);
        }
        // The renderer is initialized with every property set above.
        mMediaRenderer.initialize(uuid);
        // setName also recomputes the description MD5, using the values the renderer holds at that
        // point, so it runs after all of them.
        setName(deviceName);
    }

    public void setIQiyiVersion(int dongleVersion) {
        if (null != mMediaRenderer) {
            mMediaRenderer.setGalaVersion(dongleVersion);
        }
    }

    public void setIQiyiDevice(int deviceVersion) {
        if (null != mMediaRenderer) {
            mMediaRenderer.setGalaDevice(deviceVersion);
        }
    }

    /**
     * Stores the name and applies it as the friendly name. It then clears the stored description
     * XML content and reads the description back, so the MD5 of its UTF-8 bytes is taken after the
     * name change.
     */
    public void setName(String name){
        mHostName = name;
        if (null != mMediaRenderer) {
            mMediaRenderer.setFriendlyName(name);
            mMediaRenderer.setDescriptionXmlContent("");
            String desStr = mMediaRenderer.getDescriptionXml();
            byte[] desBytes = desStr.getBytes(StandardCharsets.UTF_8);
            mMediaRenderer.setDescriptionXmlMd5(MD5Util.getMd5(desBytes, desBytes.length));
        }

    }

    /**
     * Null or empty values leave the renderer's existing serial or PCBA untouched. Unlike start,
     * this applies them right away.
     */
    public void setDeviceId(String deviceSn, String pcba) {
        if (!TextUtils.isEmpty(deviceSn)){
            mMediaRenderer.setTVGUOSN(deviceSn);
        }
        if (!TextUtils.isEmpty(pcba)){
            mMediaRenderer.setTVGUOPCBA(pcba);
        }
    }

}
