/*
 * Routes ModuleBean messages for the multi-screen module to the abstract IMultiScreenApi methods
 * that a subclass implements. Query messages enter through getDataFromModule, which checks the
 * module id, picks a method by action code in getData and returns that method's result. Command
 * messages enter through sendDataToModule, which runs the same check and dispatches by action code
 * in doAction without returning anything. Arguments are read from the bean under the keys arg0,
 * arg1 and so on, cast to the type the target method needs, and logged before each call. Both
 * entry points release the bean on every path.
 */
package com.norlelor.multiscreen.dmr;

import android.content.Context;

import com.norlelor.video.lib.share.modulemanager.api.IMultiScreenApi;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;

/**
 * Subclasses supply every IMultiScreenApi method; this class only unpacks beans and chooses which
 * of those methods to call.
 */
public abstract class BaseMultiScreenModule extends BaseCommunication<ModuleBean> implements IMultiScreenApi {
    protected static final String TAG = "MultiScreenModule";
    protected Context mContext;

    /**
     * Matches the value given in the Module annotation on MultiScreenModule.
     */
    public String getModuleName() {
        return "MultiScreen";
    }

    /**
     * Only beans whose module id is exactly 46137344 are handled. For a null bean or any other id,
     * both entry points do nothing, and getDataFromModule returns null.
     */
    protected boolean checkActionModule(ModuleBean moduleBean) {
        return moduleBean != null && moduleBean.getModule() == 46137344;
    }

    /**
     * The result is an unchecked cast of whatever getData produced, so the caller's V must fit the
     * action: for example, action 105 yields a Boolean and 128 a Class. Because of erasure, a
     * wrong V fails at the caller's assignment rather than inside this method.
     */
    public <V> V getDataFromModule(ModuleBean moduleBean) {
        try {
            // A bean addressed to another module gives null here, but the finally block still
            // releases it.
            if (!checkActionModule(moduleBean)) {
                return null;
            }
            return (V) getData(moduleBean);
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            LogUtils.isDebug();
        } finally {
            // This runs on success, on a module mismatch and on failure alike, so the caller must
            // treat the bean as given up once the call returns.
            ModuleBean.release(moduleBean);
        }
        return null;
    }

    /**
     * Maps each query action code to one API call. This switch and the one in doAction share no
     * code, so a command code sent here falls to default and gives null.
     */
    private Object getData(ModuleBean moduleBean) {
        int action = moduleBean.getAction();
        Object result = null;
        Object arg0;
        switch (action) {
            case 102:
                LogUtils.d(TAG, "getData# action=", Integer.valueOf(moduleBean.getAction()));
                result = getMultiScreenHelper();
                break;
            case 105:
                // arg0 is passed on uncast; the subclass decides what to do with a value of the
                // wrong type or with null.
                arg0 = moduleBean.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", Integer.valueOf(moduleBean.getAction()), ", arg0=", arg0);
                // The primitive boolean is boxed so it can leave through the Object return type.
                result = Boolean.valueOf(multiScreenHelper_isStartDlnaServer(arg0));
                break;
            case 114:
                // All three arguments must be Strings or absent. Any other type throws
                // ClassCastException here, which getDataFromModule catches, returning null.
                String tvid = (String) moduleBean.getArg("arg0");
                String aid = (String) moduleBean.getArg("arg1");
                String history = (String) moduleBean.getArg("arg2");
                LogUtils.d(TAG, "getData# action=", Integer.valueOf(moduleBean.getAction()), ", arg0=", tvid, ", arg1=", aid, ", arg2=", history);
                result = createPushVideo(tvid, aid, history);
                break;
            case 115:
                LogUtils.d(TAG, "getData# action=", Integer.valueOf(moduleBean.getAction()));
                result = msUtils_getContext();
                break;
            case 117:
                LogUtils.d(TAG, "getData# action=", Integer.valueOf(moduleBean.getAction()));
                result = createPSCallback();
                break;
            case 128:
                LogUtils.d(TAG, "getData# action=", Integer.valueOf(moduleBean.getAction()));
                // This yields a Class object, not an instance.
                result = getClassOfIGalaMSExpand();
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Command counterpart of getDataFromModule, with the same module check and the same release of
     * the bean, but it returns nothing to the caller.
     */
    public <V> void sendDataToModule(ModuleBean moduleBean, Callback<V> callback) {
        try {
            if (checkActionModule(moduleBean)) {
                doAction(moduleBean, callback);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "sendDataToModule# error=", e);
            LogUtils.isDebug();
        } finally {
            // The bean is released on every path, as in getDataFromModule.
            ModuleBean.release(moduleBean);
        }

    }

    /**
     * Each case reads the arguments it needs by key, logs them, makes a single API call and
     * returns. An unknown code does nothing.
     */
    private <V> void doAction(ModuleBean moduleBean, Callback<V> callback) {
        Object arg0;
        Object arg1;
        switch (moduleBean.getAction()) {
            case 103:
                arg0 = moduleBean.getArg("arg0");
                arg1 = moduleBean.getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()), ", arg0=", arg0, ", arg1=", arg1);
                multiScreenHelper_registerGalaMSCallback(arg0, arg1);
                return;

            case 104:
                arg0 = moduleBean.getArg("arg0");
                arg1 = moduleBean.getArg("arg1");
                // arg2 must be a String and arg1 a Context, or a cast throws before init is
                // reached and the command is dropped.
                String config = (String) moduleBean.getArg("arg2");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()), ", arg0=", arg0, ", arg1=", arg1, ", arg2=", config);
                multiScreenHelper_init(arg0, (Context) arg1, config);
                return;

            case 106:
                arg0 = moduleBean.getArg("arg0");
                arg1 = moduleBean.getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()), ", arg0=", arg0, ", arg1=", arg1);
                multiScreenHelper_setDlnaLogEnabled(arg0, arg1);
                return;

            case 107:
                arg0 = moduleBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()), ", arg0=", arg0);
                multiScreenHelper_startAsync(arg0);
                return;

            case 108:
                arg0 = moduleBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()), ", arg0=", arg0);
                multiScreenHelper_onSeekFinish(arg0);
                return;

            case 109:
                arg0 = moduleBean.getArg("arg0");
                // The new name must be a String or absent; a wrong type fails the cast before the
                // call.
                String name = (String) moduleBean.getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()), ", arg0=", arg0, ", arg1=", name);
                multiScreenHelper_changeName(arg0, name);
                return;

            case 110:
                arg0 = moduleBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()), ", arg0=", arg0);
                multiScreenHelper_unregisterGalaMSCallback(arg0);
                return;

            case 111:
                arg0 = moduleBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()), ", arg0=", arg0);
                multiScreenHelper_unregisterStandardMSCallback(arg0);
                return;

            case 112:
                arg0 = moduleBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()), ", arg0=", arg0);
                multiScreenHelper_stop(arg0);
                return;

            case 113:
                arg0 = moduleBean.getArg("arg0");
                arg1 = moduleBean.getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()), ", arg0=", arg0, ", arg1=", arg1);
                iGalaMSExpand_onPushVideoEvent(arg0, arg1);
                return;

            case 116:
                // The boxed Short is passed on as is, so a missing arg0 reaches
                // mSKeyUtils_setHomeKeyCode as null.
                Short homeKeyCode = (Short) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()), ", arg0=", homeKeyCode);
                mSKeyUtils_setHomeKeyCode(homeKeyCode);
                return;

            case 118:
                arg0 = moduleBean.getArg("arg0");
                // Positions are read as boxed Integer, so a missing key arrives as null rather
                // than zero; the subclass decides whether to skip the call.
                Integer playPosition = (Integer) moduleBean.getArg("arg1");
                String playAlbumId = (String) moduleBean.getArg("arg2");
                String playTvId = (String) moduleBean.getArg("arg3");
                String playName = (String) moduleBean.getArg("arg4");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()), ", arg0=", arg0, ", arg1=", playPosition, ", arg2=", playAlbumId, ", arg3=", playTvId, ", arg4=", playName);
                PSCallback_setMediaPlay(arg0, playPosition, playAlbumId, playTvId, playName);
                return;

            case 119:
                arg0 = moduleBean.getArg("arg0");
                Integer pausePosition = (Integer) moduleBean.getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()), ", arg0=", arg0, ", arg1=", pausePosition);
                PSCallback_setMediaPause(arg0, pausePosition);
                return;

            case 120:
                arg0 = moduleBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()), ", arg0=", arg0);
                PSCallback_setMediaStop(arg0);
                return;

            case 121:
                arg0 = moduleBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()), ", arg0=", arg0);
                PSCallback_setMediaFinish(arg0);
                return;

            case 122:
                arg0 = moduleBean.getArg("arg0");
                Integer dolbyPosition = (Integer) moduleBean.getArg("arg1");
                // A Dolby flag that is absent arrives as null, not false.
                Boolean dolbyEnable = (Boolean) moduleBean.getArg("arg2");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()), ", arg0=", arg0, ", arg1=", dolbyPosition, ", arg2=", dolbyEnable);
                PSCallback_changeDolby(arg0, dolbyPosition, dolbyEnable);
                return;

            case 123:
                arg0 = moduleBean.getArg("arg0");
                Integer durationPosition = (Integer) moduleBean.getArg("arg1");
                Integer duration = (Integer) moduleBean.getArg("arg2");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()), ", arg0=", arg0, ", arg1=", durationPosition, ", arg2=", duration);
                PSCallback_changeDuration(arg0, durationPosition, duration);
                return;

            case 124:
                arg0 = moduleBean.getArg("arg0");
                Integer ratePosition = (Integer) moduleBean.getArg("arg1");
                // The rate must be boxed as a Float; a Double in the bean fails the cast.
                Float rate = (Float) moduleBean.getArg("arg2");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()), ", arg0=", arg0, ", arg1=", ratePosition, ", arg2=", rate);
                PSCallback_changeRate(arg0, ratePosition, rate);
                return;

            case 125:
                arg0 = moduleBean.getArg("arg0");
                Integer resPosition = (Integer) moduleBean.getArg("arg1");
                Integer res = (Integer) moduleBean.getArg("arg2");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()), ", arg0=", arg0, ", arg1=", resPosition, ", arg2=", res);
                PSCallback_changeRes(arg0, resPosition, res);
                return;

            case 126:
                arg0 = moduleBean.getArg("arg0");
                Integer resListPosition = (Integer) moduleBean.getArg("arg1");
                // The resolution list must be a primitive int array; an Integer array fails this
                // cast.
                int[] resList = (int[]) moduleBean.getArg("arg2");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()), ", arg0=", arg0, ", arg1=", resListPosition, ", arg2=", resList);
                PSCallback_changeResList(arg0, resListPosition, resList);
                return;

            case 127:
                arg0 = moduleBean.getArg("arg0");
                Integer purchasePosition = (Integer) moduleBean.getArg("arg1");
                Boolean needPurchase = (Boolean) moduleBean.getArg("arg2");
                // This action reads six arguments, arg0 through arg5, more than any other action
                // here.
                String purchaseAlbumId = (String) moduleBean.getArg("arg3");
                String purchaseVideoId = (String) moduleBean.getArg("arg4");
                String purchaseName = (String) moduleBean.getArg("arg5");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()), ", arg0=", arg0, ", arg1=", purchasePosition, ", arg2=", needPurchase, ", arg3=", purchaseAlbumId, ", arg4=", purchaseVideoId, ", arg5=", purchaseName);
                PSCallback_changePurchase(arg0, purchasePosition, needPurchase, purchaseAlbumId, purchaseVideoId, purchaseName);
                return;

            default:
                return;
        }
    }
}
