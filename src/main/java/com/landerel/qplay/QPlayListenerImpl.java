/*
 * Receives DLNA renderer callbacks and turns them into controlCommand calls on the injected
 * controller. Those callbacks cover queue edits, play, pause, seek, stop, play mode and lyrics,
 * and the play queue itself lives in a TracksMetaDataList. SetAVTransportURI records the queue ID
 * that later queue edits must match and flags that the next Play starts new media; Play or a
 * TRACK_NR seek then starts the track at nextPlayIndex and passes the controller the list size,
 * next index and mode. onPlaying, onPaused and onStoped report state back through the renderer's
 * AVTransport, and each handled command is logged with a timestamp through the Handler.
 * setController must be called before any command reaches the controller.
 */
package com.landerel.qplay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.norlelor.android.dlna.sdk.mediarenderer.DlnaMediaModel;
import com.norlelor.android.dlna.sdk.mediarenderer.MediaRenderer;
import com.norlelor.android.dlna.sdk.mediarenderer.QPlayListener;
import com.norlelor.android.dlna.sdk.mediarenderer.StandardDLNAListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.landerel.dlna.DlnaUtils;
import com.landerel.gala.qimo.impl.QPlayController;
import com.landerel.qimo.QimoHelper;
import com.landerel.utils.CONSTANTS;
import com.landerel.utils.StringEscapeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

public class QPlayListenerImpl implements QPlayListener, StandardDLNAListener {
    private static final String TAG = "QPlay";
    /**
     * Upper bound for mCmdBuf; the handler drops the oldest entry whenever the buffer grows past
     * it, so it keeps the last 20 commands.
     */
    private static final int CMD_MAX_VALUE = 20;

    /**
     * Message code for the delayed controller "exit" that Stop posts and that Play cancels.
     */
    private static final int WHAT_STOP_PLAYER = 0;
    private static final int WHAT_COLLECT_CMD = 1;

    /**
     * Milliseconds between Stop and the controller exit, giving a following Play a window to
     * cancel the exit and resume instead.
     */
    private static final long DELAY_EXIT_TIME = 1000;

    private static QPlayListenerImpl instance;

    private QPlayController mQPlayController;

    /**
     * Zero-based position of the playing track in mCurTrackList; reported to the renderer as
     * curAudioIndex + 1 and used to derive the next index sent to the controller.
     */
    private int curAudioIndex;

    /**
     * Track last started successfully; kept so curAudioIndex can be found again by songID after
     * the list is replaced and positions shift.
     */
    private QPlayTrack mCurTrack;

    /**
     * Queue ID taken from the last SetAVTransportURI; queue-edit callbacks carrying a different ID
     * return "718" and change nothing. Empty until the first SetAVTransportURI.
     */
    private String mCurQueueID = "";

    private Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * True from SetAVTransportURI until a track is started; decides whether Play resumes or starts
     * nextPlayIndex, and whether Stop schedules an exit.
     */
    private boolean mIsNewMedia = true;

    private CONSTANTS.PlayMode mode = CONSTANTS.PlayMode.NORMAL;
    /**
     * Zero-based index that startPlayNewMedia plays; only a TRACK_NR seek changes it, otherwise it
     * keeps its last value, starting at 0.
     */
    private int nextPlayIndex = 0;

    /**
     * Rolling log of recent commands, appended only on the handler's thread and printed by
     * audioContinued.
     */
    private ArrayList<String> mCmdBuf = new ArrayList<String>();

    /**
     * A no-argument Handler binds to the Looper of the thread that creates the singleton, so that
     * thread must have one.
     */
    private QPlayHandler handler = new QPlayHandler(this);

    public void setController(QPlayController controller) {
        this.mQPlayController = controller;
    }

    /**
     * Lazily creates the shared instance; synchronizing on the class keeps concurrent first calls
     * from building two.
     */
    public synchronized static QPlayListenerImpl getInstance() {
        if (instance == null) {
            instance = new QPlayListenerImpl();
        }
        return instance;
    }

    private TracksMetaDataList mCurTrackList = new TracksMetaDataList();

    @Override
    public String onGetMaxTracksReceived() {
        Log.d(TAG, "onGetMaxTracksReceived");
        // Advertises no practical limit on queue length.
        return String.valueOf(Integer.MAX_VALUE);
    }

    @Override
    public synchronized String onGetTracksCountReceived() {
        Log.d(TAG, "onGetTracksCountReceived");
        return String.valueOf(mCurTrackList.TracksMetaData.size());
    }

    @Override
    public synchronized String onGetTracksInfoReceived(String startingIndex, String numberOfTracks) {
        String cmd = "GetTracksInfo startingIndex:" + startingIndex + "|numberOdTracks:" + numberOfTracks;
        onCollectInfo(cmd);
        Log.d(TAG, "onGetTracksInfoReceived: " + startingIndex + "numberOfTracks: " + numberOfTracks);
        // Incoming indexes are one-based and the list is zero-based; for example startingIndex "1"
        // with numberOfTracks "-1" returns the whole queue as JSON. Non-numeric text throws
        // NumberFormatException to the caller.
        int pos = Integer.parseInt(startingIndex) - 1;
        int size = Integer.parseInt(numberOfTracks);
        return gson.toJson(mCurTrackList.get(pos, size));
    }

    @Override
    public synchronized String onInsertTracksReceived(String queueID, String startingIndex, String tracksData) {
        String cmd = "InsertTracks queueID:" + queueID + "|startingIndex:" + startingIndex;
        onCollectInfo(cmd);
        Log.d(TAG, "onSetTracksInfoReceived: " + queueID + " startingIndex: " + startingIndex + " tracksData: " + tracksData);
        if (!mCurQueueID.equals(queueID)) {
            return "718";
        }
        String result = "0";
        // For example startingIndex "3" inserts before the current third entry, at position 2.
        // Empty tracksData returns "0" unchanged, and a position past the end also yields "0" from
        // insert.
        int pos = Integer.parseInt(startingIndex) - 1;
        if (!TextUtils.isEmpty(tracksData)) {
            TracksMetaDataList insertion = gson.fromJson(tracksData, TracksMetaDataList.class);
            int insertNum = mCurTrackList.insert(insertion, pos);
            result = String.valueOf(insertNum);
        }
        return result;
    }

    @Override
    public void onQPlayAuthReceived(String seed) {
        Log.d(TAG, "onQPlayAuthReceived: " + seed);

    }

    @Override
    public synchronized String onRemoveTracksReceived(String queueID, String startingIndex, String numberOfTracks) {
        String cmd = "RemoveTracks queueID:" + queueID + "|startingIndex:" + startingIndex + "|numberOfTracks:" + numberOfTracks;
        onCollectInfo(cmd);
        Log.d(TAG, "onSetTracksInfoReceived: " + queueID + " startingIndex: " + startingIndex + " numberOfTracks: " + numberOfTracks);
        if (!mCurQueueID.equals(queueID)) {
            return "718";
        }
        // numberOfTracks "-1" cuts everything from pos to the end; the returned count is how many
        // were actually removed.
        int pos = Integer.parseInt(startingIndex) - 1;
        int size = Integer.parseInt(numberOfTracks);
        int removeNum = mCurTrackList.remove(pos, size);
        return String.valueOf(removeNum);
    }

    @Override
    public void onSetNetworkReceived(String ssid, String key, String authAlgo, String cipherAlgo) {
        Log.d(TAG, "onSetNetworkReceived: " + ssid + " arg1: " + key + " arg2: " + authAlgo + " arg3: " + cipherAlgo);
    }

    @Override
    public synchronized String onSetTracksInfoReceived(String queueID, String startIndex, String nextIndex, String tracksData) {
        String cmd = "SetTracksInfo queueID:" + queueID + "|startIndex:" + startIndex + "|nextIndex:" + nextIndex;
        onCollectInfo(cmd);
        Log.d(TAG, "onSetTracksInfoReceived: " + queueID + " startIndex: " + startIndex + " nextIndex: " + nextIndex + " TracksData: " + tracksData);
        if (!mCurQueueID.equals(queueID)) {
            return "718";
        }
        String result = "0";
        if (!TextUtils.isEmpty(tracksData)) {
            // A startIndex of "-1" becomes -2 here, which set treats as replacing the whole list.
            int pos = Integer.parseInt(startIndex) - 1;
            int nextPosition = Integer.parseInt(nextIndex) - 1;
            TracksMetaDataList tracks = gson.fromJson(tracksData, TracksMetaDataList.class);
            int nIndex = tracks.TracksMetaData.size();
            // The next index for the controller is clamped against the incoming tracks: with 5
            // tracks, nextIndex "9" gives 8, which is out of range, so 0 is used.
            int next = nextPosition;
            if (nextPosition < 0 || nextPosition > nIndex - 1) {
                next = 0;
            }
            int updateNum = mCurTrackList.set(tracks, pos, nextPosition);
            int size = mCurTrackList.size();
            if (size > 0) {
                // After an update the controller gets the new size, next index and mode.
                // curAudioIndex is then found again by songID so it follows the playing track, or
                // becomes -1 if that track is gone.
                mQPlayController.controlCommand("setNextMedia", size, next, mode);
                if (mCurTrack != null) {
                    curAudioIndex = mCurTrackList.indexOf(mCurTrack);
                }
            }
            result = String.valueOf(updateNum);
        }
        return result;
    }

    @Override
    public boolean GetMute(int instanceID, String channel) {
        return false;
    }

    @Override
    public int GetVolume(int instanceID, String channel) {
        return 0;
    }

    @Override
    public void Next(int instanceID) {
        Log.d(TAG, "Next: " + instanceID);

    }

    @Override
    public synchronized void Pause(int instanceID) {
        String cmd = "Pause";
        onCollectInfo(cmd);
        Log.d(TAG, "Pause: " + instanceID);
        mQPlayController.controlCommand("Pause");
    }

    @Override
    public synchronized void Play(int instanceID, String speed) {
        String cmd = "Play speed:" + speed;
        onCollectInfo(cmd);
        Log.d(TAG, "Play: " + instanceID + "speed: " + speed);
        // A pending WHAT_STOP_PLAYER means Stop arrived within DELAY_EXIT_TIME; removing it keeps
        // the player alive, and rePlay tells the controller it is resuming after a stop.
        boolean rePlay = handler.hasMessages(WHAT_STOP_PLAYER);
        handler.removeMessages(WHAT_STOP_PLAYER);

        // After SetAVTransportURI the first Play starts the track at nextPlayIndex; later Plays
        // only resume.
        if (!mIsNewMedia) {
            mQPlayController.controlCommand("Play", rePlay);
        } else {
            startPlayNewMedia();
            mIsNewMedia = false;
        }

    }

    @Override
    public void Previous(int instanceID) {
        Log.d(TAG, "Previous: " + instanceID);

    }

    @Override
    public synchronized void Seek(int instanceID, int seekMode, String command) {
        String cmd = "Seek seekMode:" + seekMode + "|command:" + command;
        onCollectInfo(cmd);
        Log.d(TAG, "Seek.command: " + command);
        if (command.startsWith("TRACK_NR")) {
            // The text after the first nine characters is a one-based track number. In a 4-track
            // queue 7 clamps to index 3, and 0 or a negative number gives 0. Non-numeric text
            // throws.
            int index = Integer.parseInt(command.substring(9));
            if (index <= 0) {
                nextPlayIndex = 0;
            } else if (index > mCurTrackList.size()) {
                Log.e(TAG, "getMediaIndex outOfBounds, index: " + index + " of " + mCurTrackList.size());
                nextPlayIndex = mCurTrackList.size() - 1;
            } else {
                nextPlayIndex = index - 1;
            }
            startPlayNewMedia();
            mIsNewMedia = false;
        } else if (command.startsWith("REL_TIME")) {
            // If parsing fails the error is printed and the seek goes to position 0.
            int seekTime = 0;
            try {
                seekTime = DlnaUtils.parseSeekTime(command);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i(TAG, "SeekTo position [" + seekTime + "]");
            mQPlayController.controlCommand("Seek", seekTime);
        }

    }

    private void startPlayNewMedia() {
        // An empty list or a stale index starts nothing and leaves all state unchanged.
        if (mCurTrackList.size() == 0 || nextPlayIndex < 0 || mCurTrackList.size() <= nextPlayIndex) {
            Log.e(TAG, "Invalid nextPlayIndex=" + nextPlayIndex + " size=" + mCurTrackList.size());
            return;
        }
        QPlayTrack playTrack = mCurTrackList.get(nextPlayIndex);
        if (playTrack == null) {
            Log.e(TAG, "playList is empty");
        } else {
            // The controller's reply is cast to Boolean. Only on success are the next media,
            // curAudioIndex and mCurTrack updated; for example size 5 and index 2 send next index
            // 3.
            boolean isPlayOK = (Boolean) mQPlayController.controlCommand("startPlayer", playTrack);
            int size = mCurTrackList.size();
            if (size > 0 && isPlayOK) {
                mQPlayController.controlCommand("setNextMedia", size, nextPlayIndex + 1, mode);
                curAudioIndex = nextPlayIndex;
                mCurTrack = mCurTrackList.get(curAudioIndex);
            }
        }
    }

    @Override
    public synchronized void SetAVTransportURI(int instanceID, String currentURI, DlnaMediaModel currentURIMetaData) {
        String cmd = "SetAVTransportURI currentURI:" + currentURI;
        onCollectInfo(cmd);
        Log.d(TAG, "SetAVTransportURI: " + instanceID + " currentURI: " + currentURI + " DlnaMediaModel: " + currentURIMetaData);
        // The queue ID is everything after the first eight characters of currentURI, so a shorter
        // URI throws. Each call flags new media so the next Play restarts from nextPlayIndex.
        mCurQueueID = currentURI.substring(8);
        mIsNewMedia = true;
    }

    @Override
    public void SetMute(int instanceID, String channel, boolean desiredMute) {
    }

    @Override
    public void SetNextAVTransportURI(int instanceID, String nextURI, DlnaMediaModel nextURIMetaData) {
        Log.d(TAG, "SetNextAVTransportURI: " + instanceID + " arg1: " + nextURI + " arg2: " + nextURIMetaData);
    }

    @Override
    public synchronized void SetPlayMode(int instanceID, String newPlayMode) {
        String cmd = "SetPlayMode newPlayMode:" + newPlayMode;
        onCollectInfo(cmd);
        Log.d(TAG, "SetPlayMode.newPlayMode: " + newPlayMode);
        // Unrecognised mode strings fall back to NORMAL.
        if ("NORMAL".equals(newPlayMode)) {
            mode = CONSTANTS.PlayMode.NORMAL;
        } else if ("REPEAT_TRACK".equals(newPlayMode)) {
            mode = CONSTANTS.PlayMode.SINGLE_LOOP;
        } else if ("REPEAT_ALL".equals(newPlayMode)) {
            mode = CONSTANTS.PlayMode.LIST_LOOP;
        } else {
            mode = CONSTANTS.PlayMode.NORMAL;
        }
        // Resends next-media with the new mode so it takes effect for the following track.
        int size = mCurTrackList.size();
        if (size > 0) {
            mQPlayController.controlCommand("setNextMedia", size, curAudioIndex + 1, mode);
        }
    }

    @Override
    public void SetVolume(int instanceID, String channel, int desiredVolume) {
    }

    @Override
    public synchronized void Stop(int instanceID) {
        String cmd = "Stop";
        onCollectInfo(cmd);
        Log.d(TAG, "Stop: " + instanceID);
        // Only after playback has started; the exit is delayed so that a quick Play can cancel it.
        if (!mIsNewMedia) {
            handler.sendEmptyMessageDelayed(WHAT_STOP_PLAYER, DELAY_EXIT_TIME);
        }
    }

    /**
     * Called as playback moves on. Only LIST_LOOP advances, wrapping round: index 4 in a 5-track
     * list becomes 0. Other modes leave curAudioIndex and mCurTrack as they are.
     */
    public synchronized void audioContinued() {
        Log.d(TAG, "audioContinued: " + curAudioIndex + ", cmds=" + mCmdBuf.toString());
        switch (mode) {
            case LIST_LOOP:
                if (mCurTrackList.size() == 0) {
                    break;
                }
                curAudioIndex = (curAudioIndex + 1) % mCurTrackList.size();
                mCurTrack = mCurTrackList.get(curAudioIndex);
                break;
            default:
                break;
        }
    }

    public void onPlaying() {
        if (mCurTrack != null) {
            Log.i(TAG, "set qplay status:PLAYING");
            // Sends PLAYING with the HTML-escaped first URI of the track, its one-based position
            // and its JSON passed in both metadata arguments.
            String tarckURI = StringEscapeUtils.escapeHtm4(mCurTrack.trackURIs.get(0));
            String tarckMetaData = gson.toJson(mCurTrack);
            MediaRenderer mr = QimoHelper.getInstance().getMediaRenderer();
            if (mr != null) {
                mr.getAVTransport().setPlayingState("PLAYING", tarckURI, curAudioIndex + 1, tarckMetaData, tarckMetaData);
            }
        }
    }

    public void onPaused() {
        if (mCurTrack != null) {
            Log.i(TAG, "set qplay status:PAUSED_PLAYBACK");
            String tarckURI = StringEscapeUtils.escapeHtm4(mCurTrack.trackURIs.get(0));
            String tarckMetaData = gson.toJson(mCurTrack);
            MediaRenderer mr = QimoHelper.getInstance().getMediaRenderer();
            if (mr != null) {
                // Same report as onPlaying, but with PAUSED_PLAYBACK and null in the last
                // argument.
                mr.getAVTransport().setPlayingState("PAUSED_PLAYBACK", tarckURI, curAudioIndex + 1, tarckMetaData, null);
            }
        }
    }

    public synchronized void onStoped() {
        Log.i(TAG, "set qplay status:STOPPED");
        // Acts only once playback has started, then empties the queue so a new queue has to be set
        // before playing again.
        if (!mIsNewMedia && mCurTrack != null) {
            String tarckURI = StringEscapeUtils.escapeHtm4(mCurTrack.trackURIs.get(0));
            String tarckMetaData = gson.toJson(mCurTrack);
            MediaRenderer mr = QimoHelper.getInstance().getMediaRenderer();
            if (mr != null) {
                mr.getAVTransport().setPlayingState("STOPPED", "x", curAudioIndex + 1, "x", null);
            }
            mCurTrackList.clean();
        }
    }

    @Override
    public String onGetLyricSupportTypeReceived() {
        Log.d(TAG, "onGetLyricSupportTypeReceived");
        return "LRC";
    }

    @Override
    public synchronized void onSetLyricReceived(String songId, String lyricType, String lyric) {
        Log.d(TAG, "onSetLyricReceived, songId: " + songId + " lyricType: " + lyricType);
        // The lyric arrives Base64-encoded; it is decoded with the platform default charset and
        // forwarded as songId#text.
        String lyricContent = new String(Base64.decode(lyric, Base64.DEFAULT));
        mQPlayController.controlCommand("updateQplayLyric", songId + "#" + lyricContent);
    }

    public void switchDLNAMode() {
        // Drops pending exit and log messages, so an exit scheduled by Stop cannot fire after the
        // switch.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public synchronized String onRemoveAllTracksReceived(String queueID, String updataID) {
        String cmd = "onRemoveAllTracksReceived queueId: " + queueID + "|updataID: " + updataID;
        onCollectInfo(cmd);
        Log.i(TAG, "onRemoveAllTracksReceived,queueId: " + queueID + "updataID: " + updataID);
        if (!mCurQueueID.equals(queueID)) {
            return "718";
        }
        // Clearing mIsNewMedia before Stop(0) makes Stop schedule the delayed exit even if no
        // track was started. Success returns an empty string.
        mCurTrackList.clean();
        mIsNewMedia = false;
        Stop(0);
        return "";
    }

    /**
     * Stamps the command and posts it rather than appending directly, so mCmdBuf is written only
     * on the handler's thread.
     */
    private void onCollectInfo(String cmd) {
        String now = Calendar.getInstance().getTime().toString();
        cmd += "|time:" + now;

        Message msg = handler.obtainMessage();
        msg.what = WHAT_COLLECT_CMD;
        msg.obj = cmd;
        msg.sendToTarget();
    }

    public void onURIInvalid() {
        onCollectInfo("SetAVTransportURI onURIInvalid");
    }

    /**
     * Clamps the index into range: -3 gives the first track, and 10 in a 4-track list gives the
     * last. Returns null when the list is empty.
     */
    public synchronized QPlayTrack getQPlayTrack(int index) {
        QPlayTrack track = null;
        if (mCurTrackList != null) {
            int len = mCurTrackList.size();
            if (len >= 1) {
                if (index < 0) {
                    index = 0;
                } else if (index > len - 1) {
                    index = len - 1;
                }
                track = mCurTrackList.get(index);
            }
        }
        return track;
    }

    /**
     * Static with a weak reference, so queued messages do not keep the listener reachable.
     */
    static class QPlayHandler extends Handler {
        private WeakReference<QPlayListenerImpl> qPlayListener;

        public QPlayHandler(QPlayListenerImpl listener) {
            qPlayListener = new WeakReference<QPlayListenerImpl>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_STOP_PLAYER:
                    Log.d(TAG, "delay exit player");
                    if(qPlayListener != null && qPlayListener.get() != null) {
                        qPlayListener.get().mQPlayController.controlCommand("exit");
                    }
                    break;
                case WHAT_COLLECT_CMD:
                    if(qPlayListener != null && qPlayListener.get() != null) {
                        // Under the listener's lock, as audioContinued reads the buffer on another thread.
                        synchronized (qPlayListener.get()) {
                            qPlayListener.get().mCmdBuf.add((String) msg.obj);
                            // Removing index 0 once the size passes CMD_MAX_VALUE keeps only the
                            // newest entries.
                            if (qPlayListener.get().mCmdBuf.size() > CMD_MAX_VALUE) {
                                qPlayListener.get().mCmdBuf.remove(0);
                            }
                        }
                    }
                    break;
            }
        }
    }

}
