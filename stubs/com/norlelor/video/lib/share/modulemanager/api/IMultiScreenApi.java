// Stand-in for the host app's shared API of the MultiScreen module: what the bus routes to it.
package com.norlelor.video.lib.share.modulemanager.api;

import android.content.Context;

public interface IMultiScreenApi {
    Object getMultiScreenHelper();

    void multiScreenHelper_registerGalaMSCallback(Object target, Object callback);

    void multiScreenHelper_init(Object target, Context context, String version);

    boolean multiScreenHelper_isStartDlnaServer(Object target);

    void multiScreenHelper_setDlnaLogEnabled(Object target, Object enable);

    void multiScreenHelper_startAsync(Object target);

    void multiScreenHelper_onSeekFinish(Object target);

    void multiScreenHelper_changeName(Object target, String name);

    void multiScreenHelper_unregisterGalaMSCallback(Object target);

    void multiScreenHelper_unregisterStandardMSCallback(Object target);

    void multiScreenHelper_stop(Object target);

    void iGalaMSExpand_onPushVideoEvent(Object target, Object pushVideo);

    Object createPushVideo(String tvid, String aid, String history);

    Context msUtils_getContext();

    void mSKeyUtils_setHomeKeyCode(Short homeKeyCode);

    Object createPSCallback();

    void PSCallback_setMediaPlay(Object target, Integer position, String albumId, String tvId, String name);

    void PSCallback_setMediaPause(Object target, Integer position);

    void PSCallback_setMediaStop(Object target);

    void PSCallback_setMediaFinish(Object target);

    void PSCallback_changeDolby(Object target, Integer position, Boolean isDolby);

    void PSCallback_changeDuration(Object target, Integer position, Integer duration);

    void PSCallback_changeRate(Object target, Integer position, Float rate);

    void PSCallback_changeRes(Object target, Integer position, Integer res);

    void PSCallback_changeResList(Object target, Integer position, int[] resList);

    void PSCallback_changePurchase(Object target, Integer position, Boolean needPurchase, String albumId, String videoId, String name);

    Class getClassOfIGalaMSExpand();
}
