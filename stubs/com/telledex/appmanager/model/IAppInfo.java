// Stand-in for the app manager SDK's app info: package, name, version name and code.
package com.telledex.appmanager.model;

public interface IAppInfo {
    String getPackageName();

    String getAppName();

    String getVersionName();

    long getVersionCode();
}
