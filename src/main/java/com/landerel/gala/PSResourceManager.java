/*
 * Tracks every media session in a map keyed by session id, plus which session is active. Each
 * entry holds the media type, the player state and, for video, an inner session and push key.
 * addResource creates an entry in the stopped state and setMediaState moves it through the STATE_
 * values. removeResource deletes the entry and clears the active session if it matched.
 * onGetSession, onGetPushKey and isVideoPlaying read through the active session. Methods that
 * touch the map are synchronized on the instance; setActiveSession and isActive are not.
 */
package com.landerel.gala;

import android.text.TextUtils;
import android.util.Log;

import com.landerel.gala.util.MediaInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * session-mediainfo map, contains active session and playerstate for other operations
 */
public class PSResourceManager {
    private static final String TAG = PSResourceManager.class.getSimpleName();

    /**
     * Only RESOURCE_TYPE_DLNA is used here, as the fallback value from getMediaType.
     */
    public static final int RESOURCE_TYPE_QPLAY = 1;
    public static final int RESOURCE_TYPE_DLNA = 0;
    public static final int RESOURCE_TYPE_AIRPLAY = 6;
    public static final int RESOURCE_TYPE_GALA = 7;

    public static final int RESOURCE_TYPE_NET = 8;

    public static final int RESOURCE_TYPE_NONE = 9;

    /**
     * These are the values stored in ResourceInfo.playerState. PSCallbackInfoManager sends the
     * matching play states 1, 2 and 3.
     */
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_STOPPED = 3;

    public static final int STATE_TRANSITION = 5;
    public static final int STATE_BUYING = 6;
    public static final int STATE_ERROR = 7;

    // 资源 <sessionid - resourceinfo> 映射关系
    private Map<String, ResourceInfo> mResources;
    // 当前激活的session，用户控制操作的session
    private String mActiveSession;

    private static volatile PSResourceManager mInstance = null;
    private PSResourceManager() {
        mResources = new HashMap<String, ResourceInfo>();
        // Starts as "", but removeResource can set it to null. TextUtils.isEmpty and
        // TextUtils.equals accept both values.
        mActiveSession = "";
    }
    public static PSResourceManager getInstance() {
        if (mInstance == null) {
            synchronized (PSResourceManager.class) {
                if (mInstance == null){
                    mInstance = new PSResourceManager();
                }
            }
        }
        return mInstance;
    }

    public void setActiveSession(String session) {
        mActiveSession = session;
    }

    /**
     * The entry is keyed by info.session. The stored session and push key come from videoInfo only
     * for a video with videoInfo set; other media leave them null. Adding an existing session
     * replaces its entry and resets its state to stopped.
     */
    public synchronized void addResource(MediaInfo info) {
        Log.d(TAG, "addResource: session=" + info.session);
        ResourceInfo resource = new ResourceInfo();
        if (info.mediaType == MediaInfo.MEDIA_TYPE_VIDEO && info.videoInfo != null) {
            resource.session = info.videoInfo.session;
            resource.pushKey = info.videoInfo.uuid;
        }
        resource.mediaType = info.mediaType;
        resource.playerState = STATE_STOPPED;
        mResources.put(info.session, resource);
    }

    /**
     * Returns the inner video session of the active entry rather than the map key, or "" when
     * there is none.
     */
    public synchronized String onGetSession() {
        Log.d(TAG, "onGetSession");
        if (!TextUtils.isEmpty(mActiveSession)) {
            ResourceInfo info = mResources.get(mActiveSession);
            if (info != null && !TextUtils.isEmpty(info.session)) {
                return info.session;
            }
        }
        return "";
    }

    public synchronized String onGetPushKey() {
        Log.d(TAG, "onGetPushKey");
        if (!TextUtils.isEmpty(mActiveSession)) {
            ResourceInfo info = mResources.get(mActiveSession);
            if (info != null && !TextUtils.isEmpty(info.pushKey)) {
                return info.pushKey;
            }
        }
        return "";
    }

    public synchronized void removeResource(String session) {
        Log.d(TAG, "removeResource session=" + session);
        mResources.remove(session);
        if (TextUtils.equals(session, mActiveSession)) {
            mActiveSession = null;
        }
    }

    /**
     * Only STATE_PLAYING counts; paused, transition or no active entry all give false.
     */
    public synchronized boolean isVideoPlaying() {
        if (!TextUtils.isEmpty(mActiveSession)) {
            ResourceInfo resourceInfo = mResources.get(mActiveSession);
            if (resourceInfo != null) {
                return (resourceInfo.playerState == STATE_PLAYING) ? true : false;
            }
        }
        return false;
    }

    public synchronized void setMediaState(String session, int state) {
        Log.d(TAG, "setMediaState, session=" + session + ", state=" + state);

        // An unknown session is only logged, so a state set before addResource is lost.
        ResourceInfo info = mResources.get(session);
        if(info != null) {
            info.playerState = state;
        } else {
            Log.d(TAG, "cache resources has no session=" + session);
        }
    }

    public synchronized int getMediaType(String session) {
        if (!TextUtils.isEmpty(session)) {
            ResourceInfo resourceInfo = mResources.get(session);
            if (resourceInfo != null) {
                return resourceInfo.mediaType;
            }
        }
        // An empty or unknown session falls back to RESOURCE_TYPE_DLNA, which is 0.
        return RESOURCE_TYPE_DLNA;
    }

    /**
     * Looks for a live airplay session other than the active one. For example, with airplay1
     * active and a second session airplay2 paused, it returns true; if airplay2 were stopped, it
     * would return false.
     */
    public synchronized boolean hasOtherAirplay() {
        Log.d(TAG, "hasOtherAirplay resource map size=" + mResources.size());

        for (String session : mResources.keySet()) {
            Log.d(TAG, "session=" + session);
            if (TextUtils.equals(session, mActiveSession)) {
                continue;
            }
            if (session.startsWith("airplay")) {
                ResourceInfo resourceInfo = mResources.get(session);
                if (resourceInfo.playerState != STATE_STOPPED) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isActive(String session) {
        if (TextUtils.equals(session,  mActiveSession)) {
            return true;
        }
        return false;
    }

    class ResourceInfo {
        public String session;
        public String pushKey;
        public int mediaType; //1:video / 2:audio / 3:picture / 4:mirror
        public int playerState;

        @Override
        public String toString() {
            return "ResourceInfo{" +
                    "session='" + session + '\'' +
                    ", pushKey='" + pushKey + '\'' +
                    ", mediaType=" + mediaType +
                    ", playerState=" + playerState +
                    '}';
        }
    }
}
