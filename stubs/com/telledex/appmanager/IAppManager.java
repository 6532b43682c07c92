// Stand-in for the app manager SDK's interface: app info of an installed package or of an apk file.
package com.telledex.appmanager;

import com.telledex.appmanager.model.IAppInfo;

public interface IAppManager {
    /** The installed app's info, or null when the package is not installed. */
    IAppInfo getOriginAppInfoByPkg(String packageName);

    /** The info of the apk at the path, or null when it is no readable apk. */
    IAppInfo getAppInfoByPath(String filePath);
}
