/*
 * Turns AirPlay receiver callbacks into playback sessions for the host app and relays control
 * requests back to it. Each launch or start method builds a MediaInfo with a timestamped session
 * id, registers it with PSResourceManager, records it in currentSession and hands it to the
 * listener's onStart. Stop, volume, seek, rate and query methods reach the listener only while
 * isSessionEffect finds that session still active; otherwise they are dropped or answered with
 * zeros. Video start takes two steps: a reverse-mode launch stores the URL, and a later rate of 1
 * starts it. Video stop state is shared through AirplayHandler's singleton flags.
 */
package com.landerel.gala.airplay;

import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.landerel.gala.PSMessageListener;
import com.landerel.gala.PSResourceManager;
import com.landerel.gala.PSServiceManager;
import com.landerel.gala.util.MediaInfo;
import com.landerel.utils.CommandExecutor;

import java.io.ByteArrayOutputStream;

public class AirplayController{
	private final static String TAG = AirplayController.class.getSimpleName();
    private final static int AIRPLAY_VOLUME_INTERVAL = 30;
    private String currentSession; //current session. for guard stop command event from airplay server
	/**
	 * Audio session prepared ahead of launchAudioPlayer. Metadata and album art collect here, and
	 * exitAudioPlayer replaces it with a fresh one so the next launch gets a new session id.
	 */
	private MediaInfo mAudioMediaInfo;
	private PSMessageListener mBaseListener;
    /**
     * URL and start position held by a reverse-mode launchVideoPlayer call until
     * videoPlayerSetRate starts them. A non-null mVideoUrl also tells setRate that a start is
     * pending, so it launches rather than resuming or pausing.
     */
    private String mVideoUrl;
    private String mStartPosition;
	
    /**
     * Sender id from the last accepted video launch; exitVideoPlayer stops only when the stop's id
     * matches it or either id is null.
     */
    private String senderSessionId = "";
    private CommandExecutor commandExecutor;

	public AirplayController(PSMessageListener listener){
		mBaseListener = listener;
		mAudioMediaInfo = new MediaInfo(MediaInfo.MEDIA_TYPE_AUDIO);
		mAudioMediaInfo.session = "airplay" + System.currentTimeMillis();
		mAudioMediaInfo.audioInfo.type = MediaInfo.AUDIO_TYPE_AIRPLAY;
		
		// controlCommand dispatches named commands through this executor over this object.
		commandExecutor = new CommandExecutor(this);
	}
	
	/**
	 * Registers the prepared audio session as is, so repeated calls without exitAudioPlayer reuse
	 * the same session id.
	 */
	public void launchAudioPlayer() {
		Log.i(TAG, "==>launchAudioPlayer");
		
		PSResourceManager.getInstance().addResource(mAudioMediaInfo);
		currentSession = mAudioMediaInfo.session;
		mBaseListener.onStart(mAudioMediaInfo);
	}

	public void launchImagePlayer(String index, boolean anim) {
		Log.i(TAG, "==>launchImagePlayer index:" + index);
		// A null or empty index returns before anything is built, leaving the current session
		// untouched; otherwise the index becomes the picture url.
		if (index == null || index.isEmpty())
			return;

		MediaInfo info = new MediaInfo(MediaInfo.MEDIA_TYPE_PICTURE);
		info.session = "airplay" + System.currentTimeMillis();
		info.pictureInfo.picture = new MediaInfo.PictureInfoItem();
		info.pictureInfo.picture.type = MediaInfo.PICTURE_TYPE_AIRPLAY;
		info.pictureInfo.picture.url = index;

		PSResourceManager.getInstance().addResource(info);
		currentSession = info.session;

		mBaseListener.onStart(info);
	}

	public void launchVideoPlayer(String url, String startPosition, String sessionID, boolean isSetReverseMode) {
		// Rejected URLs return before setVideoPlaying at the end, so the playing flag keeps its
		// value.
		if (TextUtils.isEmpty(url) ||
				url.endsWith(".wav") ||
				url.toLowerCase().startsWith("wcvideo") ||
				url.endsWith(".m4v")) {
			return;
		}
		this.senderSessionId = sessionID;
		if (isSetReverseMode) {
			// set flags in case there is a situation : launchVideoPlayer -> videoPlayerSetRate(0) -> videoPlayerSetRate(1) -> launchVideoPlayer
			// noted that videoPlayerSetRate(1) will call launchVideoPlayer
			mVideoUrl = url ;
			mStartPosition = startPosition;
		} else {
			Log.i(TAG, "==>launchVideoPlayer url: " + mVideoUrl + "  startPostion: " + startPosition);
			MediaInfo info = new MediaInfo(MediaInfo.MEDIA_TYPE_VIDEO);
			info.session = "airplay" + System.currentTimeMillis();
			info.videoInfo.uri = url;
			if (startPosition != null) {
				// A non-numeric position throws NumberFormatException out of this method before
				// anything is started.
				double histroyDoubleNum = Double.parseDouble(startPosition);
				// values of 1 or more are taken as seconds and converted to milliseconds
				if (histroyDoubleNum >= 1.0) {
					info.videoInfo.history = Math.round(histroyDoubleNum * 1000);
				} else if (histroyDoubleNum > 0) {
					// Fractions below one second are truncated by the cast, so 0.4 gives 0; zero
					// or a negative value leaves history unassigned.
					info.videoInfo.history = (long) histroyDoubleNum;
				}
			}
			// Playback starts here only when a URL stored by an earlier reverse-mode call is
			// pending; videoPlayerSetRate(1) passes that stored URL back in. Clearing the pair
			// afterwards lets later rate changes resume or pause instead of relaunching, and
			// resetting the stop flag lets the next local exit report a stop.
			if (mVideoUrl != null) {
				PSResourceManager.getInstance().addResource(info);
				currentSession = info.session;
				mBaseListener.onStart(info);
				mVideoUrl = null;
				mStartPosition = null;
				AirplayHandler.getInstance().setStopVideoFromAirplay(false);
			}
		}
		// Cleared on each accepted launch; AirplayHandler sets it again only when a playing event
		// is sent.
		AirplayHandler.getInstance().setVideoPlaying(false);
	}

	public void startMirrorMode(int source) {
		Log.i(TAG, "==>startMirrorMode " + source);
		MediaInfo info = new MediaInfo(MediaInfo.MEDIA_TYPE_MIRROR);
		// Sources 1 and 2 choose the session prefix; any other value leaves session as the
		// MediaInfo constructor left it.
		switch (source) {
		case 1:
			info.session = "airplay" + System.currentTimeMillis();
			break;
		case 2:
			info.session = "gala" + System.currentTimeMillis();
			break;
		default:
			break;
		}

		// Quality is reset to 0 before the surface is requested, even when no surface comes back.
		AirplayHandler.getInstance().onSetMirrorQuality(0);
		
		Surface surface = mBaseListener.onGetMirrorSurface();
		// Without a surface nothing is registered and currentSession keeps the previous session.
		if (surface != null){
			Log.d(TAG, "on start mirror");
			AirplayHandler.getInstance().setMirrorSurface(surface);
			PSResourceManager.getInstance().addResource(info);
			currentSession = info.session;
			mBaseListener.onStart(info);
		}else{
			Log.d(TAG, "surface == null");
		}
	}

	public void stopMirrorMode() {
		Log.d(TAG, "stopMirrorMode");
		if (isSessionEffect()) {
			mBaseListener.onStop();
		}
	}

	public void notifyMirrorResolution(int width, int height) {
		Log.d(TAG, "notifyMirrorResolution width="+width+", height="+height);
		if (isSessionEffect()) {
			mBaseListener.onChangeMirrorSurfaceSize(width, height);
		}
	}

	public void notifyMirrorInfo(int fps, int bitRate) {
		Log.i(TAG, "Callback ==> notifyMirrorInfo(" + fps + ", " + bitRate + ")");
	}

	public void notifyMirrorStreamInfo(int bitRate) {
		Log.i(TAG, "Callback ==> notifyMirrorStreamInfo(" + bitRate + ")");
	}

	public void mirrorException(Throwable throwable) {
		Log.i(TAG, "Callback ==> mirrorException: " + (throwable == null ? "" : throwable.getClass().getName()));
	}

	public void notifyMirrorMediaCodecUnsupported() {
		Log.i(TAG, "Callback ==> notifyMirrorMediaCodecUnsupported");
	}

    public int getCurVolume() {
        return isSessionEffect() ? mBaseListener.onGetVolume() : 0;
    }

    public void volumeUp() {
    	if (isSessionEffect()) {
			mBaseListener.onVolumeUp();
		}
	}

    public void volumeDown() {
    	if (isSessionEffect()) {
			mBaseListener.onVolumeDown();
		}
	}

    public void startSlideShow(int slideInterval, String transmission) {
		Log.i(TAG, "==>launchImagePlayer for slideshow");

		MediaInfo info = new MediaInfo(MediaInfo.MEDIA_TYPE_PICTURE);
		info.session = "airplay" + System.currentTimeMillis();
		info.pictureInfo.picture = new MediaInfo.PictureInfoItem();
		info.pictureInfo.picture.type = MediaInfo.PICTURE_TYPE_AIRPLAY;

		PSResourceManager.getInstance().addResource(info);

		currentSession = info.session;
		mBaseListener.onStart(info);
    }

    public void exitImagePlayer() {
		if (isSessionEffect()) {
			mBaseListener.onStop();
		}
	}

	public void exitAudioPlayer() {
		Log.d(TAG, "exitAudioPlayer");
		// The replacement happens before the check, which still tests the old currentSession; the
		// new audio info drops the earlier artist, title, album and album art.
		mAudioMediaInfo = new MediaInfo(MediaInfo.MEDIA_TYPE_AUDIO);
		mAudioMediaInfo.session = "airplay" + System.currentTimeMillis();
		mAudioMediaInfo.audioInfo.type = MediaInfo.AUDIO_TYPE_AIRPLAY;

		if (isSessionEffect()) {
			mBaseListener.onStop();
		}
	}
	
	private boolean isSessionEffect() {
		// A null or empty currentSession counts as inactive, as does one that PSResourceManager no
		// longer reports as active.
		boolean effect = !TextUtils.isEmpty(currentSession) && PSResourceManager.getInstance().isActive(currentSession);
		Log.d(TAG, "currentSession="+currentSession+", isSessionEffect="+effect);
		return effect;
	}

	public void exitVideoPlayer(String sessionID) {
        Log.v(TAG, "onStart sessionid=" + this.senderSessionId + "\n" + "onStop  sessionid=" + sessionID + "\n");
        // A failing or non-String reply leaves this empty, because the cast is inside the try, so
        // the stop is then processed.
        String ignoreStop = "";
        try {
            ignoreStop = (String)mBaseListener.controlCommand("getAirplayStopInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.equals(ignoreStop, "true")) {
            Log.d(TAG, "ignore airplay onStop");
        } else if ((this.senderSessionId == null || this.senderSessionId.equals(sessionID) || sessionID == null) && isSessionEffect()) {
            // Marks the stop as coming from the sender so that AirplayHandler.onExitVideoPlayer
            // does not send a stopped event back.
            AirplayHandler.getInstance().setStopVideoFromAirplay(true);
            mBaseListener.onStop();
            mBaseListener.onSetRate(0f);
        }
    }

    public void updateAudioInfo(String artist, String title, String album) {
		Log.v(TAG, "updateAudioInfoUINow");
        // Metadata is stored even when the session is inactive, so a later updateAlbumPicture or
        // launchAudioPlayer with this same MediaInfo carries it.
        mAudioMediaInfo.audioInfo.album = album;
        mAudioMediaInfo.audioInfo.artist = artist;
        mAudioMediaInfo.audioInfo.name = title;
		if (isSessionEffect()) {
			mBaseListener.onUpdateAudioInfo(mAudioMediaInfo.audioInfo);
		}
	}

	public void updateAlbumPicture(ByteArrayOutputStream imageCache) {
		Log.v(TAG, "updateAlbumPicture");
		if (isSessionEffect()) {
			// The art is saved under the name last given to updateAudioInfo; after exitAudioPlayer
			// that name is unset until the next update.
			mAudioMediaInfo.audioInfo.albumUri = mBaseListener.onSaveAudioAlbum(mAudioMediaInfo.audioInfo.name, imageCache);
			mBaseListener.onUpdateAudioInfo(mAudioMediaInfo.audioInfo);
		}
	}

	public void updateAudioProgress(float duration, float progress) {
		Log.i(TAG, "Callback ==> updateAudioProgress(duration=" + duration + ", position=" + progress + ")");
	}

	public void imageLoading() {
		// Opens a picture session with no url yet, so that storeImage can then reach the listener
		// through the now-active session.
		MediaInfo info = new MediaInfo(MediaInfo.MEDIA_TYPE_PICTURE);
		info.session = "airplay" + System.currentTimeMillis();
		info.pictureInfo.picture = new MediaInfo.PictureInfoItem();
		info.pictureInfo.picture.type = MediaInfo.PICTURE_TYPE_AIRPLAY;

		PSResourceManager.getInstance().addResource(info);

		currentSession = info.session;
		mBaseListener.onStart(info);
	}

	public void storeImage(String filePath, ByteArrayOutputStream imageCache) {
		if (isSessionEffect()) {
			mBaseListener.onStoreImage(filePath, imageCache);
		}
	}

	public void videoPlayerSeek(String pos) {
		try {
			// Seconds with a fraction, so "12.7" seeks to 12700 ms. Null or bad input is caught
			// and ignored.
			int milisecond = (int) (Float.parseFloat(pos) * 1000);
			Log.i(TAG, "seek to:" + milisecond);
			if (isSessionEffect()) {
				mBaseListener.onSeekTo(milisecond);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void videoPlayerSetRate(String rate) {
		Log.d(TAG, "videoPlayerSetRate, rate=" + rate);
		// A null or non-numeric rate throws out of this method.
		float rateFloat = Float.valueOf(rate);
		boolean isVideoPlaying = PSResourceManager.getInstance().isVideoPlaying();
		Log.d(TAG, "isVideoPlaying=" + isVideoPlaying + ", mVideoUrl=" + (mVideoUrl == null));
		// Rate 1 resumes a playing video when nothing is pending, and otherwise starts the pending
		// URL; with no pending URL, launchVideoPlayer returns at its empty check.
		if (rateFloat == 1.0F) {
			if (isVideoPlaying && mVideoUrl == null) {
				if (isSessionEffect()) {
					mBaseListener.onResume();
				}
			} else {
				launchVideoPlayer(mVideoUrl, mStartPosition, senderSessionId, false);
			}
		} else if (rateFloat == 0.0F) {
			// Rate 0 pauses only a playing video with no pending launch; other rates skip both
			// branches.
			if (isVideoPlaying && mVideoUrl == null) {
				if (isSessionEffect()) {
					mBaseListener.onPause();
				}
			}
		}
		// Checked after the branches, so a session just started by launchVideoPlayer also receives
		// the rate.
		if (isSessionEffect()) {
			mBaseListener.onSetRate(rateFloat);
		}
    }

    public void setVolume(String volume) {
        try {
            double airplayVolume = Double.parseDouble(volume);
            // Maps the sender's range onto 0 to 100: -15 gives round(15/30*100) = 50 and -30 gives
            // 0. A value of 0 gives 100 and -40 gives -33, and the guard below drops both.
            int targetVolume = (int)(Math.round((airplayVolume + AIRPLAY_VOLUME_INTERVAL) / AIRPLAY_VOLUME_INTERVAL * 100));
            //work around for iOS10. Forbid atirplay audio mute/max action.
            if (targetVolume < 0 || targetVolume > 99) {
                Log.d(TAG, "workaround for iOS10, forbid airplay audio mute/max action");
                return;
            }
            if (isSessionEffect()) {
                mBaseListener.onSetVolume(targetVolume);
            }
        } catch (NumberFormatException e) {
            Log.w(TAG, "airplay volume format exception", e);
        }
    }

	public void setVideoVolumn(String value) {
        Log.i(TAG, "Callback ==> videoSetVolume(" + value + ")");
        try {
            double volume=Double.parseDouble(value);
            // Values above 1 are taken as a percent and truncated, so 55.7 gives 55; 1 or less is
            // a fraction, so 0.355 gives 36.
            int targetVolume = volume > 1.0 ? (int)volume :  (int)Math.round(Double.parseDouble(value) * 100);
            if (isSessionEffect()) {
                mBaseListener.onSetVolume(targetVolume);
            }
        } catch (NumberFormatException e) {
			Log.w(TAG, "airplay volume format exception", e);
		}
	}
	
    public String getDuration() {
        // The listener's duration is in milliseconds; integer division gives whole seconds, so
        // 95500 gives "95".
        return isSessionEffect() ? String.valueOf(mBaseListener.onGetDuration()/1000) : "0";
    }

    public String getCurrPos() {
        if (isSessionEffect()) {
            int curPos = mBaseListener.onGetPosition();
            int duration = mBaseListener.onGetDuration();
            // Within two seconds of the end the full duration is reported: a duration of 60000
            // with position 58500 gives "60", while position 30900 gives "30".
            return (duration - curPos < 2000) ? String.valueOf(duration/1000) : String.valueOf(curPos/1000); 
        } else {
            return "0";
        }
    }

    public float getRate() {
        return isSessionEffect() ? mBaseListener.onGetRate() : 0.0f;
    }

    public boolean getReadyToPlay() {
        return isSessionEffect();
    }
    
    /**
     * Exceptions from the executor are printed and swallowed, so a null result means either no
     * value or a failure.
     */
    public Object controlCommand(String cmd, Object... params) {
    	Object object = null;
    	try {
			object = commandExecutor.invoke(cmd, params);
		} catch (Exception e) {
			e.printStackTrace();
		} 
    	return object;
    }

    @CommandExecutor.Command
    public void publishedOnInterface(String ifName) {
    	PSServiceManager.getInstance().onAirplayServicePublished(ifName);
    }
}
