/*
 * Acts as the entry point and shared state of the casting module. init reads the device name,
 * Android ID and app paths into a PSConfigInfo and initialises PSServiceManager with this object
 * as state callback and a PSListenerImpl, so init must run before startAsync. startAsync and stop
 * only delegate, and the outcome comes back through the ServiceStateCallback methods, which set
 * the mStarted flag behind isStartDlnaServer. The session, playing media and play list share the
 * instance lock, and updatePlayingMedia reconciles the player's report with them.
 */
package com.norlelor.multiscreen.dmr;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.landerel.gala.PSConfigInfo;
import com.landerel.gala.PSServiceManager;
import com.landerel.gala.util.CommonUtil;
import com.landerel.gala.util.MediaInfo;
import com.landerel.qimo.SimpleQimoReceiver;
import com.norlelor.multiscreen.dmr.logic.MSCallbacks;
import com.norlelor.multiscreen.dmr.util.ContextProfile;
import com.norlelor.multiscreen.dmr.util.MSLog;

import org.cybergarage.util.Debug;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * The module's core: configures and starts the casting service and keeps the state of the media
 * cast to this device (session, playing media and play list).
 */
public class MultiScreenHelper implements PSServiceManager.ServiceStateCallback {
    private static final String TAG = "MultiScreenHelper";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile MultiScreenHelper sInstance;

    private PSConfigInfo mConfigInfo;
    /**
     * Written by the state callbacks and read by isStartDlnaServer, possibly on different threads.
     */
    private volatile boolean mStarted;
    private String mSession;
    private MediaInfo mPlayingMedia;
    private List<MediaInfo> mPlayList;

    private MultiScreenHelper() {
    }

    public static MultiScreenHelper getInstance() {
        if (sInstance == null) {
            synchronized (MultiScreenHelper.class) {
                if (sInstance == null) {
                    sInstance = new MultiScreenHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Describes this device to the service and hands it the phone's requests (PSListenerImpl).
     */
    public void init(Context context, String version) {
        // Stores the application context rather than the caller's, so a passed Activity is not
        // kept alive.
        Context appContext = context.getApplicationContext();
        ContextProfile.setContext(appContext);
        PSConfigInfo configInfo = new PSConfigInfo();
        String name = Settings.Global.getString(appContext.getContentResolver(), Settings.Global.DEVICE_NAME);
        // A missing or empty system device name falls back to the model name.
        configInfo.deviceName = TextUtils.isEmpty(name) ? Build.MODEL : name;
        configInfo.deviceId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // nameUUIDFromBytes hashes the bytes, so the same Android ID and package give the same
        // uuid on every run. A null Android ID becomes the text "null" in this concatenation.
        configInfo.uuid = UUID.nameUUIDFromBytes((configInfo.deviceId + appContext.getPackageName()).getBytes()).toString();
        configInfo.appVersion = version;
        configInfo.hardVersion = CommonUtil.DEVICE_VERSION;
        configInfo.featureBitmap = CommonUtil.FEATURE_BITMAP;
        // Only paths are built here, and no file or directory is created.
        configInfo.iconPath = new File(appContext.getFilesDir(), "dlna_icon").getPath();
        configInfo.cachePath = new File(appContext.getFilesDir(), "multiscreen_cache").getPath();
        mConfigInfo = configInfo;
        PSServiceManager.getInstance().init(appContext, configInfo, this, new PSListenerImpl());
    }

    public void startAsync() {
        PSServiceManager.getInstance().startService();
    }

    public void stop() {
        PSServiceManager.getInstance().stopService();
    }

    public boolean isStartDlnaServer() {
        return mStarted;
    }

    /**
     * Renames the running renderer; a later start keeps the name.
     */
    public void changeName(String name) {
        // Before init there is no configuration to keep the name in, so only the running renderer
        // is renamed.
        if (mConfigInfo != null) {
            mConfigInfo.deviceName = name;
        }
        SimpleQimoReceiver.getInstance().controlCommand("setDeviceName", name);
    }

    public void setDlnaLogEnabled(boolean enabled) {
        MSLog.setEnabled(enabled);
        // The module's log and the cybergarage debug output are switched together.
        if (enabled) {
            Debug.on();
        } else {
            Debug.off();
        }
    }

    public void onSeekFinish() {
        SeekCounter.getSeekCounter().finishSeek();
    }

    public void registerGalaMSCallback(IGalaMSExpand callback) {
        MSCallbacks.setGalaMS(callback);
    }

    public void unregisterGalaMSCallback() {
        MSCallbacks.setGalaMS(null);
    }

    /**
     * Standard DLNA requests reach the same player, so this also unregisters it.
     */
    public void unregisterStandardMSCallback() {
        // Clears the same slot as unregisterGalaMSCallback.
        unregisterGalaMSCallback();
    }

    public synchronized String getSession() {
        return mSession;
    }

    public synchronized void setSession(String session) {
        mSession = session;
    }

    public synchronized MediaInfo getPlayingMedia() {
        return mPlayingMedia;
    }

    public synchronized void setPlayingMedia(MediaInfo mediaInfo) {
        mPlayingMedia = mediaInfo;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public synchronized List<MediaInfo> getPlaylist() {
        return mPlayList;
    }

    public synchronized void setPlayList(List<MediaInfo> playList) {
        mPlayList = playList;
    }

    /**
     * Called when the player reports what it plays. Returns false when that is the playing media.
     * Otherwise the video of the play list with these ids becomes the playing media and its
     * session the current one; a video that is not in the list is kept under the current session.
     */
    public synchronized boolean updatePlayingMedia(String albumId, String tvId, String title) {
        // Ids are compared with TextUtils.equals, so null matches null and the title is not
        // compared. Non-video playing media never match.
        if (mPlayingMedia != null && mPlayingMedia.videoInfo != null
                && TextUtils.equals(mPlayingMedia.videoInfo.albumId, albumId)
                && TextUtils.equals(mPlayingMedia.videoInfo.tvId, tvId)) {
            return false;
        }
        // For example, with list videos A and B and a report of B, B becomes the playing media and
        // B's session becomes current.
        if (mPlayList != null) {
            for (MediaInfo mediaInfo : mPlayList) {
                if (mediaInfo.videoInfo != null && TextUtils.equals(mediaInfo.videoInfo.albumId, albumId)
                        && TextUtils.equals(mediaInfo.videoInfo.tvId, tvId)) {
                    mPlayingMedia = mediaInfo;
                    mSession = mediaInfo.session;
                    return true;
                }
            }
        }
        // The new entry takes the current session and stores the reported title as its name.
        MediaInfo mediaInfo = new MediaInfo(MediaInfo.MEDIA_TYPE_VIDEO);
        mediaInfo.session = mSession;
        mediaInfo.videoInfo.albumId = albumId;
        mediaInfo.videoInfo.tvId = tvId;
        mediaInfo.videoInfo.name = title;
        mPlayingMedia = mediaInfo;
        return true;
    }

    @Override
    public void onQimoServicePublished(String itface) {
        Log.d(TAG, "qimo service published on " + itface);
    }

    @Override
    public void onAirplayServicePublished(String itface) {
        Log.d(TAG, "airplay service published on " + itface);
    }

    @Override
    public void onQimoResult(boolean succeed) {
        Log.d(TAG, "qimo service started: " + succeed);
        // Only the qimo result sets the flag. Airplay and push results are only logged.
        mStarted = succeed;
    }

    @Override
    public void onAirplayResult(boolean succeed) {
        Log.d(TAG, "airplay service started: " + succeed);
    }

    @Override
    public void onPushServiceResult(boolean succeed) {
        Log.d(TAG, "push service started: " + succeed);
    }

    @Override
    public void onServiceStopped() {
        Log.d(TAG, "service stopped");
        mStarted = false;
    }
}
