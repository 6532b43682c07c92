/*
 * Receives standard DLNA renderer callbacks, turns them into string commands on a
 * StandardDLNAController, and announces PLAYING, PAUSED_PLAYBACK or STOPPED through the
 * MediaRenderer obtained from QimoHelper. SetAVTransportURI sorts the URI and its metadata into
 * picture, music or video, keeps only that one model, and then calls Play itself. The first Play
 * after a new URI launches the matching player, and each later Play sends "resume". Stop does not
 * exit at once: it posts a delayed message, so a Play arriving within that delay can cancel it, or
 * exit the old player at once if the media type changed. The binder callbacks and DLNAHandler
 * share mIgnoreStop, needExitPlayerWhenStart and the pending messages.
 */
package com.landerel.dlna;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.norlelor.android.dlna.sdk.mediarenderer.AVTransportListener;
import com.norlelor.android.dlna.sdk.mediarenderer.DlnaMediaModel;
import com.norlelor.android.dlna.sdk.mediarenderer.MediaRenderer;
import com.norlelor.android.dlna.sdk.mediarenderer.StandardDLNAListener;
import com.landerel.gala.qimo.impl.StandardDLNAController;
import com.landerel.qimo.QimoHelper;

import java.lang.ref.WeakReference;

/*针对标准dlna协议实现*/
public class StandardDLNAListenerImpl implements StandardDLNAListener, AVTransportListener{

    
    public static String TAG = "StandardDLNAListenerImpl";
    
    /**
     * Values stored in mCurMediaInfoType, on which Play chooses the start method.
     */
    public static final int CUR_MEDIA_TYPE_MUSIC = 0x01;
    public static final int CUR_MEDIA_TYPE_VIDEO = 0x02;
    public static final int CUR_MEDIA_TYPE_PICTURE = 0x03;
    
    /**
     * Delay before a stopped player is exited; a Play inside this window removes the message.
     */
    private static final long DELAY_EXIT_TIME = 1000;
    /**
     * Length of the window, after a URI whose source the controller reports as "youku", during
     * which Stop is ignored.
     */
    private static final long DELAY_ACTIVE_STOP_TIME = 1000;
    
    private static final int WHAT_STOP_PLAYER = 0x00;
    private static final int ACTIVE_STOP_COMMAND = 0x01;
    
    private StandardDLNAController mDLNAController;
    private DlnaMediaModel mMusicMediaInfo;
    private DlnaMediaModel mVideoMediaInfo;
    private DlnaMediaModel mImageMediaInfo;
    
    /**
     * Holds -1 or one of the CUR_MEDIA_TYPE_* values; mPreMediaInfoType keeps the value from the
     * URI before until Play has handled the change.
     */
    private int mCurMediaInfoType = -1;
    private int mPreMediaInfoType = -1;
    /**
     * True from SetAVTransportURI until the first Play launches a player; while true, Stop does
     * nothing and Play launches rather than resumes.
     */
    private boolean mIsNewMedia = true;
    /**
     * Set on the callback thread and cleared on the handler thread, hence volatile.
     */
    private volatile boolean mIgnoreStop = false;
    /**
     * Marks a pending delayed exit; Play uses it to exit the previous player at once when the
     * media type has changed.
     */
    private boolean needExitPlayerWhenStart = false;
    
    /**
     * Built with no Looper argument, so it runs on the Looper of the thread that creates this
     * object.
     */
    private Handler handler = new DLNAHandler(this);
    
    /**
     * Every callback except SetMute, SetPlayMode and the empty ones dereferences the controller,
     * so it must be set first.
     */
    public void setController(StandardDLNAController idlnaController){
        mDLNAController = idlnaController;
    }
    
    protected void finalize() throws Throwable
    {
        mDLNAController = null;   
        clearState();
    };
    
    /**
     * Leaves all three models null; SetAVTransportURI then fills in at most one.
     */
    private void clearState(){
           mMusicMediaInfo = null;
           mVideoMediaInfo = null;
           mImageMediaInfo = null;
       }
    
    /**
     * With mIsNewMedia true, converts the model with DlnaUtils and launches; otherwise only
     * resumes.
     */
    private void startPlayMusic(DlnaMediaModel mediaInfo){
        Log.e(TAG, "startPlayMusic");
        if (!mIsNewMedia){
            mDLNAController.controlCommand("resume");
        }
        else{
            DLNAMedia dlnaMedia = DlnaUtils.convertModel(mediaInfo);
            mDLNAController.controlCommand("launchAudioPlayer", dlnaMedia);
            mIsNewMedia = false;
        }
    }
    
    private void startPlayVideo(DlnaMediaModel mediaInfo){
        Log.e(TAG, "startPlayVideo");
        if (!mIsNewMedia){
            mDLNAController.controlCommand("resume");
        }
        else{
            DLNAMedia dlnaMedia = DlnaUtils.convertModel(mediaInfo);
            mDLNAController.controlCommand("launchVideoPlayer", dlnaMedia);
            // When the controller names the source of the URL "tencent", PLAYING is announced
            // right after launch.
            if (TextUtils.equals((String)mDLNAController.controlCommand("getMediaSource", mVideoMediaInfo.getUrl()),"tencent")) {
                onPlaying();
            }
            mIsNewMedia = false;
        }
    }
    
    
    private void startPlayPicture(DlnaMediaModel mediaInfo){
        Log.e(TAG, "startPlayPicture");
        if (!mIsNewMedia){
            mDLNAController.controlCommand("resume");
        }
        else{
            DLNAMedia dlnaMedia = DlnaUtils.convertModel(mediaInfo);
            mDLNAController.controlCommand("launchImagePlayer", dlnaMedia);
            mIsNewMedia = false;
        }
    }
    
    /**
     * Only schedules the exit; the flag tells Play that an exit is still pending.
     */
    private void stop(){
        Log.e(TAG, "stop");
        needExitPlayerWhenStart = true;
        handler.sendEmptyMessageDelayed(WHAT_STOP_PLAYER, DELAY_EXIT_TIME);
    }
    
    @Override
    public void Play(int instanceID, String speed) {
        // After a rejected URI all models are null, so the pending exit is neither cancelled nor
        // hurried.
        if (mMusicMediaInfo != null || mVideoMediaInfo != null || mImageMediaInfo != null) {
            handler.removeMessages(WHAT_STOP_PLAYER);
            // Example: a picture is shown, Stop arrives, then a video URI within one second; pre
            // is PICTURE and cur is VIDEO, so the picture player exits and STOPPED is announced
            // before the video launches. With equal types the pending exit is simply dropped.
            if (mPreMediaInfoType != mCurMediaInfoType) {
                if (needExitPlayerWhenStart) {
                    Log.d(TAG, "exit player for pre");
                    mDLNAController.controlCommand("exitPlayer");
                    onStoped(); 
                }
            }
            needExitPlayerWhenStart = false;
            // The change is handled once, so a later Play on the same URI compares equal types.
            mPreMediaInfoType = mCurMediaInfoType;
        }
      
        Log.i(TAG, "Play");
        // The default case covers -1, the value before any accepted URI.
        switch(mCurMediaInfoType){
        case CUR_MEDIA_TYPE_MUSIC:
            if(mMusicMediaInfo != null)
            {
                startPlayMusic(mMusicMediaInfo);
            }
            break;
        case CUR_MEDIA_TYPE_VIDEO:
            if(mVideoMediaInfo != null)
            {
                startPlayVideo(mVideoMediaInfo);
            }
            break;
        case CUR_MEDIA_TYPE_PICTURE:
            if(mImageMediaInfo != null)
            {
                startPlayPicture(mImageMediaInfo);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void Pause(int instanceID) {
        Log.i(TAG, "Pause {instanceId: " + instanceID + "}");
        mDLNAController.controlCommand("pause");
        
    }

    @Override
    public void Next(int instanceID) {
    }

    @Override
    public void Previous(int instanceID) {
    }
    
    @Override
    public void Stop(int instanceID) {
        Log.i(TAG, "Stop {instanceID: " + instanceID + "}");
        // Stop is skipped before anything was launched and inside the youku window.
        if(!mIsNewMedia && !mIgnoreStop)
        {
            stop();
        }
    }

    @Override
    public void Seek(int instanceID, int seekMode, String time) {
        Log.i(TAG, "Seek {instance: " + instanceID + ", time: " + time + "}");
        int seekPos;
        // Any exception from parsing or from the command is printed, and the seek is dropped.
        try {
            seekPos = DlnaUtils.parseSeekTime(time);
            Log.i(TAG, "SeekTo position [" + seekPos + "]");
            mDLNAController.controlCommand("onVideoPlayerSeek", seekPos);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public boolean GetMute(int instanceId, String channel) {
        Log.i(TAG, "GetMute");
        return (Boolean)mDLNAController.controlCommand("GetMute");
    }

    @Override
    public void SetMute(int instanceId, String channel, boolean desireMute) {
        Log.i(TAG, "SetMute");
        // Mute requests are logged but not forwarded to the controller.
        Log.d(TAG,"ignore DLNA Mute/Unmute command temporarily");
    }

    
    @Override
    public int GetVolume(int instanceId, String channel) {
        Log.i(TAG, "GetVolume");
        return (Integer)mDLNAController.controlCommand("GetVolume");
    }

    @Override
    public void SetVolume(int instanceId, String channel, int desireVolume) {
        Log.i(TAG, "SetVolume");
        mDLNAController.controlCommand("SetVolume", desireVolume);
    }

    @Override
    public void SetPlayMode(int instanceID, String newPlayMode) {
        Log.i(TAG, "SetPlayMode");
    }

    
    @Override
    public void SetAVTransportURI(int instanceID, String currentURI, DlnaMediaModel currentURIMetaData) {
        Log.i(TAG, "SetAVTransportURI {instanceID: " + instanceID + ", uri: " + currentURI + "}");
        // These run before validation, so after a rejected URI the next Play finds no model and
        // Stop does nothing.
        mIsNewMedia = true;
        clearState();
        if(currentURIMetaData == null){
            Log.e(TAG, "meteData = null!!!");
            return;
        }
        Log.i(TAG, "mediainfo.objectclass = " + currentURIMetaData.getObjectClass());
        // Null URIs and URIs shorter than two characters are rejected.
        if(currentURI == null || currentURI.length() < 2){
            Log.e(TAG, "url = " + currentURI + ", it's invalid...");
            return;
        }

        // Keeps the old type for Play's comparison in case the branches below change it.
        mPreMediaInfoType = mCurMediaInfoType;

        // Order decides: image by URI, image by metadata, audio by URI, audio by metadata, else
        // video; a URI that looks like audio with image metadata becomes a picture.
        if(DlnaUtils.isImageItem(currentURI))
        {
            if(DlnaUtils.isImageItem(currentURIMetaData))
            {
            
                mImageMediaInfo = currentURIMetaData;
            }
            else
            {
                // When the URI decides the kind but the metadata does not match it, a model
                // holding only the URL is used.
                mImageMediaInfo = new DlnaMediaModel();
                mImageMediaInfo.setUrl(currentURI);
            }
            mCurMediaInfoType = CUR_MEDIA_TYPE_PICTURE;
        }
        else if(DlnaUtils.isImageItem(currentURIMetaData))
        {
            mImageMediaInfo = currentURIMetaData;
            mCurMediaInfoType = CUR_MEDIA_TYPE_PICTURE;
        }
        else if(DlnaUtils.isAudioItem(currentURI))
        {
            if(DlnaUtils.isAudioItem(currentURIMetaData))
            {
            
                mMusicMediaInfo = currentURIMetaData;
            }
            else
            {
                mMusicMediaInfo = new DlnaMediaModel();
                mMusicMediaInfo.setUrl(currentURI);
            }
            mCurMediaInfoType = CUR_MEDIA_TYPE_MUSIC;
        }
        else if(DlnaUtils.isAudioItem(currentURIMetaData))
        {
            mMusicMediaInfo = currentURIMetaData;
            mCurMediaInfoType = CUR_MEDIA_TYPE_MUSIC;
        }
        else
        {
            // Anything not picture or music is handled as video, with the metadata kept only if it
            // is a video item.
            if (DlnaUtils.isVideoItem(currentURIMetaData)){
                mVideoMediaInfo = currentURIMetaData;
            }
            else
            {
                mVideoMediaInfo = new DlnaMediaModel();
                mVideoMediaInfo.setUrl(currentURI);
            }
            
            if(TextUtils.equals((String)mDLNAController.controlCommand("getMediaSource", mVideoMediaInfo.getUrl()),"youku")){
                //优酷片源开始播放后短时间内忽略Stop命令
                mIgnoreStop = true;
                // ACTIVE_STOP_COMMAND clears mIgnoreStop after DELAY_ACTIVE_STOP_TIME; an earlier
                // pending one is dropped so that each URI gets its whole window.
                handler.removeMessages(ACTIVE_STOP_COMMAND);
                handler.sendEmptyMessageDelayed(ACTIVE_STOP_COMMAND, DELAY_ACTIVE_STOP_TIME);
            }
            mCurMediaInfoType = CUR_MEDIA_TYPE_VIDEO;
        }
        Log.i(TAG, "Play immediately after SetAVTransportURI()");
        // Play ignores both arguments, so -1 and null are placeholders.
        Play(-1, null);
    }

    @Override
    public void SetNextAVTransportURI(int instanceID, String nextURI, DlnaMediaModel nextAVTransportURIMetaData){
    }
    
    @Override
    public String getPosition() {
        // The controller returns milliseconds, which DlnaUtils formats as the DLNA time string.
        return DlnaUtils.formatTimeFromMSInt((Integer)mDLNAController.controlCommand("getCurrPos"));
    }

    @Override
    public String getTrackDuration() {
        return DlnaUtils.formatTimeFromMSInt((Integer)mDLNAController.controlCommand("getDuration"));
    }

    /**
     * 发送PLAYING状态通告
     */
     public void onPlaying(){
        Log.i(TAG, "set dlna status:PLAYING");
        MediaRenderer render = QimoHelper.getInstance().getMediaRenderer();
        // With no renderer available, nothing is announced.
        if (render != null) {
            render.getAVTransport().setPlayingState("PLAYING",
            		null, 0, null, null);
        }
    }
    
    /**
     * 发送PAUSED_PLAYBACK状态通告
     */
    public void onPaused(){
        Log.i(TAG, "set dlna status:PAUSED_PLAYBACK");
        MediaRenderer render = QimoHelper.getInstance().getMediaRenderer();
        if (render != null) {
        	render.getAVTransport().setPlayingState("PAUSED_PLAYBACK",
        			null, 0, null, null);
        }
    }
    
    /**
     * 发送STOPPED状态通告
     */
   public void onStoped(){
        Log.i(TAG, "set dlna status:STOPPED");
        MediaRenderer render = QimoHelper.getInstance().getMediaRenderer();
        if (render != null) {
        	render.getAVTransport().setPlayingState("STOPPED",
        			null, 0, null, null);
        }
    }
    
   /**
    * A pending Stop no longer exits the player, but needExitPlayerWhenStart stays true, so a later
    * Play with a changed type still exits the old player.
    */
   public void switchDLNAMode(){
       // Drops any pending delayed exit and any pending release of mIgnoreStop, releasing it now.
       handler.removeCallbacksAndMessages(null);
       mIgnoreStop = false;
   }
   
   /**
    * Holds the listener weakly so queued messages do not keep it alive; messages arriving after it
    * is collected do nothing.
    */
   private static class DLNAHandler extends Handler{
       
       private WeakReference<StandardDLNAListenerImpl> mRefDLNALister;
       
       DLNAHandler(StandardDLNAListenerImpl dlnaListener){
           mRefDLNALister = new WeakReference<StandardDLNAListenerImpl>(dlnaListener);
       }
       
       @Override
       public void handleMessage(Message msg) {
        
           switch (msg.what) {
           case WHAT_STOP_PLAYER:
               if (mRefDLNALister != null && mRefDLNALister.get() != null) {
                   Log.d(TAG, "delay exit player");
                   mRefDLNALister.get().mDLNAController.controlCommand("exitPlayer");
                   mRefDLNALister.get().onStoped();
                   // Cleared so a later Play does not exit the player a second time.
                   mRefDLNALister.get().needExitPlayerWhenStart = false;
               }
               break;
            case ACTIVE_STOP_COMMAND:
                if (mRefDLNALister != null && mRefDLNALister.get() != null) {
                    // Ends the ignore window, so Stop is acted on again.
                    mRefDLNALister.get().mIgnoreStop = false;
                }
                break;
           default:
               break;
           }
       }
       
   }
   
}
