/*
 * Receives commands pushed from the phone and turns them into calls on the player returned by
 * MSCallbacks.getGalaMS(), either directly or as key codes sent through one MSKeyUtils instance.
 * onStart and onSetPlayList record the session, the playing media and the play list in the
 * MultiScreenHelper singleton, which PSCallback reads back when reporting state. Seeks share
 * SeekCounter state: a successful onSeekTo marks a seek in progress, onGetPosition reports -1
 * until it ends, and starting a video ends any pending seek. Handlers after the marked block
 * return fixed values or do nothing apart from logging.
 */
package com.norlelor.multiscreen.dmr;

import android.view.Surface;

import com.norlelor.multiscreen.dmr.logic.MSCallbacks;
import com.norlelor.multiscreen.dmr.model.msg.PushVideo;
import com.norlelor.multiscreen.dmr.model.type.Action;
import com.norlelor.multiscreen.dmr.util.MSKeyUtils;
import com.norlelor.multiscreen.dmr.util.MSLog;
import com.norlelor.multiscreen.dmr.util.MSLog.LogType;
import com.landerel.gala.PSMessageListener;
import com.landerel.gala.qimo.QimoExecutionResult;
import com.landerel.gala.util.MediaInfo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 主动短信息接口，接收从手机推送过来的信息
 *
 */
public class PSListenerImpl implements PSMessageListener {
    /**
     * One dispatcher reused by every handler that sends a key code, paired each time with the
     * current player from MSCallbacks.
     */
    private MSKeyUtils mGalaKeyDispatch = new MSKeyUtils();

    @Override
    public QimoExecutionResult onStart(MediaInfo mediaInfo) {
        MSLog.log("onStart mediainfo=" + mediaInfo.session + ", type = " + mediaInfo.mediaType, LogType.MS_FROM_PHONE);
        PushVideo video = null;
        // Both branches below set the result, so the caller always gets an explicit true or false.
        QimoExecutionResult result = new QimoExecutionResult();
        // 如果手机端原来处于播放状态，该会话还未关闭（这里无法直接判断），此时手机端再次投一部新视频，需要根据最新session更新缓冲列表。
        MultiScreenHelper.getInstance().setPlayList(null);
        // 1 表示视频
        if (MediaInfo.MEDIA_TYPE_VIDEO == mediaInfo.mediaType) {
            MSLog.log("start play video:" + mediaInfo.videoInfo, LogType.MS_FROM_PHONE);

            // Session and playing media are stored before the push event, so the helper already
            // holds the new session when the event is delivered.
            MultiScreenHelper.getInstance().setSession(mediaInfo.session);
            MultiScreenHelper.getInstance().setPlayingMedia(mediaInfo);
            video = new PushVideo(mediaInfo.videoInfo, mediaInfo.session);

            MSCallbacks.getGalaMS().onPushVideoEvent(video);
            SeekCounter.getSeekCounter().finishSeek(); // 举例：a视频快进中，切到b视频，但是视频a还没结束快进时，往这里发送一个完成通知
            result.result = true;
        } else {
            MSLog.log("not support mediaType=" + mediaInfo.mediaType, LogType.MS_FROM_PHONE);
            // Non-video media is refused, but the play list was already cleared above.
            result.result = false;
        }
        return result;
    }

    @Override
    public boolean onSetPlayList(List<MediaInfo> mediaList, int startIndex) {
        MSLog.log("onSetPlayList, size = " + mediaList.size(), LogType.MS_FROM_PHONE);
        // An empty list returns false without touching stored state; a null list would throw on
        // the size call above.
        if (mediaList.size() > 0) {
            //如果已经存在列表，则不设置列表
            if(MultiScreenHelper.getInstance().getPlaylist() == null || MultiScreenHelper.getInstance().getPlaylist().size() == 0) {
                //DMR只支持video
                List<PushVideo> list = new ArrayList<PushVideo>(mediaList.size());
                for (MediaInfo mediaInfo : mediaList) {
                    // Only video entries become PushVideo objects; e.g. three items with two
                    // videos give a list of two.
                    if (MediaInfo.MEDIA_TYPE_VIDEO == mediaInfo.mediaType) {
                        list.add(new PushVideo(mediaInfo.videoInfo, mediaInfo.session));
                    }
                }
                MSLog.log("onSetPlayList, real video size = " + list.size(), LogType.MS_FROM_PHONE);
                // The helper keeps the full mediaList, non-video entries included, while the
                // player receives only the filtered video list.
                MultiScreenHelper.getInstance().setPlayList(mediaList);
                MSCallbacks.getGalaMS().onPushPlayList(list);

                return true;
            } else {
                // False means the list was ignored because one is already stored; onStart clears
                // it on every call.
                MSLog.log("onSetPlayList, had list, return");
                return false;
            }
        } else {
            return false;
        }

    }

    @Override
    public void onStop() {
        MSLog.log("onStop", LogType.MS_FROM_PHONE);
        // The stop reaches the player as a BACK action, then the playing media in the helper is
        // reset to null.
        MSCallbacks.getGalaMS().onActionChanged(Action.BACK);
        MultiScreenHelper.getInstance().setPlayingMedia(null);
    }

    @Override
    public void onClickPlayback() {
        MSLog.log("playback", LogType.MS_FROM_PHONE);
        IGalaMSExpand msExpand = MSCallbacks.getGalaMS();
        // Sends key code 50 through the shared dispatcher rather than calling a player method.
        mGalaKeyDispatch.send((short) 50, msExpand);
    }

    @Override
    public void onPause() {
        MSLog.log("onPause", LogType.MS_FROM_PHONE);
        MSCallbacks.getGalaMS().onPause();
    }

    @Override
    public void onResume() {
        MSLog.log("onResume", LogType.MS_FROM_PHONE);
        MSCallbacks.getGalaMS().onResume();
    }

    @Override
    public void onSeekTo(int position) {
        MSLog.log("onSeekTo position=" + position, LogType.MS_FROM_PHONE);
        boolean isSuccess = MSCallbacks.getGalaMS().onSeekChanged(position);
        // Only an accepted seek starts the counter, so a rejected seek leaves onGetPosition
        // reporting the real position.
        if(isSuccess) {
            SeekCounter.getSeekCounter().doSeek();
        }
    }
    
    @Override
	public void onSeekLeft() {
		IGalaMSExpand msExpand = MSCallbacks.getGalaMS();
		// Seek left and right are sent as key codes 2 and 3 through the dispatcher, with no target
		// position.
		short keyCode = 2;
		mGalaKeyDispatch.send(keyCode, msExpand);
		MSLog.log("onSeekLeft", LogType.MS_FROM_PHONE);
	}
    
    @Override
	public void onSeekRight() {
		IGalaMSExpand msExpand = MSCallbacks.getGalaMS();
		short keyCode = 3;
		mGalaKeyDispatch.send(keyCode, msExpand);
		MSLog.log("onSeekRight", LogType.MS_FROM_PHONE);
	}

    @Override
    public int onGetPosition() {
        int position = 0;
        try {
            // 取位置容易抛异常，播放状态不对等
            if(!SeekCounter.getSeekCounter().isSeeking()){
                position =  (int) MSCallbacks.getGalaMS().getPlayPosition();
            } else {
                position = -1;
            }
        } catch (Exception e) {
            // 这个异常先不抛出去
        }
        // If the player throws, position keeps its initial 0, so the phone sees 0 rather than an
        // error.
        MSLog.log("onGetPosition, return = " + position, LogType.MS_FROM_PHONE);
        return position;
    }

    @Override
    public int onGetDuration() {
        // Duration is passed through from the player unchanged.
        int duration = MSCallbacks.getGalaMS().onGetDuration();
        MSLog.log("onGetDuration, return " + duration, LogType.MS_FROM_PHONE);
        return duration;
    }

    @Override
    public void onVolumeUp() {
        IGalaMSExpand msExpand = MSCallbacks.getGalaMS();
        // Volume up and down are key codes 55 and 56 sent through the dispatcher, not handled by
        // onSetVolume.
        short keyCode = 55;
        mGalaKeyDispatch.send(keyCode, msExpand);
        MSLog.log("volumeUp", LogType.MS_FROM_PHONE);
    }

    @Override
    public void onVolumeDown() {
        IGalaMSExpand msExpand = MSCallbacks.getGalaMS();
        short keyCode = 56;
        mGalaKeyDispatch.send(keyCode, msExpand);
        MSLog.log("volumeDown", LogType.MS_FROM_PHONE);
    }

    @Override
    public QimoExecutionResult onSetRes(String resName) {
        QimoExecutionResult result = new QimoExecutionResult();
        IGalaMSExpand msExpand = MSCallbacks.getGalaMS();
        // The player's answer for the resolution name becomes the result sent back.
        result.result = msExpand.onResolutionChanged(resName);

        MSLog.log("onSetRes, res = " + resName + ", result = " + result.result, LogType.MS_FROM_PHONE);

        return result;
    }

    /******************************
     * 下面不支持
     ******************************/

    @Override
    public boolean onSetVolume(int newVolume) {
        // This and the handlers below give fixed answers: false for boolean requests, -1 for stop
        // delay and volume, 1 for rate, null for objects, and nothing for the void ones.
        return false;
    }

    @Override
    public boolean onPlayNext() {
        return false;
    }

    @Override
    public boolean onPlayLast() {
        return false;
    }

    @Override
    public float onGetRate() {
        // A constant 1 is reported as the rate, and onSetRate calls are ignored.
        return 1;
    }

    @Override
    public void onSetRate(float rate) {
    }

    @Override
    public void onSetEpisodeExit(String url, String session) {
    }

    @Override
    public void onSetDelayExit(long delayMs, String session) {
    }

    @Override
    public int onGetStopDelay() {
        return -1;
    }

    @Override
    public void onUpdateLyric(String lyric) {
    }

    @Override
    public void onStoreImage(String url, ByteArrayOutputStream outputStream) {
    }

    @Override
    public void onSetVideoSpeed(String speed) {
    }

    @Override
    public Object controlCommand(String cmd, Object... args)
            throws Exception {
    	// The command is only logged; null is returned for every command and nothing is thrown.
    	MSLog.log("controlCommand, s = " + cmd, LogType.MS_FROM_PHONE);
        return null;
    }

    
    
    @Override
	public boolean onChangeWatchTa(String time, String qpid) {
		return false;
	}

	@Override
	public boolean onGetMuteState() {
		return false;
	}

	@Override
	public void onChangePictureSize(double scale, double x, double y) {
	}

	@Override
	public int onGetVolume() {
		return -1;
	}

	@Override
	public Surface onGetMirrorSurface() {
		return null;
	}

	@Override
	public void onChangeMirrorSurfaceSize(int width, int height) {
	}

	@Override
	public void onUpdateAudioInfo(MediaInfo.AudioInfo audioInfo) {
	}

	@Override
	public String onSaveAudioAlbum(String url, ByteArrayOutputStream outputStream) {
		return null;
	}

	@Override
	public void onSeekLeftContinuousStart() {
	}
	
	@Override
	public void onSeekRightContinuousStart() {
	}
	
	@Override
	public void onSeekContinuousEnd() {
	}

	@Override
	public boolean onSetDolby(boolean isOpen) {
		return false;
	}
	
	@Override
	public boolean onSetPlayMode(int playMode) {
		// The play mode is logged but still refused.
		MSLog.log("onSetPlayMode mode=" + playMode);
		return false;
	}
}
