/*
 * Implements the multi-screen API as a lazily created singleton that the module system locates
 * through its Module annotation. Most methods take the target as an untyped Object, check that it
 * is a MultiScreenHelper, IGalaMSExpand or PSCallback, then cast it and forward the call; a null
 * target or one of another type makes the call a no-op. Two helper calls instead look up the
 * method by name through Reflect. Factory methods hand out the helper, new PSCallback and
 * PushVideo objects and the IGalaMSExpand class, so callers can hold them without compile-time
 * types.
 */
package com.norlelor.multiscreen.dmr;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.Log;

import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.multiscreen.dmr.model.msg.PushVideo;
import com.norlelor.multiscreen.dmr.util.ContextProfile;
import com.norlelor.multiscreen.dmr.util.MSKeyUtils;
import com.norlelor.video.lib.share.modulemanager.api.IMultiScreenApi;
import com.norlelor.video.lib.share.utils.Reflect;
import com.norlelor.video.lib.share.utils.ReflectException;
import com.norlelor.video.module.icommunication.Callback;
import com.landerel.gala.util.MediaInfo;

@Keep
@com.norlelor.annotation.module.Module(api = IMultiScreenApi.class, v2 = true, value = "MultiScreen")
public class MultiScreenModule extends BaseMultiScreenModule {
    private static final String TAG = "MultiScreenModule";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile MultiScreenModule sInstance = null;

    private MultiScreenModule() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    @SingletonMethod(false)
    public static MultiScreenModule getInstance() {
        if (sInstance == null) {
            synchronized (MultiScreenModule.class) {
                if (sInstance == null) {
                    sInstance = new MultiScreenModule();
                }
            }
        }
        return sInstance;
	}

    public <T> void loadPlugin(Context context, Callback<T> callback) {

    }

    @Override
    public Object getMultiScreenHelper() {
        // The object returned here is what the multiScreenHelper_ methods expect to receive back
        // as their target.
        return MultiScreenHelper.getInstance();
    }

    @Override
    public void multiScreenHelper_registerGalaMSCallback(Object target, Object callback) {
        // A callback that is not an IGalaMSExpand is registered as null rather than rejected.
        if (target instanceof MultiScreenHelper) {
            ((MultiScreenHelper) target).registerGalaMSCallback(callback instanceof IGalaMSExpand ? (IGalaMSExpand) callback : null);
        }
    }

    @Override
    public void multiScreenHelper_init(Object target, Context context, String version) {
        if (target instanceof MultiScreenHelper) {
            ((MultiScreenHelper) target).init(context, version);
        }
    }

    @Override
    public boolean multiScreenHelper_isStartDlnaServer(Object target) {
        if (target instanceof MultiScreenHelper) {
            return ((MultiScreenHelper) target).isStartDlnaServer();
        }
        return false;
    }

    @Override
    public void multiScreenHelper_setDlnaLogEnabled(Object target, Object enable) {
        // Any value other than a Boolean, including null, turns DLNA logging off.
        if (target instanceof MultiScreenHelper) {
            ((MultiScreenHelper) target).setDlnaLogEnabled(enable instanceof Boolean ? (Boolean) enable : false);
        }
    }

    @Override
    public void multiScreenHelper_startAsync(Object target) {
        Log.i(TAG, "startAsync begin");
        // The success line is logged only when the target matched, so a begin line with no success
        // line means the call was skipped.
        if (target instanceof MultiScreenHelper) {
            ((MultiScreenHelper) target).startAsync();
            Log.i(TAG, "startAsync success");
        }
    }

    @Override
    public void multiScreenHelper_onSeekFinish(Object target) {
        if (target instanceof MultiScreenHelper) {
            ((MultiScreenHelper) target).onSeekFinish();
        }
    }

    @Override
    public void multiScreenHelper_changeName(Object target, String name) {
        // Unlike the other helper calls, this one has no type check: any target with a changeName
        // method taking a String will work, and a failed lookup is printed and ignored.
        try {
            Reflect.on(target).call("changeName", name);
        } catch (ReflectException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void multiScreenHelper_unregisterGalaMSCallback(Object target) {
        if (target instanceof MultiScreenHelper) {
            ((MultiScreenHelper) target).unregisterGalaMSCallback();
        }
    }

    @Override
    public void multiScreenHelper_unregisterStandardMSCallback(Object target) {
        try {
            // As with changeName, the method is found by name on any target, and a
            // ReflectException is printed rather than thrown.
            Reflect.on(target).call("unregisterStandardMSCallback");
        } catch (ReflectException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void multiScreenHelper_stop(Object target) {
        if (target instanceof MultiScreenHelper) {
            ((MultiScreenHelper) target).stop();
        }
    }

    @Override
    public void iGalaMSExpand_onPushVideoEvent(Object target, Object pushVideo) {
        // A pushVideo of the wrong type is delivered to the target as null.
        if (target instanceof IGalaMSExpand) {
            ((IGalaMSExpand) target).onPushVideoEvent(pushVideo instanceof PushVideo ? (PushVideo) pushVideo : null);
        }
    }


    @Override
    public Object createPushVideo(String tvid, String aid, String history) {
        PushVideo result = null;
        try {
            // A PushVideo is built only when the new MediaInfo has a videoInfo. Otherwise, or on
            // any exception, the method returns null, so callers must check the result.
            MediaInfo mediaInfo = new MediaInfo(MediaInfo.MEDIA_TYPE_VIDEO);
            if (mediaInfo.videoInfo != null) {
                result = new PushVideo(mediaInfo.videoInfo, null);
                result.tvid = tvid;
                result.aid = aid;
                result.history = history;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Context msUtils_getContext() {
        return ContextProfile.getContext();
    }

    @Override
    public void mSKeyUtils_setHomeKeyCode(Short homeKeyCode) {
        // A null key code is dropped here instead of being forwarded.
        if (homeKeyCode != null) {
            MSKeyUtils.setHomeKeyCode(homeKeyCode);
        }
    }

    @Override
    public Object createPSCallback() {
        return new PSCallback();
    }

    @Override
    public void PSCallback_setMediaPlay(Object target, Integer position, String albumId, String tvId, String name) {
        // Each PSCallback_ method skips the call when the target is not a PSCallback or a required
        // boxed number or flag is null. String arguments are not checked and may reach the
        // callback as null.
        if (position != null && target instanceof PSCallback) {
            ((PSCallback) target).setMediaPlay(position, albumId, tvId, name);
        }
    }

    @Override
    public void PSCallback_setMediaPause(Object target, Integer position) {
        if (position != null && target instanceof PSCallback) {
            ((PSCallback) target).setMediaPause(position);
        }
    }

    @Override
    public void PSCallback_setMediaStop(Object target) {
        if (target instanceof PSCallback) {
            ((PSCallback) target).setMediaStop();
        }
    }

    @Override
    public void PSCallback_setMediaFinish(Object target) {
        if (target instanceof PSCallback) {
            ((PSCallback) target).setMediaFinish();
        }
    }

    @Override
    public void PSCallback_changeDolby(Object target, Integer position, Boolean isDolby) {
        if (position != null && isDolby != null && target instanceof PSCallback) {
            ((PSCallback) target).changeDolby(position, isDolby);
        }
    }

    @Override
    public void PSCallback_changeDuration(Object target, Integer position, Integer duration) {
        if (position != null && duration != null && target instanceof PSCallback) {
            ((PSCallback) target).changeDuration(position, duration);
        }
    }

    @Override
    public void PSCallback_changeRate(Object target, Integer position, Float rate) {
        if (position != null && rate != null && target instanceof PSCallback) {
            ((PSCallback) target).changeRate(position, rate);
        }
    }

    @Override
    public void PSCallback_changeRes(Object target, Integer position, Integer res) {
        if (position != null && res != null && target instanceof PSCallback) {
            ((PSCallback) target).changeRes(position, res);
        }
    }

    @Override
    public void PSCallback_changeResList(Object target, Integer position, int[] resList) {
        // resList is not null-checked and goes through as is.
        if (position != null && target instanceof PSCallback) {
            ((PSCallback) target).changeResList(position, resList);
        }
    }

    @Override
    public void PSCallback_changePurchase(Object target, Integer position, Boolean needPurchase, String albumId, String videoId, String name) {
        if (position != null && needPurchase != null && target instanceof PSCallback) {
            ((PSCallback) target).changePurchase(position, needPurchase, albumId, videoId, name);
        }
    }

    @Override
    public Class getClassOfIGalaMSExpand() {
        // Returns the interface's Class itself, not an implementation of it.
        return IGalaMSExpand.class;
    }
}
