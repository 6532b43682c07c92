/*
 * Implements the AppStore module API by forwarding each call to the AppStoreManager singleton, to
 * an IAppManager object, or to an intent that opens the app detail page. Requests decoded by the
 * base class's action dispatch end in these overrides. Managers and listeners cross the API typed
 * as Object and are type-checked here. Anything of the wrong type gives null instead of a cast
 * failure. One instance is created lazily and shared.
 */
package com.norlelor.video.appstore.modulemanager;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.norlelor.annotation.module.Module;
import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.video.appstore.detail.ui.AppStoreDetailActivity;
import com.norlelor.video.appstore.sdk.AppStoreManager;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.LogUtils;
import com.norlelor.video.lib.share.modulemanager.api.IAppStoreApi;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.PageIOUtils;
import com.norlelor.video.module.icommunication.Callback;
import com.telledex.appmanager.IAppManager;

@Keep
@Module(api = IAppStoreApi.class, v2 = true, value = "AppStore")
public class AppStoreModule extends BaseAppStoreModule {

    private static final String TAG = "AppStoreModule";
    /**
     * Volatile, so a thread passing the unlocked null check in getInstance sees a fully
     * constructed object and not a partly published one.
     */
    private static volatile AppStoreModule sInstance;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private AppStoreModule(){

    }

    /**
     * 获取单例AppStoreModule实例
     * @return AppStoreModule
     */
    @SingletonMethod(false)
    public static AppStoreModule getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (AppStoreModule.class) {
                if (sInstance == null) {
                    sInstance = new AppStoreModule();
                }
            }
        }
        return sInstance;
    }

    public <T> void loadPlugin(Context context, Callback<T> callback) {
    }

    @Override
    public void onAppOnlineClick(Context context, String appPackageName, String appId) {
        // Errors while building or starting the intent are caught inside startAppStoreDetail, so
        // this call does not throw for them.
        startAppStoreDetail(context, appPackageName, appId);
    }


    @Override
    public Class detailActivityOnGetUrlListener(){
        return AppStoreManager.OnGetUrlListener.class;
    }

    @Override
    public Object detailGetAppManager(){
        return AppStoreDetailActivity.getAppManager();
    }

    @Override
    public Object appManagerGetOriginAppInfoByPkg(Object appManager, String appPackageName){
        // Any other type, including null, gives null instead of a ClassCastException, so callers
        // must handle a null result.
        if(appManager instanceof IAppManager){
            return ((IAppManager) appManager).getOriginAppInfoByPkg(appPackageName);
        }
        return null;
    }

    @Override
    public Object appManagerGetAppInfoByPath(Object appManager, String filePath){
        if(appManager instanceof IAppManager){
            return ((IAppManager) appManager).getAppInfoByPath(filePath);
        }
        return null;
    }

    @Override
    public Object getAppManager(){
        return AppStoreManager.getInstance();
    }

    @Override
    public void appManagerInit(Context context, String packageName, String deviceID){
        AppStoreManager.getInstance().init(context, packageName, deviceID);
    }


    @Override
    public void appManagerFetchDownloadUrl(Object onGetUrlListener){
        // An argument that is not an OnGetUrlListener is replaced by null before the call. For
        // example, a String passed here reaches fetchDownloadUrl as null.
        AppStoreManager.getInstance().fetchDownloadUrl((AppStoreManager.OnGetUrlListener)(onGetUrlListener instanceof AppStoreManager.OnGetUrlListener ? onGetUrlListener : null));
    }

    @Override
    public void openAppStore(){
        AppStoreManager.getInstance().openAppStore();
    }

    @Override
    public void openSearchActivity(){
        AppStoreManager.getInstance().openSearchActivity();
    }
    
    /**
     * These four key names are shared by two paths. The base class returns them for actions 113 to
     * 116, and startAppStoreDetail uses them as intent extra keys. Changing one changes both what
     * readers of the extras must look up and what the query returns.
     */
    @Override
    public  String getAPIConstantsDetailappAppPkg(){
        return "apppackagename";
    }

    @Override
     public String getAPIConstantsAppId(){
        return "appid";
    }
    
    @Override
    public String getAPIConstantsUUID(){
        return "uuid";
    }

    @Override
    public String getAPIDeviceId(){
        return "deviceid";
    }

    /**
     * 打开应用商店
     *
     * @param context
     * @param appPackageName
     * @param appId
     */
    private void startAppStoreDetail(Context context, String appPackageName, String appId) {
        // Any exception here is caught, logged only in debug builds and printed. The caller of
        // onAppOnlineClick gets no signal that the page did not open.
        try {
            final Intent intent = new Intent();
            // The intent names no component. Its target is given only by an action string equal to
            // the detail activity's canonical class name.
            intent.setAction(AppStoreDetailActivity.class.getCanonicalName());
            String keyPkg = getAPIConstantsDetailappAppPkg();
            // An extra is added only when its key is non-empty, so a key getter returning "" or
            // null drops that extra.
            if (!TextUtils.isEmpty(keyPkg)) {
                intent.putExtra(keyPkg,
                        appPackageName);
            }
            String keyAppId = getAPIConstantsAppId();
            if (!TextUtils.isEmpty(keyAppId)) {
                intent.putExtra(keyAppId, appId);
            }
            String keyUUid = getAPIConstantsUUID();
            if (!TextUtils.isEmpty(keyUUid)) {
                // Besides the caller's package name and app id, the page gets the build's UUID and
                // the runtime's default user id under the device-id key.
                intent.putExtra(keyUUid,
                        Project.getInstance().getBuild().getVrsUUID());
            }
            String keyDeviceId = getAPIDeviceId();
            if (!TextUtils.isEmpty(keyDeviceId)) {
                intent.putExtra(keyDeviceId,  AppRuntimeEnv.get().getDefaultUserId());
            }
            PageIOUtils.activityIn(context, intent, true);
        } catch (Exception e) {
            if (LogUtils.mIsDebug) {
                LogUtils.e(TAG, "onAppOnlineClick() -> exception");
            }
            e.printStackTrace();
        }
    }
}
