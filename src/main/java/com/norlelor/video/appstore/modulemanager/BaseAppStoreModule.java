/*
 * Routes module-communication messages to IAppStoreApi methods that subclasses implement.
 * getDataFromModule handles queries that return a value, and sendDataToModule handles actions that
 * return nothing. Both first check that the bean's module number matches a fixed constant. They
 * then switch on the action code, read positional arguments named "arg0", "arg1" and "arg2", and
 * call the matching API method. The bean is released in a finally block whether it matched,
 * returned or threw. Exceptions are logged and become a null result or no action.
 */
package com.norlelor.video.appstore.modulemanager;

import android.content.Context;

import com.norlelor.video.lib.share.modulemanager.api.IAppStoreApi;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;

public abstract class BaseAppStoreModule extends BaseCommunication<ModuleBean> implements IAppStoreApi{

    protected static final String TAG = "AppStoreModule";
    protected Context mContext;


    @Override
    public String getModuleName() {
        return "AppStore";
    }

    /**
     * A null bean or any other module number gives false. The message is then ignored, but it is
     * still released by the caller's finally block.
     */
    protected boolean checkActionModule(ModuleBean moduleBean) {
        return moduleBean != null && moduleBean.getModule() == 41943040;
        
    }


    @Override
    public <V> V getDataFromModule(ModuleBean moduleBean) {
        try {
            if (!checkActionModule(moduleBean)) {
                return null;
            }
            // The cast to V is unchecked because of type erasure. If the caller expects the wrong
            // type, the ClassCastException happens where the caller uses the result, not inside
            // this try block.
            return (V) getData(moduleBean);
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            LogUtils.isDebug();
        } finally {
            // This runs after getData has produced its return value, so every argument must be
            // read from the bean before returning. The bean must not be used by the sender after
            // the call.
            ModuleBean.release(moduleBean);
        }
        return null;
    }

    private Object getData(ModuleBean moduleBean) {
        // Actions 103, 104 and 107 take no arguments. Actions 105 and 106 take a manager object in
        // arg0 and a String in arg1. Actions 113 to 116 return the intent key names. Any other
        // code returns null.
        switch (moduleBean.getAction()) {
            case 113: {
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getAPIConstantsDetailappAppPkg();
            }

            case 114: {
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getAPIConstantsAppId();
            }   

            case 115: {
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getAPIConstantsUUID();
            }       

            case 116: {
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getAPIDeviceId();
            }              


            case 103: {
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return detailActivityOnGetUrlListener();
            }

            case 104: {
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return detailGetAppManager();
            }

            case 105: {
                Object arg0 = moduleBean.getArg("arg0");
                // If arg1 is not a String, the cast throws ClassCastException. getDataFromModule
                // catches it and returns null.
                String arg1 = (String) moduleBean.getArg("arg1");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", arg0=", arg0, ", arg1=", arg1);
                return appManagerGetOriginAppInfoByPkg(arg0, arg1);
            }

            case 106: {
                Object arg0 = moduleBean.getArg("arg0");
                String arg1 = (String) moduleBean.getArg("arg1");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", arg0=", arg0, ", arg1=", arg1);
                return appManagerGetAppInfoByPath(arg0, arg1);
            }

            case 107: {
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getAppManager();
            }

            default: {
                return null;
            }
        }
    }

    @Override
    public <V> void sendDataToModule(ModuleBean moduleBean, Callback<V> callback) {
        try {
            // This path uses the same module check and release rule as getDataFromModule, so an
            // unmatched bean is released without any action.
            if (!checkActionModule(moduleBean)) {
                return;
            }
            doAction(moduleBean, callback);
        } catch (Exception e) {
            LogUtils.e(TAG, "sendDataToModule# error=", e);
            LogUtils.isDebug();
        } finally {
            ModuleBean.release(moduleBean);
        }
    }

    private <V> void doAction(ModuleBean moduleBean, Callback<V> callback) {
        // Actions 102 and 108 take a Context and two Strings. Action 109 takes one object, which
        // the subclass type-checks. Actions 110 and 111 take no arguments. Any other code does
        // nothing.
        switch (moduleBean.getAction()) {

            case 102: {

                // If arg0 is not a Context, the cast throws. sendDataToModule catches and logs it,
                // so the action is skipped.
                Context arg0 = (Context) moduleBean.getArg("arg0");
                String arg1 = (String) moduleBean.getArg("arg1");
                String arg2 = (String) moduleBean.getArg("arg2");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", arg0, ", arg1=", arg1, ", arg2=", arg2);
                onAppOnlineClick(arg0, arg1, arg2);
                break;
            }

            case 108: {
                Context arg0 = (Context) moduleBean.getArg("arg0");
                String arg1 = (String) moduleBean.getArg("arg1");
                String arg2 = (String) moduleBean.getArg("arg2");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", arg0, ", arg1=", arg1, ", arg2=", arg2);
                appManagerInit(arg0, arg1, arg2);
                break;
            }

            case 109: {
                Object arg0 = moduleBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", arg0);
                appManagerFetchDownloadUrl(arg0);
                break;
            }

            case 110: {
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                openAppStore();
                break;
            }

            case 111: {
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                openSearchActivity();
                break;
            }

            default:
        }
    }
}
