/*
 * Process-wide singleton that forwards AirPlay control requests to a SimpleAirplayReceiver, each
 * as a named controlCommand with its arguments. setAirplayReceiver must run before any forwarding
 * method, because each one dereferences the receiver. It also keeps two flags shared with
 * AirplayController: whether the current video stop came from the sender, and whether a playing
 * event has been sent. Together these decide whether onExitVideoPlayer reports a stopped event
 * back.
 */
package com.landerel.gala.airplay;

import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.landerel.airplay.SimpleAirplayReceiver;
import com.landerel.gala.PSConfigInfo;

import java.io.File;

/**
 * 主要负责Airplay的相关管理
 */

public class AirplayHandler {
	/**
	 * Video event names passed to onSendVideoEvent; only AIRPLAY_PLAYING changes local state.
	 */
	public final static String AIRPLAY_LOADING = "loading";
	public final static String AIRPLAY_PAUSED = "paused";
	public final static String AIRPLAY_PLAYING = "playing";
	public final static String AIRPLAY_STOPPED = "stopped";
    private static AirplayHandler instance;
	private final static String TAG = AirplayHandler.class.getSimpleName();
    private SimpleAirplayReceiver mAirplayReceiver;
    /**
     * Set by AirplayController when the sender itself asks to stop, and cleared by it on launch;
     * also cleared after each onExitVideoPlayer.
     */
    private boolean mStopVideoFromAirplay = false;
    /**
     * True once a playing event has been sent; cleared only through setVideoPlaying.
     */
    private boolean isVideoPlaying = false;

	private AirplayHandler() {
    }

    /**
     * Synchronized lazy creation gives one instance per process.
     */
    public static synchronized AirplayHandler getInstance() {
        if (instance == null)
            instance = new AirplayHandler();
        return instance;
    }
    
    public void setAirplayReceiver(SimpleAirplayReceiver receiver){
    	mAirplayReceiver = receiver;
    }

    public void exitMirrorMode() {
        mAirplayReceiver.controlCommand("exitMirrorMode");
    }

    public void setMirrorSurface(Surface surface) {
    	if (surface != null){
    		mAirplayReceiver.controlCommand("setMirrorSurface", surface);
    	}
    }

    public void onExitVideoPlayer() {
        Log.v(TAG, "onExitVideoPlayer:mStopVideoFromAirplay=" +mStopVideoFromAirplay + ",isVideoPlaying=" + isVideoPlaying);
        // A stopped event goes back only for a local exit of a video that reported playing; a
        // sender-initiated stop is not echoed.
        if (!mStopVideoFromAirplay && isVideoPlaying) {
            AirplayHandler.getInstance().onSendVideoEvent(AirplayHandler.AIRPLAY_STOPPED);
        }
        // Reset on every exit so that the flag applies to a single exit only.
        mStopVideoFromAirplay = false;
    }
	
	public void onCloseVideoChannel(){
		Log.d(TAG, "onCloseVideoChannel");
		mAirplayReceiver.controlCommand("onCloseVideoChannel");
	}

	public void onExitAudioPlayer() {
		Log.d(TAG, "onExitAudioPlayer");
		mAirplayReceiver.controlCommand("onExitAudioPlayer");
	}

	public void onCloseAudioChannel() {
		Log.d(TAG, "onCloseAudioChannel");
		mAirplayReceiver.controlCommand("onCloseAudioChannel");
	}

	public void onExitPicturePlayer() {
		Log.d(TAG, "onExitPicturePlayer");
		mAirplayReceiver.controlCommand("onExitPicturePlayer", AIRPLAY_STOPPED);
	}

    public void setStopVideoFromAirplay(boolean isStopVideoFromAirplay) {
        this.mStopVideoFromAirplay = isStopVideoFromAirplay;
    }

    public void setVideoPlaying(boolean isVideoPlaying) {
        this.isVideoPlaying = isVideoPlaying;
    }


	public void setMirrorDebugEnable(boolean enable) {
        mAirplayReceiver.controlCommand("setMirrorDebugEnable", enable);
    }

    public void changeHostName(String hostName){
        mAirplayReceiver.controlCommand("changeHostName", hostName);
    }

	public boolean startAirplayService(PSConfigInfo configInfo) {
		boolean result = false;
		Log.i(TAG, "Register callbcak...");
		String targetInterface = configInfo.targetInterface;
        String migu = "Reflections";
        File airplayDir = new File(configInfo.cachePath);
        // mkdir creates only the last path level, so a missing parent makes creation fail and the
        // service is not started.
        if (!airplayDir.exists()) {
			boolean success = airplayDir.mkdir();				
			if (!success) {
				Log.e(TAG, "airplayDir create fail!");
				return result;
			}
		}
        boolean enableInternet = true;
        // The receiver's reply is cast to Boolean and becomes the return value.
        result = (Boolean)mAirplayReceiver.controlCommand("startService", targetInterface, migu, migu, configInfo.deviceName, enableInternet, true, 0, configInfo.cachePath);
		Log.i(TAG, "Start Airplay Service...[" + (result ? "Success" : "Fail") + "]");
        return result;
	}

	public void stopAirplayService() {
		boolean result = (Boolean)mAirplayReceiver.controlCommand("stopService");
		Log.i(TAG, "Stop Airplay Service...[" + (result ? "Success" : "Fail") + "]");
	}

    public void onSetPcmBlock(boolean pcmBlock) {
        mAirplayReceiver.controlCommand("onSetPcmBlock", pcmBlock);
	}

	public void onVideoPlayFinished(boolean finished){
		mAirplayReceiver.controlCommand("onVideoPlayFinished", finished);
	}

    public void onSendVideoEvent(String event) {
        if (TextUtils.equals(event, AirplayHandler.AIRPLAY_PLAYING)) {
            // Only a playing event sets the flag; other events leave it as it is, so
            // onExitVideoPlayer may still report a stop after a paused event.
            isVideoPlaying = true;
        }
        mAirplayReceiver.controlCommand("onSendVideoEvent", event);
    }

	public void onSetMirrorQuality(int quality){
        mAirplayReceiver.controlCommand("onSetMirrorQuality", quality);
    }

    public void onNotifyVideoPlayStopped() {
        mAirplayReceiver.controlCommand("onNotifyVideoPlayStopped");
    }

	public int onGetMirrorQuality(){
        // The reply is cast to Integer and unboxed for the caller.
        return (Integer)mAirplayReceiver.controlCommand("onGetMirrorQuality");
    }

    public void onMuteAudio(boolean mute) {
        mAirplayReceiver.controlCommand("onMuteAudio", mute);
    }

    public void onStopVideoPlayer() {
        mAirplayReceiver.controlCommand("onStopVideoPlayer");
	}

	public int getMirrorPort() {
        return (Integer)mAirplayReceiver.controlCommand("getMirrorPort");
	}

	public void clearListener() {
        mAirplayReceiver.controlCommand("clearListener");
	}

	public void setAudioEnable(boolean enable){
		mAirplayReceiver.controlCommand("setAudioEnable", enable);
	}
}
