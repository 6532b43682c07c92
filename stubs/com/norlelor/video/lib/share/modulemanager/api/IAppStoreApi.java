// Stand-in for the host app's shared API of the AppStore module: what the bus routes to it.
package com.norlelor.video.lib.share.modulemanager.api;

import android.content.Context;

public interface IAppStoreApi {
    void onAppOnlineClick(Context context, String appPackageName, String appId);

    Class detailActivityOnGetUrlListener();

    Object detailGetAppManager();

    Object appManagerGetOriginAppInfoByPkg(Object appManager, String appPackageName);

    Object appManagerGetAppInfoByPath(Object appManager, String filePath);

    Object getAppManager();

    void appManagerInit(Context context, String packageName, String deviceID);

    void appManagerFetchDownloadUrl(Object onGetUrlListener);

    void openAppStore();

    void openSearchActivity();

    String getAPIConstantsDetailappAppPkg();

    String getAPIConstantsAppId();

    String getAPIConstantsUUID();

    String getAPIDeviceId();
}
