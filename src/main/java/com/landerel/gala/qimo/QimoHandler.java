/*
 * Connects the phone's qimo protocol to the player in two directions. The player-state methods
 * forward to SimpleQimoReceiver.controlCommand, using their own name as the command and their
 * arguments unchanged. onReceiveSendMessage parses each phone message with Gson into QimoInfo and
 * hands its control name, value and reply buffer to QimoCommandExecutor, which is built over this
 * object. The @QimoCommand methods call the PSMessageListener set by setMessageListener, most
 * record a pingback with the "qimo" source, and they return a QimoExecutionResult that becomes the
 * reply unless the command wrote its own.
 */
package com.landerel.gala.qimo;

import android.util.Log;

import com.google.gson.Gson;
import com.landerel.gala.PSCallbackInfoManager;
import com.landerel.gala.PSMessageListener;
import com.landerel.gala.PSResourceManager;
import com.landerel.gala.PSServiceManager;
import com.landerel.gala.pingback.LocalPingbackWrapper;
import com.landerel.gala.util.CommonUtil;
import com.landerel.gala.util.MediaInfo;
import com.landerel.gala.util.QimoCommandExecutor;
import com.landerel.gala.util.QimoCommandExecutor.QimoCommand;
import com.landerel.qimo.SimpleQimoReceiver;
import com.landerel.qplay.QPlayTrack;
import com.norlelor.android.dlna.sdk.mediarenderer.GalaDLNAListener;

import java.util.List;

/**
 * The qimo side of the service. It forwards the player's state to the receiver, and it runs the
 * qimo messages of the phone: each names a command of this class (see QimoInfo), whose result is
 * written back as the reply ({"result":true}; a sync answers with the playback info).
 */
public class QimoHandler implements GalaDLNAListener {
    private static final String TAG = "QimoHandler";
    /** The pingback source of qimo requests. */
    private static final String SOURCE = "qimo";
    private static final String CLIENT_LANDEREL = "landerel";

    /**
     * Created lazily, and the synchronized getInstance ensures only one instance is built.
     */
    private static QimoHandler sInstance;

    private final Gson mGson = new Gson();
    private final QimoCommandExecutor mCommandExecutor = new QimoCommandExecutor(this);
    /**
     * Volatile because it is set by setMessageListener and read by the commands, possibly on
     * different threads. A command run before it is set throws NullPointerException.
     */
    private volatile PSMessageListener mListener;

    private QimoHandler() {
    }

    public static synchronized QimoHandler getInstance() {
        if (sInstance == null) {
            sInstance = new QimoHandler();
        }
        return sInstance;
    }

    public void setMessageListener(PSMessageListener listener) {
        mListener = listener;
    }

    public void onPlaying() {
        receiver("onPlaying");
    }

    public void onPaused() {
        receiver("onPaused");
    }

    public void onStoped() {
        receiver("onStoped");
    }

    public void onStopDLNA() {
        receiver("onStopDLNA");
    }

    public void onStopQplay() {
        receiver("onStopQplay");
    }

    public void notifyDLNAVolumeState(int volume, boolean mute) {
        receiver("notifyDLNAVolumeState", volume, mute);
    }

    public void NotifyMessage(String message, boolean internalUse) {
        receiver("NotifyMessage", message, internalUse);
    }

    public QPlayTrack getQPlayTrack(int index) {
        // The receiver's result is cast as it is: null passes through, and any other type throws
        // ClassCastException.
        return (QPlayTrack) receiver("getQPlayTrack", index);
    }

    public void clear() {
        receiver("clear");
    }

    private Object receiver(String command, Object... args) {
        return SimpleQimoReceiver.getInstance().controlCommand(command, args);
    }

    /**
     * A message that can't be parsed or run is answered with {"result":false}.
     */
    @Override
    public void onReceiveSendMessage(int source, String message, StringBuffer reply) {
        Log.d(TAG, "message from " + source + ": " + message);
        // Stays null when parsing or running the command throws.
        QimoExecutionResult result = null;
        try {
            // Gson returns null for an empty message, so reading info.control throws and is caught
            // below.
            QimoInfo info = mGson.fromJson(message, QimoInfo.class);
            // A message without a value gets an empty Value, so commands read defaults such as
            // position 0 and dolby false instead of throwing.
            result = mCommandExecutor.invoke(info.control, info.value != null ? info.value : new QimoInfo.Value(), reply);
        } catch (Exception e) {
            Log.e(TAG, "message not run: " + message, e);
        }
        // The reply is filled only when the command wrote nothing, so sync's playback info is not
        // overwritten. A null result is serialised as a fresh QimoExecutionResult, giving
        // {"result":false}.
        if (reply.length() == 0) {
            reply.append(mGson.toJson(result != null ? result : new QimoExecutionResult()));
        }
    }

    @QimoCommand
    public QimoExecutionResult pushVideo(QimoInfo.Value value, StringBuffer reply) {
        // The three single-media pushes differ only in the CommonUtil transform, and they share
        // start for registering and reporting the media.
        return start(CommonUtil.transformGalaVideo(value));
    }

    @QimoCommand
    public QimoExecutionResult pushNetVideo(QimoInfo.Value value, StringBuffer reply) {
        return start(CommonUtil.transformNetVideo(value));
    }

    @QimoCommand
    public QimoExecutionResult pushPicture(QimoInfo.Value value, StringBuffer reply) {
        return start(CommonUtil.transformGalaPicture(value));
    }

    @QimoCommand
    public QimoExecutionResult pushList(QimoInfo.Value value, StringBuffer reply) {
        // An absent index arrives as 0, so the list starts at its first entry.
        return setPlayList(CommonUtil.transformGalaVideoList(value.list), value.index);
    }

    @QimoCommand
    public QimoExecutionResult pushNetList(QimoInfo.Value value, StringBuffer reply) {
        return setPlayList(CommonUtil.transformNetVideoList(value.list), value.index);
    }

    @QimoCommand
    public QimoExecutionResult pause(QimoInfo.Value value, StringBuffer reply) {
        mListener.onPause();
        LocalPingbackWrapper.pingbackPause(SOURCE);
        return result(true);
    }

    @QimoCommand
    public QimoExecutionResult resume(QimoInfo.Value value, StringBuffer reply) {
        mListener.onResume();
        LocalPingbackWrapper.pingbackResume(SOURCE);
        return result(true);
    }

    @QimoCommand
    public QimoExecutionResult stop(QimoInfo.Value value, StringBuffer reply) {
        mListener.onStop();
        LocalPingbackWrapper.pingbackStop(SOURCE);
        return result(true);
    }

    @QimoCommand
    public QimoExecutionResult seek(QimoInfo.Value value, StringBuffer reply) {
        mListener.onSeekTo(value.position);
        // The pingback sends "from" empty and "to" as the requested position in text, for example
        // "95".
        LocalPingbackWrapper.pingbackSeek(SOURCE, "", String.valueOf(value.position));
        return result(true);
    }

    @QimoCommand
    public QimoExecutionResult setRes(QimoInfo.Value value, StringBuffer reply) {
        // Returns the listener's own result object rather than wrapping a boolean, unlike the
        // other commands.
        return mListener.onSetRes(value.res);
    }

    @QimoCommand
    public QimoExecutionResult setDolby(QimoInfo.Value value, StringBuffer reply) {
        return result(mListener.onSetDolby(value.dolby));
    }

    @QimoCommand
    public QimoExecutionResult setRate(QimoInfo.Value value, StringBuffer reply) {
        // Replies true whatever the player does with the rate. setVideoSpeed and the exit and
        // picture-size commands below work the same way.
        mListener.onSetRate(value.rate);
        return result(true);
    }

    @QimoCommand
    public QimoExecutionResult setVideoSpeed(QimoInfo.Value value, StringBuffer reply) {
        mListener.onSetVideoSpeed(value.speed);
        return result(true);
    }

    @QimoCommand
    public QimoExecutionResult setPlayMode(QimoInfo.Value value, StringBuffer reply) {
        return result(mListener.onSetPlayMode(value.mode));
    }

    @QimoCommand
    public QimoExecutionResult changeWatchTa(QimoInfo.Value value, StringBuffer reply) {
        return result(mListener.onChangeWatchTa(value.ta, value.channel_id));
    }

    @QimoCommand
    public QimoExecutionResult playNext(QimoInfo.Value value, StringBuffer reply) {
        return result(mListener.onPlayNext());
    }

    @QimoCommand
    public QimoExecutionResult playPrevious(QimoInfo.Value value, StringBuffer reply) {
        // The phone's "previous" maps onto the listener's onPlayLast.
        return result(mListener.onPlayLast());
    }

    @QimoCommand
    public QimoExecutionResult setEpisodeExit(QimoInfo.Value value, StringBuffer reply) {
        mListener.onSetEpisodeExit(value.url, value.session);
        return result(true);
    }

    @QimoCommand
    public QimoExecutionResult setDelayExit(QimoInfo.Value value, StringBuffer reply) {
        mListener.onSetDelayExit(value.delay, value.session);
        return result(true);
    }

    @QimoCommand
    public QimoExecutionResult changePictureSize(QimoInfo.Value value, StringBuffer reply) {
        mListener.onChangePictureSize(value.scale, value.rotate, value.transparency);
        return result(true);
    }

    /**
     * Answers with the playback info at the player's position: LandeRel's apps get the whole
     * record, phone apps their view of it.
     */
    @QimoCommand
    public QimoExecutionResult sync(QimoInfo.Value value, StringBuffer reply) {
        int position = mListener.onGetPosition();
        PSCallbackInfoManager manager = PSCallbackInfoManager.getInstance();
        // equals is called on the constant, so a missing client safely picks the phone view.
        reply.append(CLIENT_LANDEREL.equals(value.client) ? manager.getLandeRelInfo(position) : manager.getPhoneInfo(position));
        return result(true);
    }

    /**
     * Registers the media, hands it to the player and reports the outcome.
     */
    private QimoExecutionResult start(MediaInfo mediaInfo) {
        PSResourceManager.getInstance().addResource(mediaInfo);
        // Set before onStart so the push pingback below carries this video's source. Non-video
        // media clear it to "".
        LocalPingbackWrapper.setYbsrc(mediaInfo.videoInfo != null ? PSServiceManager.getVideoSource(mediaInfo.videoInfo.uri) : "");
        QimoExecutionResult result = mListener.onStart(mediaInfo);
        if (result.result) {
            LocalPingbackWrapper.pingbackPushSuccess(SOURCE);
        } else {
            // Failures are always reported with code "1".
            LocalPingbackWrapper.pingbackPushFailure("1", SOURCE);
        }
        return result;
    }

    /**
     * The list's videos are registered so that their playback can be reported when they play.
     */
    private QimoExecutionResult setPlayList(List<MediaInfo> playList, int index) {
        // Every entry is registered before the player receives the list, so whichever entry plays
        // has already been registered.
        for (MediaInfo mediaInfo : playList) {
            PSResourceManager.getInstance().addResource(mediaInfo);
        }
        return result(mListener.onSetPlayList(playList, index));
    }

    private static QimoExecutionResult result(boolean ok) {
        QimoExecutionResult result = new QimoExecutionResult();
        result.result = ok;
        return result;
    }
}
