/*
 * Executes standard DLNA renderer commands, received by name through controlCommand, as calls on a
 * PSMessageListener, and reports most of them as local pingbacks. Each launch method converts a
 * DLNAMedia into MediaInfo for its media type, registers it with PSResourceManager, remembers its
 * session and starts playback. The other playback, volume and position commands act only while
 * that remembered session is non-empty and still active. Queries return 0 or false when no session
 * is active.
 */
package com.landerel.gala.qimo.impl;

import android.text.TextUtils;
import android.util.Log;

import com.landerel.dlna.DLNAMedia;
import com.landerel.gala.PSMessageListener;
import com.landerel.gala.PSResourceManager;
import com.landerel.gala.PSServiceManager;
import com.landerel.gala.pingback.LocalPingbackWrapper;
import com.landerel.gala.qimo.QimoExecutionResult;
import com.landerel.gala.util.CommonUtil;
import com.landerel.gala.util.MediaInfo;
import com.landerel.utils.CommandExecutor;

import java.lang.reflect.InvocationTargetException;

public class StandardDLNAController {

    private static final String TAG = "DLNAController";
    private PSMessageListener mBaseListener;
    /**
     * controlCommand(名称，参数列表) invoke(名称，参数列表)
     * 在这个类内部将方法加到 @CommandExecutor.Command
     * controlCommand 时，会自动将对应的方法执行，返回其处理结果
     * */
    private CommandExecutor mCommandExecutor;

    /**
     * Session of the most recently launched media, shared by all three launch methods and checked
     * by every guarded command.
     */
    private String currentSession;

    public StandardDLNAController(PSMessageListener listener) {
        mCommandExecutor = new CommandExecutor(this);
        this.mBaseListener = listener;
    }

    /**
     * Audio and image launches differ only in which CommonUtil conversion they use, and neither
     * sends a pingback.
     */
    @CommandExecutor.Command
    public void launchAudioPlayer(DLNAMedia dlnaMedia) {
        Log.i(TAG, "==>launchAudioPlayer");
        final MediaInfo baseMediaInfo = CommonUtil.transformDLNAAudio(dlnaMedia);
        PSResourceManager.getInstance().addResource(baseMediaInfo);
        currentSession = baseMediaInfo.session;

        mBaseListener.onStart(baseMediaInfo);
    }

    @CommandExecutor.Command
    public void launchImagePlayer(DLNAMedia dlnaMedia) {
        Log.i(TAG, "==>launchImagePlayer");
        final MediaInfo baseMediaInfo = CommonUtil.transformDLNAPicture(dlnaMedia);
        PSResourceManager.getInstance().addResource(baseMediaInfo);
        currentSession = baseMediaInfo.session;

        mBaseListener.onStart(baseMediaInfo);
    }

    @CommandExecutor.Command
    public void launchVideoPlayer(DLNAMedia dlnaMedia) {
        Log.i(TAG, "==>launchVideoPlayer url: " + dlnaMedia.getUri());
        final MediaInfo baseMediaInfo = CommonUtil.transformDLNAVideo(dlnaMedia);
        PSResourceManager.getInstance().addResource(baseMediaInfo);
        currentSession = baseMediaInfo.session;
        // The start result decides which pingback is sent below. The source and R fields are set
        // before that push report goes out.
        QimoExecutionResult qimoExecutionResult = mBaseListener.onStart(baseMediaInfo);

        // The video source is derived from the converted video's URI. Without video info, an empty
        // source is set instead.
        if (baseMediaInfo != null && baseMediaInfo.videoInfo != null) {
            LocalPingbackWrapper.setYbsrc(PSServiceManager.getVideoSource(baseMediaInfo.videoInfo.uri));
        } else {
            LocalPingbackWrapper.setYbsrc("");
        }

        LocalPingbackWrapper.setR("");

        // A false start result reports a push failure with code 1.
        if (qimoExecutionResult.result) {
            LocalPingbackWrapper.pingbackPushSuccess("dlna");
        } else {
            LocalPingbackWrapper.pingbackPushFailure("1", "dlna");
        }
    }

    @CommandExecutor.Command
    public void exitPlayer() {
        if (!TextUtils.isEmpty(currentSession) && PSResourceManager.getInstance().isActive(currentSession)) {
            mBaseListener.onStop();
            LocalPingbackWrapper.pingbackStop("dlna");
        }
    }

    @CommandExecutor.Command
    public void resume() {
        if (!TextUtils.isEmpty(currentSession) && PSResourceManager.getInstance().isActive(currentSession)) {
            mBaseListener.onResume();
            LocalPingbackWrapper.pingbackResume("dlna");
        }
    }

    @CommandExecutor.Command
    public void pause() {
        if (!TextUtils.isEmpty(currentSession) && PSResourceManager.getInstance().isActive(currentSession)) {
            mBaseListener.onPause();
            LocalPingbackWrapper.pingbackPause("dlna");
        }
    }

    /**
     * The seek position is logged even when no session is active; only the listener call and the
     * pingback are guarded.
     */
    @CommandExecutor.Command
    public void onVideoPlayerSeek(int seekPos) {
        Log.i(TAG, "seek to:" + seekPos);
        if (!TextUtils.isEmpty(currentSession) && PSResourceManager.getInstance().isActive(currentSession)) {
            mBaseListener.onSeekTo(seekPos);
            // The pingback carries an empty second argument and the target position as text.
            LocalPingbackWrapper.pingbackSeek("dlna", "", String.valueOf(seekPos));
        }

    }

    /**
     * Returns 0 without an active session, which a caller cannot tell apart from a real zero
     * duration.
     */
    @CommandExecutor.Command
    public int getDuration() {
        if (!TextUtils.isEmpty(currentSession) && PSResourceManager.getInstance().isActive(currentSession)) {
            return mBaseListener.onGetDuration();
        }

        return 0;
    }

    @CommandExecutor.Command
    public int getCurrPos() {
        if (!TextUtils.isEmpty(currentSession) && PSResourceManager.getInstance().isActive(currentSession)) {
            return mBaseListener.onGetPosition();
        }

        return 0;
    }

    public Object controlCommand(String name, Object... args) {
        try {
            return mCommandExecutor.invoke(name, args);
        } catch (CommandExecutor.InvocationException e) {
            Log.e(TAG, "controlCommandError:");
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            Log.e(TAG, "controlCommandError:");
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reports not muted when no session is active.
     */
    @CommandExecutor.Command
    public boolean GetMute() {
        if (!TextUtils.isEmpty(currentSession) && PSResourceManager.getInstance().isActive(currentSession)) {
            return mBaseListener.onGetMuteState();
        }

        return false;
    }

    @CommandExecutor.Command
    public int GetVolume() {
        if (!TextUtils.isEmpty(currentSession) && PSResourceManager.getInstance().isActive(currentSession)) {
            return mBaseListener.onGetVolume();
        }

        return 0;
    }

    @CommandExecutor.Command
    public void SetVolume(int volume) {
        if (!TextUtils.isEmpty(currentSession) && PSResourceManager.getInstance().isActive(currentSession)) {
            // The volume value is passed through unchanged; no range check happens here.
            mBaseListener.onSetVolume(volume);
            LocalPingbackWrapper.pingbackSetVolume("dlna");
        }
    }

    /**
     * Not session-guarded: it asks the listener for a source through the named command
     * getMediaSource and casts the result to String. Any exception, including a failed cast,
     * leaves the empty string as the result. A null reply is returned as null.
     */
    @CommandExecutor.Command
    public String getMediaSource(String videoId) {
        String source = "";
        try {
            source = (String)mBaseListener.controlCommand("getMediaSource", videoId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return source;
    }
}
