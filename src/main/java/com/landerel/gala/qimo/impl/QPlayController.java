/*
 * Receives player commands by name and turns them into calls on a PSMessageListener, converting
 * track data into MediaInfo for playback. startPlayer converts a track, registers it with
 * PSResourceManager and records its session. The pause, play, seek, lyric and exit commands then
 * act only while that recorded session is non-empty and the resource manager reports it active, so
 * startPlayer must succeed first. setNextMedia and setPlayMode build a play list by fetching
 * tracks by index from QimoHandler, then pass it on together with the mode's ordinal.
 */
package com.landerel.gala.qimo.impl;

import android.text.TextUtils;
import android.util.Log;

import com.landerel.gala.PSMessageListener;
import com.landerel.gala.PSResourceManager;
import com.landerel.gala.qimo.QimoHandler;
import com.landerel.gala.util.CommonUtil;
import com.landerel.gala.util.MediaInfo;
import com.landerel.qplay.QPlayTrack;
import com.landerel.utils.CONSTANTS;
import com.landerel.utils.CommandExecutor;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class QPlayController {

    private static final String TAG = "QPlayController";
    private PSMessageListener mBaseListener;
    private CommandExecutor mCommandExecutor;
    /**
     * Session of the last track started by startPlayer. It stays null until then and is not
     * cleared anywhere in this class.
     */
    private String currentSession;

    public QPlayController(PSMessageListener listener) {
        mCommandExecutor = new CommandExecutor(this);
        this.mBaseListener = listener;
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

    @CommandExecutor.Command
    public void exit() {
        if (!TextUtils.isEmpty(currentSession) && PSResourceManager.getInstance().isActive(currentSession)) {
            mBaseListener.onStop();
        }
    }

    /**
     * Builds the list and calls back exactly like setPlayMode. It has no session check, so a list
     * can be sent before any track has started.
     */
    @CommandExecutor.Command
    public void setNextMedia(final int size, int firstPlayIndex, CONSTANTS.PlayMode mode) {
        List<MediaInfo> mediaInfoList = setMedia(size, firstPlayIndex, mode);
        if (mediaInfoList != null) {
            mBaseListener.onSetPlayList(mediaInfoList, mode.ordinal());
        }
    }

    @CommandExecutor.Command
    public void Pause() {
        if (!TextUtils.isEmpty(currentSession) && PSResourceManager.getInstance().isActive(currentSession)) {
            mBaseListener.onPause();
        }
    }

    /**
     * When isRepeated is true, it seeks to 0 before resuming, so the track restarts from the
     * beginning.
     */
    @CommandExecutor.Command
    public void Play(boolean isRepeated) {
        if (!TextUtils.isEmpty(currentSession) && PSResourceManager.getInstance().isActive(currentSession)) {
            if (isRepeated) {
                mBaseListener.onSeekTo(0);
            }
            mBaseListener.onResume();
        }
    }

    @CommandExecutor.Command
    public void Seek(int seekPos) {
        if (!TextUtils.isEmpty(currentSession) && PSResourceManager.getInstance().isActive(currentSession)) {
            mBaseListener.onSeekTo(seekPos);
        }
    }

    /**
     * 更新奇声歌词
     */
    @CommandExecutor.Command
    public void updateQplayLyric(String qplayLyric) {
        if (!TextUtils.isEmpty(currentSession) && PSResourceManager.getInstance().isActive(currentSession)) {
            mBaseListener.onUpdateLyric(qplayLyric);
        }
    }

    /**
     * 播放曲目
     */
    @CommandExecutor.Command
    public boolean startPlayer(QPlayTrack qPlayTrack) {
        // If conversion yields null, the method returns false and leaves currentSession, the
        // resource manager and the listener untouched.
        MediaInfo mediaInfo = converQPlayTrack(qPlayTrack);
        if (mediaInfo != null) {
            PSResourceManager.getInstance().addResource(mediaInfo);
            currentSession = mediaInfo.session;

            mBaseListener.onStart(mediaInfo);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置播放模式
     */
    @CommandExecutor.Command
    public void setPlayMode(final int size, int firstPlayIndex, CONSTANTS.PlayMode mode) {
        List<MediaInfo> mediaInfoList = setMedia(size, firstPlayIndex, mode);
        if (mediaInfoList != null) {
            mBaseListener.onSetPlayList(mediaInfoList, mode.ordinal());
        }
    }

    /**
     * Returns null for size 0, which makes both callers skip onSetPlayList. NORMAL keeps tracks
     * firstPlayIndex to size-1, so the list is empty if firstPlayIndex >= size. LIST_LOOP and
     * SHUFFLE rotate the whole list to start at firstPlayIndex, reducing it modulo size when it is
     * too large: size 5 with index 2 or 7 gives 2,3,4,0,1. Any other mode returns an empty,
     * non-null list.
     */
    public List<MediaInfo> setMedia(int size, int firstPlayIndex, CONSTANTS.PlayMode mode) {
        List<MediaInfo> mediaInfoList = new ArrayList<MediaInfo>();
        switch (size) {
            case 0:
                mediaInfoList = null;
                break;
            default:
                switch (mode) {
                    case NORMAL:
                        for (int i = firstPlayIndex; i < size; i++) {
                            mediaInfoList.add(getMediaInfo(i));
                        }
                        break;
                    case LIST_LOOP:
                    case SHUFFLE:
                        if (firstPlayIndex > size - 1) {
                            firstPlayIndex = firstPlayIndex % size;
                        }
                        for (int i = firstPlayIndex; i < size; i++) {
                            mediaInfoList.add(getMediaInfo(i));
                        }

                        for (int i = 0; i < firstPlayIndex; i++) {
                            mediaInfoList.add(getMediaInfo(i));
                        }

                        break;
                    default:
                        break;
                }
                break;
        }
        return mediaInfoList;
    }

    private MediaInfo getMediaInfo(int trackIndex) {
        // Each index is looked up in the shared QimoHandler instance, and the track is converted
        // the same way as one passed to startPlayer.
        QPlayTrack qPlayTrack = QimoHandler.getInstance().getQPlayTrack(trackIndex);
        return converQPlayTrack(qPlayTrack);
    }

    public MediaInfo converQPlayTrack(QPlayTrack qPlayTrack) {
        return CommonUtil.transformQPlayAudio(qPlayTrack);
    }
}
