// Stand-in for the app store SDK's manager: app infos through PackageManager, the app store's
// download url from the catalog backend, and the app store's own screens.
package com.norlelor.video.appstore.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.norlelor.video.appstore.detail.client.Constants;
import com.norlelor.video.appstore.detail.model.AppDetailResponse;
import com.norlelor.video.appstore.detail.rest.AppBackendRest;
import com.telledex.appmanager.IAppManager;
import com.telledex.appmanager.model.IAppInfo;

public final class AppStoreManager implements IAppManager {
    private static final AppStoreManager INSTANCE = new AppStoreManager();
    private volatile Context mContext;
    private volatile String mPackageName;
    private volatile String mDeviceId;

    /** Told the app store's download url, or null when the backend gave none. */
    public interface OnGetUrlListener {
        void onGetUrl(String url);
    }

    private AppStoreManager() {
    }

    public static AppStoreManager getInstance() {
        return INSTANCE;
    }

    /** packageName is the app store's own package; deviceId goes to the backend as its uuid. */
    public void init(Context context, String packageName, String deviceId) {
        mContext = context.getApplicationContext();
        mPackageName = packageName;
        mDeviceId = deviceId;
    }

    @Override
    public IAppInfo getOriginAppInfoByPkg(String packageName) {
        try {
            return toAppInfo(mContext.getPackageManager().getPackageInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public IAppInfo getAppInfoByPath(String filePath) {
        PackageInfo info = mContext.getPackageManager().getPackageArchiveInfo(filePath, 0);
        if (info != null && info.applicationInfo != null) {
            info.applicationInfo.sourceDir = filePath;
            info.applicationInfo.publicSourceDir = filePath;
        }
        return info == null ? null : toAppInfo(info);
    }

    /** Asks the backend on a worker thread; the listener is called on that thread. */
    public void fetchDownloadUrl(final OnGetUrlListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                IAppInfo self = getOriginAppInfoByPkg(mPackageName);
                AppDetailResponse response = new AppBackendRest(Constants.APPBACKEND_ENDPOINT).appDetail("",
                        mPackageName, self == null ? "" : self.getVersionName(), Constants.APP_INFO_RES,
                        Constants.USERGAME_PLATFORM_TV, mDeviceId);
                String url = response == null || response.data == null ? null : response.data.app_download_url;
                if (listener != null) {
                    listener.onGetUrl(url);
                }
            }
        }, "AppStoreUrl").start();
    }

    public void openAppStore() {
        start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    public void openSearchActivity() {
        start(new Intent(Intent.ACTION_SEARCH));
    }

    private void start(Intent intent) {
        mContext.startActivity(intent.setPackage(mPackageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private IAppInfo toAppInfo(final PackageInfo info) {
        ApplicationInfo app = info.applicationInfo;
        final String name = app == null ? info.packageName
                : String.valueOf(app.loadLabel(mContext.getPackageManager()));
        return new IAppInfo() {
            @Override
            public String getPackageName() {
                return info.packageName;
            }

            @Override
            public String getAppName() {
                return name;
            }

            @Override
            public String getVersionName() {
                return info.versionName;
            }

            @Override
            public long getVersionCode() {
                return info.getLongVersionCode();
            }
        };
    }
}
