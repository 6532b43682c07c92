/*
 * Builds a vertical list of text lines and a download button in code, fetches the app's detail on
 * a background thread and shows it on the UI thread. The button becomes usable only after show()
 * has stored a download URL from which a file name can be taken. A click saves that URL's file
 * into getFilesDir() through SimpleDownloadManager, and the listener's callbacks post a status
 * text back to the button and enable it again.
 */
package com.norlelor.video.appstore.detail.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.appstore.detail.client.Constants;
import com.norlelor.video.appstore.detail.model.AppDetailResponse;
import com.norlelor.video.appstore.detail.rest.AppBackendRest;
import com.norlelor.video.appstore.detail.utils.CommonUtils;
import com.norlelor.video.appstore.detail.utils.LogUtils;
import com.norlelor.video.appstore.sdk.AppStoreManager;
import com.telledex.tvguotools.download.DownloadManager.DownloadHandler;
import com.telledex.tvguotools.download.SimpleDownloadManager;

import java.io.File;

/**
 * 应用详情页: opened by the action equal to this class's canonical name, with the extras
 * "apppackagename", "appid", "uuid" and "deviceid" (AppStoreModule.startAppStoreDetail). Loads the
 * app's detail from the catalog backend and downloads its apk into the app's files.
 */
public class AppStoreDetailActivity extends Activity {

    private static final String TAG = "AppStoreDetailActivity";

    private TextView mName;
    private TextView mCategory;
    private TextView mVersion;
    private TextView mSize;
    private TextView mScore;
    private Button mDownload;
    private String mAppDownloadUrl;

    public static Object getAppManager() {
        return AppStoreManager.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mName = addText(layout);
        mCategory = addText(layout);
        mVersion = addText(layout);
        mSize = addText(layout);
        mScore = addText(layout);
        mDownload = new Button(this);
        mDownload.setText("下载");
        // download() needs mAppDownloadUrl, which only show() sets, so the button starts disabled.
        mDownload.setEnabled(false);
        mDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
        layout.addView(mDownload);
        setContentView(layout);

        // Final so the background Runnable can read the extras; the "deviceid" extra is logged but
        // not passed on.
        final Intent intent = getIntent();
        LogUtils.i(TAG, "onCreate: " + intent.getExtras());
        // The backend request runs off the main thread, where Android refuses network access; the
        // thread is named after TAG.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Passes appid, package name, an empty string, the all-info flag, the TV platform
                // and uuid, in that order.
                final AppDetailResponse response = new AppBackendRest(Constants.APPBACKEND_ENDPOINT).appDetail(
                        intent.getStringExtra("appid"), intent.getStringExtra("apppackagename"), "",
                        Constants.APP_INFO_ALL, Constants.USERGAME_PLATFORM_TV, intent.getStringExtra("uuid"));
                // Views may only be touched on the UI thread, so the result is handed back there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null response and a response with null data both reach show() as null
                        // and end in the failure text.
                        show(response == null ? null : response.data);
                    }
                });
            }
        }, TAG).start();
    }

    private TextView addText(LinearLayout layout) {
        TextView view = new TextView(this);
        layout.addView(view);
        return view;
    }

    private void show(AppDetailResponse.AppDetail detail) {
        // On failure only the name line changes; the button keeps its disabled state, so no
        // download can start.
        if (detail == null) {
            mName.setText("加载失败");
            return;
        }
        mName.setText("名称：" + detail.app_name);
        mCategory.setText("类别：" + detail.app_category);
        mVersion.setText("版本：" + detail.app_ver);
        mSize.setText("大小：" + CommonUtils.ByteToReadableSize(detail.app_size));
        mScore.setText("评分：" + detail.app_score);
        mAppDownloadUrl = detail.app_download_url;
        // The button is enabled only when fetchAppFileName yields a name, the same name download()
        // uses for the target file.
        mDownload.setEnabled(CommonUtils.fetchAppFileName(mAppDownloadUrl) != null);
    }

    private void download() {
        SimpleDownloadManager manager = SimpleDownloadManager.getInstance();
        // initialize() is called on every click, before each getHandler.
        manager.initialize();
        // Saves under the app's private files directory, named after the file part of the download
        // URL.
        File file = new File(getFilesDir(), CommonUtils.fetchAppFileName(mAppDownloadUrl));
        DownloadHandler handler = manager.getHandler(file, mAppDownloadUrl);
        handler.start(new SimpleDownloadManager.SimpleDownloadListener() {
            @Override
            public void onSuccess(DownloadHandler handler) {
                status("下载完成");
            }

            @Override
            public void onError(DownloadHandler handler, Throwable e) {
                status("下载失败");
            }
        });
        // Disabled right after start() so no second download can be started from this button until
        // status() enables it again.
        mDownload.setEnabled(false);
    }

    /**
     * runOnUiThread lets the listener call this from any thread; the text replaces 下载 and the
     * button is enabled again, so after success or failure a click starts a new download.
     */
    private void status(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDownload.setText(text);
                mDownload.setEnabled(true);
            }
        });
    }
}
