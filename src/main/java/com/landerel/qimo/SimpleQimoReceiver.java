/*
 * Exposes the DLNA receiver as a set of named commands. controlCommand hands a method name and
 * arguments to a CommandExecutor built on this object, which runs the matching method marked as a
 * command. Most commands forward to the shared QimoHelper, DLNA listener handler or QPlay
 * listener, all taken from their singletons at construction. init must run before
 * startQimoService, because the helper copies its callbacks into the renderer only when it starts.
 * After clear, commands that use those three fields reach null, while getQPlayTrack and
 * notifyDLNAVolumeState look up their singletons again and keep working.
 */
package com.landerel.qimo;

import android.content.Context;
import android.util.Log;

import com.norlelor.android.dlna.sdk.mediarenderer.MediaRenderer;
import com.landerel.dlna.DLNAListenerHandler;
import com.landerel.dlna.StandardDLNAListenerImpl;
import com.landerel.qplay.QPlayListenerImpl;
import com.landerel.qplay.QPlayTrack;
import com.landerel.utils.CommandExecutor;

import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

public class SimpleQimoReceiver {

    private static final String TAG = SimpleQimoReceiver.class.getSimpleName();

    private static SimpleQimoReceiver mReceiver;

    /**
     * This field is initialized before the constructor body runs, and it is given this object so
     * it can reach the command methods by name.
     */
    private CommandExecutor mCommandExecutor = new CommandExecutor(this);

    private QimoHelper mQimoHelper;
    private DLNAListenerHandler mDLNAHandler;
    private QPlayListenerImpl mQPlayListener;

    private SimpleQimoReceiver() {
        mQimoHelper = QimoHelper.getInstance();
        mDLNAHandler = DLNAListenerHandler.getInstance();
        mQPlayListener = QPlayListenerImpl.getInstance();
    }

    public static synchronized SimpleQimoReceiver getInstance() {
        if (null == mReceiver) {
            mReceiver = new SimpleQimoReceiver();
        }

        return mReceiver;
    }

    /**
     * Returns whatever the executor returns. Both caught exception types are logged and turn into
     * null, so null can also mean failure; other exception types reach the caller.
     */
    public Object controlCommand(String method, Object... args) {
        try {
            return mCommandExecutor.invoke(method, args);
        }
        catch (CommandExecutor.InvocationException e) {
            Log.e(TAG, "controlCommandError:");
            e.printStackTrace();
        }
        catch (InvocationTargetException e) {
            Log.e(TAG, "controlCommandError:");
            e.printStackTrace();
        }
        return null;
    }

    @CommandExecutor.Command
    public void init(String deviceId, String pcba, int iqiyiversion, int iqiyidevice) {
        // The same StandardDLNAListenerImpl serves as the handler's standard listener and as the
        // helper's AV transport callback. The handler itself is registered as the helper's DLNA
        // callback.
        StandardDLNAListenerImpl standardDLNAListener = new StandardDLNAListenerImpl();
        mDLNAHandler.setStandardDLNAListener(standardDLNAListener);
        mDLNAHandler.setQPlayDLNAListener(mQPlayListener);
        mQimoHelper.registerDLNACallback(mDLNAHandler);
        mQimoHelper.registerQPlayCallback(mQPlayListener);
        mQimoHelper.registerAVTransportCallback(standardDLNAListener);
        // Serial and PCBA go straight to the renderer, so empty values keep the ones already set.
        mQimoHelper.setDeviceId(deviceId, pcba);
        mQimoHelper.setIQiyiVersion(iqiyiversion);
        mQimoHelper.setIQiyiDevice(iqiyidevice);

    }

    @CommandExecutor.Command
    public QPlayTrack getQPlayTrack(int index) {
        return QPlayListenerImpl.getInstance().getQPlayTrack(index);
    }

    @CommandExecutor.Command
    public boolean startQimoService(String serverIP, String hwVer, String path, String uuid,
            long hwOper, String deviceName, String deviceSn, String pcba, String linkedip, int softwareCapability) {
        Log.d(TAG, "startQimoService");
        return mQimoHelper.start(serverIP, hwVer, path, uuid, hwOper, deviceName, deviceSn, pcba, linkedip, softwareCapability);
    }

    @CommandExecutor.Command
    public boolean stopQimoService() {
        Log.d(TAG, "stopQimoService");
        return mQimoHelper.stop();
    }

    @CommandExecutor.Command
    public void clear() {
        // This only drops the references and does not stop the service; stopQimoService needs
        // mQimoHelper, so it can run only before this.
        mQimoHelper = null;
        mDLNAHandler = null;
        mQPlayListener = null;
    }

    @CommandExecutor.Command
    public void setDeviceName(String name) {
        mQimoHelper.setName(name);
    }

   @CommandExecutor.Command
    public Vector<String> getClientList() {
        return mQimoHelper.getClientList();
   }

    @CommandExecutor.Command
    public void onStopDLNA() {
        mDLNAHandler.onStopDLNA();
    }

    @CommandExecutor.Command
    public void onStoped() {
        mDLNAHandler.onStoped();
    }

    @CommandExecutor.Command
    public void onPaused() {
        mDLNAHandler.onPaused();
    }

    @CommandExecutor.Command
    public void onPlaying() {
        mDLNAHandler.onPlaying();
    }

    @CommandExecutor.Command
    public void onContinued() {
        mDLNAHandler.onContinued();
    }

    @CommandExecutor.Command
    public void onStopQplay() {
        mDLNAHandler.onStopQplay();
    }

    @CommandExecutor.Command
    public void setLinkedIP(String linkedip) {
        // Only the time of this call is kept in the helper, and it reaches the renderer on the
        // next start that has a non-empty linked IP.
        mQimoHelper.setLinkedIP(linkedip);
    }

    @CommandExecutor.Command
    public void notifyDLNAVolumeState(int volume, boolean mute) {
        // Reads the renderer through the helper singleton rather than the field, so this still
        // works after clear.
        MediaRenderer render = QimoHelper.getInstance().getMediaRenderer();
        if (render != null) {
            render.getRenderingControl().setVolumeState(volume, mute);
        }
    }

    @CommandExecutor.Command
    public void NotifyMessage(String messsage, boolean isSync) {
        mQimoHelper.NotifyMessage(messsage, isSync);
    }

    @CommandExecutor.Command
    public String getLanderelIP() {
        return mQimoHelper.getLanderelIP();
    }

    @CommandExecutor.Command
    public boolean startBleModule(Context context, int mode, int version, int feature, String name) {
        return mQimoHelper.getMediaRenderer().startBleModule(context, mode, version, feature, name);
    }

    @CommandExecutor.Command
    public boolean stopBleModule() {
        return mQimoHelper.getMediaRenderer().stopBleModule();
    }
}
