/*
 * Coordinates two service modules, named Qimo and Airplay, behind one shared manager, and keeps a
 * cached table that maps URI keywords to video source names. init must run first. It keeps the
 * context through a weak reference, copies config values into static holders such as CommonUtil,
 * initialises both modules and creates a handler thread. After that, startService and stopService
 * only queue messages, and the handler thread handles them one at a time. Start work compares a
 * target bitmask with a bitmask of running services and queues one retry when a target bit is
 * missing. The nested holder loads the keyword table from a private file, or fetches it over HTTP
 * on a background thread, with a 24-hour expiry.
 */
package com.landerel.gala;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.landerel.gala.pingback.LocalPingbackWrapper;
import com.landerel.gala.pingback.VideoSourceInfo;
import com.landerel.gala.qimo.QimoHandler;
import com.landerel.gala.util.CommonUtil;
import com.landerel.gala.util.HostManager;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class PSServiceManager {
    public static final String TAG = "PSServiceManager";

    //响应service状态的handler msg_what
    private static final int MSG_STOP_SERVICE = 4;
    private static final int MSG_START_SERVICE = 5;
    private static final int MSG_RETRY_START = 6;

    /**
     * The retry count travels in arg1. With a limit of 1, only the retry carrying count 0 calls
     * startServiceInner, so a failed start is attempted at most once more.
     */
    private static final int MAX_RETRY = 1;

    private static PSServiceManager mInstance;
    /**
     * Static, so every caller of getVideoSource shares one table. Each start message passes the
     * context to it, but only its first init reads the cache file.
     */
    private static VideoSourceHolder mSourceHolder = new VideoSourceHolder();

    private PSConfigInfo mConfigInfo;//在初始化时被设置为引用
    private WeakReference<Context> mContextWrapper;//在初始化时被设置为引用
    private ServiceStateCallback mServiceStateCallback;//在初始化时被设置为引用

    private QimoModule mQimoModule = new QimoModule();
    private AirplayModule mAirplayModule = new AirplayModule();
    /**
     * Both fields are bitmasks built from PSConfigInfo.QIMO_SERVICE and AIRPLAY_SERVICE. A stop
     * resets the living mask to 0, so the next start tries both targets again.
     */
    private int mLivingService;//当前已启动的服务
    private int mTargetService;//要启动的服务
    /**
     * Non-null only between init and clear. startService and stopService check this field to
     * decide whether any work can be queued.
     */
    private Handler mServiceStateHandler;

    private PSServiceManager() {
    }

    /**
     * 设置设备相关信息
     *
     * @param configInfo
     */
    public void init(Context context, PSConfigInfo configInfo,
                     ServiceStateCallback callback, PSMessageListener psListener) {
        Gson gson = new Gson();
        Log.d(TAG, "init service SDK[" + BuildConfig.COMMIT_ID + "], QIMO[" + BuildConfig.QIMO_COMMIT_ID + "]"
                + "\n configInfo: " + gson.toJson(configInfo));
        mContextWrapper = new WeakReference<>(context);

        // The config is normalised by its own fixConfigInfo before any field is copied, so the
        // globals and both modules see the values produced by that call. A null configInfo throws
        // here.
        configInfo.fixConfigInfo();
        mConfigInfo = configInfo;
        // These CommonUtil fields are static, so a second init overwrites them for all code that
        // reads them.
        CommonUtil.FEATURE_BITMAP = mConfigInfo.featureBitmap;
        CommonUtil.APP_VERSION = mConfigInfo.appVersion;
        CommonUtil.DEVICE_VERSION = mConfigInfo.hardVersion;
        CommonUtil.DEVICE_ID = mConfigInfo.deviceId;
        CommonUtil.DEVICE_NAME = mConfigInfo.deviceName;
        HostManager.getInstance().setTvDomain(mConfigInfo.useTvDomain());
        LocalPingbackWrapper.setPartner(mConfigInfo.user2String());
        mServiceStateCallback = callback;
        // The modules are initialised before the handler exists. A start message can therefore
        // only be queued once both modules hold the listener and the config.
        initPlugin(psListener);
        initServiceHandler();
        Log.d(TAG, "init success! " + gson.toJson(mConfigInfo));
    }

    /**
     * 线程
     */
    private void initServiceHandler() {
        // A repeated init keeps the running thread. Only clear drops the thread, so the next init
        // creates a fresh one.
        if (mServiceStateHandler != null) {
            Log.d(TAG, "service_state_thread running already");
            return;
        }
        HandlerThread serviceStateThread = new HandlerThread("service_state_thread");
        serviceStateThread.start();
        // Every start, stop and retry runs on this looper, so module calls never overlap and never
        // block the caller.
        mServiceStateHandler = new ServiceStateHandler(serviceStateThread.getLooper());
    }

    private void initPlugin(PSMessageListener psListener) {
        mQimoModule.init(psListener, mConfigInfo);
        mAirplayModule.init(psListener, mConfigInfo);
    }

    /**
     * Creates the single instance lazily. The lock is taken only while the instance is still
     * unset.
     */
    public static PSServiceManager getInstance() {
        if (mInstance == null) {
            synchronized (PSServiceManager.class) {
                if (mInstance == null) {
                    mInstance = new PSServiceManager();
                }
            }
        }
        return mInstance;
    }

    public synchronized boolean startService() {
        Log.d(TAG, "StartService " + mConfigInfo.targetService);
        // The target is written here on the caller's thread and read later on the handler thread.
        // The return value only says whether a message was queued, not whether any service
        // started.
        mTargetService = mConfigInfo.getTargetService();
        if (mServiceStateHandler != null) {
            mServiceStateHandler.sendEmptyMessage(MSG_START_SERVICE);
            return true;
        } else {
            Log.d(TAG, "start service fail");
            return false;
        }
    }

    public synchronized void stopService() {
        Log.d(TAG, "StopService");
        // Without a handler, meaning init has not run or clear has run, the stop request is
        // dropped.
        if (mServiceStateHandler != null) {
            mServiceStateHandler.sendEmptyMessage(MSG_STOP_SERVICE);
            return;
        }
    }

    public void clear() {
        Log.d(TAG, "clear");
        if (mServiceStateHandler != null) {
            // Dropping the queue means a pending start, stop or retry never runs after clear; the
            // thread ends too, and a later init starts a new one.
            mServiceStateHandler.removeCallbacksAndMessages(null);
            mServiceStateHandler.getLooper().quit();
            mServiceStateHandler = null;
        }
        if (mServiceStateCallback != null) {
            // After this, the publish notices and result callbacks below find null and are
            // silently skipped.
            mServiceStateCallback = null;
        }
        // QimoHandler's state is cleared even when init never ran.
        QimoHandler.getInstance().clear();
        if (mConfigInfo != null) {
            mConfigInfo = null;
        }
        if (mContextWrapper != null) {
            mContextWrapper.clear();
            mContextWrapper = null;
        }
    }


    /**
     * Passes publish notices from the modules to the callback set in init. They are dropped before
     * init and after clear.
     */
    public void onQimoServicePublished(String itface) {
        if (mServiceStateCallback != null) {
            mServiceStateCallback.onQimoServicePublished(itface);
        }
    }

    public void onAirplayServicePublished(String itfname) {
        if (mServiceStateCallback != null) {
            mServiceStateCallback.onAirplayServicePublished(itfname);
        }
    }

    /**
     * 启动目标服务中尚未运行的服务（1: qimo, 2: airplay），并记录已启动的服务
     */
    private void startServiceInner() {
        int startRes = 0;
        Log.d(TAG, "startServiceInner state " + mTargetService + "===" + mLivingService);

        // When the target is still 0, it is read again from the config. If that is also 0, nothing
        // starts and the living mask becomes 0.
        if (mTargetService == 0) {
            mTargetService = mConfigInfo.getTargetService();
        }

        // Example: target has both bits and living has only the Qimo bit. Qimo counts as started
        // without calling start again, and only Airplay is started; if that fails, startRes ends
        // as the Qimo bit alone.
        if ((mTargetService & PSConfigInfo.QIMO_SERVICE) == PSConfigInfo.QIMO_SERVICE) {
            if ((mLivingService & PSConfigInfo.QIMO_SERVICE) == PSConfigInfo.QIMO_SERVICE) {
                Log.d(TAG, "qimo is already living");
                startRes = startRes | PSConfigInfo.QIMO_SERVICE;
            } else {
                // A result callback fires only when a start was actually attempted, not when the
                // service was already living.
                boolean qimoRet = mQimoModule.start(mContextWrapper.get());
                if (qimoRet) {
                    startRes = startRes | PSConfigInfo.QIMO_SERVICE;
                }
                if(mServiceStateCallback!=null){
                    mServiceStateCallback.onQimoResult(qimoRet);
                }
            }
        }
        if ((mTargetService & PSConfigInfo.AIRPLAY_SERVICE) == PSConfigInfo.AIRPLAY_SERVICE) {
            if ((mLivingService & PSConfigInfo.AIRPLAY_SERVICE) == PSConfigInfo.AIRPLAY_SERVICE) {
                Log.d(TAG, "airplay is already living");
                startRes = startRes | PSConfigInfo.AIRPLAY_SERVICE;
            } else {
                boolean airRet = mAirplayModule.start(mContextWrapper.get());
                if (airRet) {
                    startRes = startRes | PSConfigInfo.AIRPLAY_SERVICE;
                }
                if(mServiceStateCallback!=null){
                    mServiceStateCallback.onAirplayResult(airRet);
                }
            }
        }

        Log.d(TAG, "startRes " + startRes);
        // startRes replaces the living mask outright, so after a start only target bits can remain
        // set.
        if (startRes != mLivingService) {
            mLivingService = startRes;
        }
    }

    /**
     * 线程，串行执行逻辑
     */
    private class ServiceStateHandler extends Handler {
        ServiceStateHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message is dropped once clear has run or the context has been collected,
            // because the modules and the holder both need a live context.
            if (mContextWrapper == null
                    || mContextWrapper.get() == null
                    || mConfigInfo == null) {
                Log.d(TAG, "handle message error:context == null");
                return;
            }

            Log.d(TAG, "handleMessage " + msgDescription(msg.what));
            switch (msg.what) {
                case MSG_STOP_SERVICE:
                    // Both modules are stopped whatever the living mask says, and the stopped
                    // callback fires on this thread.
                    mQimoModule.stop();
                    mAirplayModule.stop();
                    mLivingService = 0;
                    if (mServiceStateCallback != null) {
                        mServiceStateCallback.onServiceStopped();
                    }
                    Log.d(TAG, "StopService success!");
                    break;

                case MSG_START_SERVICE:
                    // Only the first start loads the holder's table. Later starts just hand it the
                    // current context reference.
                    mSourceHolder.init(mContextWrapper);
                    // Pending retries are dropped before a fresh attempt, so a new start replaces
                    // an older retry chain rather than running beside it.
                    removeMessages(MSG_RETRY_START);
                    startServiceInner();
                    // Success means every target bit is in the living mask. Otherwise one retry is
                    // queued with attempt count 0.
                    if ((mLivingService & mTargetService) == mTargetService) {
                        Log.d(TAG, "start success");
                    } else {
                        Log.d(TAG, "target:" + mTargetService + ", living:" + mLivingService);
                        sendMessage(obtainMessage(MSG_RETRY_START, 0, -1));
                    }
                    break;

                case MSG_RETRY_START:
                    int times = msg.arg1;
                    // Trace: START fails and queues arg1=0; 0 < 1, so this attempt runs; if it
                    // fails it queues arg1=1, which then does nothing.
                    if (times < MAX_RETRY) {
                        startServiceInner();
                        if ((mLivingService & mTargetService) == mTargetService) {
                            Log.d(TAG, "retry success");
                        } else {
                            Log.d(TAG, "target:" + mTargetService + ", living:" + mLivingService);
                            // Clearing queued retries before sending the next one keeps at most
                            // one retry pending.
                            removeMessages(MSG_RETRY_START);
                            sendMessage(obtainMessage(MSG_RETRY_START, times + 1, -1));
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Used only for log text. Unknown codes give an empty string.
     */
    private String msgDescription(int what) {
        String desc = "";
        switch (what) {
            case MSG_STOP_SERVICE:
                desc = "MSG_STOP_SERVICE";
                break;
            case MSG_START_SERVICE:
                desc = "MSG_START_SERVICE";
                break;
            case MSG_RETRY_START:
                desc = "MSG_RETRY_START";
                break;
        }
        return desc;
    }

    /**
     * The result and stopped callbacks run on service_state_thread. The publish callbacks run on
     * whichever thread calls the matching on...Published method.
     */
    public interface ServiceStateCallback {
        void onQimoServicePublished(String itface);

        void onAirplayServicePublished(String itface);

        void onQimoResult(boolean succeed);

        void onAirplayResult(boolean succeed);

        void onPushServiceResult(boolean succeed);

        void onServiceStopped();
    }

    /**
     * Static, so callers need no instance. The table may still be empty before the first start
     * message has been handled.
     */
    public static String getVideoSource(String uri) {
        return mSourceHolder.getVideoSource(uri);
    }

    public static class VideoSourceHolder {
        /**
         * A wall-clock time below this threshold is treated as unset, and expiry then falls back
         * to uptime.
         */
        private static final long UTC_2019 = 1556640000000L; // UTC time since 2019
        /**
         * Added to either the wall clock or the uptime to form the untilTime that is stored.
         */
        private static final long EFFECTIVE_TIME = (long) 24 * 60 * 60 * 1000;
        // 24 hours in milliseconds
        private static final String FILE_LOCATION = "psp_sdk_configs";
        private static final String FILE_VIDEO_SOURCE = "video_source";

        /**
         * Set by the fetch thread and read by getVideoSource on caller threads. It stays null
         * until a valid file loads or a fetch succeeds.
         */
        private VideoSorceContent mContent;
        private WeakReference<Context> mContextWrapper;

        public void setContent(VideoSorceContent content) {
            this.mContent = content;
        }

        /**
         * 清理tmp文件，仅靠rename和delete做文件的读写隔离.
         */
        private void cleanDir(File dir) {
            // A missing directory is created and there is nothing to clean.
            if (!dir.exists()) {
                dir.mkdirs();
                return;
            }
            File[] tmpFiles = dir.listFiles();
            if (tmpFiles != null) {
                for (File tmpFile : tmpFiles) {
                    // Deletes any entry whose name contains "tmp". This covers leftovers from
                    // createTempFile, whose default suffix is ".tmp".
                    if (tmpFile.getName().contains("tmp")) {
                        tmpFile.delete();
                    }
                }
            }
        }

        private void closeQuietly(Closeable c) {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception ex) {
                Log.d(TAG, "close excp", ex);
            }
        }

        public void init(WeakReference<Context> contextWrapper) {
            // Once a reference is stored, later calls only swap it and never reload the file, even
            // if the stored context is gone.
            if (mContextWrapper != null) {
                if (contextWrapper != mContextWrapper) {
                    mContextWrapper = contextWrapper;
                }
                Log.d(TAG, "init already done");
                return;
            }

            mContextWrapper = contextWrapper;
            if (mContextWrapper == null || mContextWrapper == null) {
                Log.d(TAG, "init with null context");
                return;
            }

            // Mode 0 opens or creates a private app directory. Stale temp files are removed before
            // the cache is read.
            final File dir = mContextWrapper.get().getDir(FILE_LOCATION, 0);
            cleanDir(dir);
            File cfgFile = new File(dir, FILE_VIDEO_SOURCE);
            if (cfgFile.exists()) {
                boolean shouldSave = false;
                VideoSorceContent content = null;
                FileInputStream fis = null;
                InputStreamReader reader = null;
                Gson gson = new Gson();
                try {
                    fis = new FileInputStream(cfgFile);
                    reader = new InputStreamReader(fis);
                    content = gson.fromJson(reader, VideoSorceContent.class);
                    // The flag is captured before checkValid, which may turn a relative expiry
                    // into an absolute one in place; a change means the file must be rewritten. An
                    // empty file parses to null, throws here, and is caught below, leaving
                    // mContent unset.
                    boolean isAbsolute = content.absolute;
                    if (checkValid(content)) {
                        mContent = content;
                        //如果是相对时间，重新写一次
                        if (isAbsolute != content.absolute) {
                            shouldSave = true;
                        }
                    }
                } catch (Exception ex) {
                    Log.d(TAG, "init excp", ex);
                } finally {
                    closeQuietly(reader);
                    closeQuietly(fis);
                }

                // The rewrite happens only after both read streams are closed.
                if (shouldSave) {
                    saveContent(gson, content);
                }
                // A cache that failed to load or has expired triggers a background fetch.
                if (mContent == null) {
                    getSourceMap();
                }
            } else {
                Log.d(TAG, "init with no file, schedule a round");
                getSourceMap();
            }
        }

        private boolean checkValid(VideoSorceContent content) {
            if (content == null || content.videoSourceMap == null) {
                return false;
            }
            long curTime = System.currentTimeMillis();
            if (content.absolute) { //UTC时间
                // An absolute entry expires only when the clock is past the threshold and at or
                // beyond untilTime. With an unset clock it stays valid.
                if (curTime >= UTC_2019 && curTime >= content.untilTime) {
                    return false;
                }
            } else {//相对时间
                // Relative example: untilTime 90,000,000, uptime 4,000,000 and wall clock T give
                // untilTime = T + 86,000,000 with absolute = true. If the clock is unset, the
                // entry stays valid and unchanged.
                if (curTime < UTC_2019) {
                    //不变
                } else if (SystemClock.uptimeMillis() < content.untilTime) {
                    //重启后用相对时间
                    //找到了最新的相对时间，一次性生成绝对时间
                    content.untilTime = curTime + content.untilTime - SystemClock.uptimeMillis();
                    content.absolute = true;
                } else {
                    //过期了
                    return false;
                }
            }
            return true;
        }

        private void saveContent(Gson gson, VideoSorceContent content) {
            if (content == null || content.videoSourceMap == null) {
                return;
            }
            FileWriter fw = null;
            File tmpFile = null;
            try {
                // If the context is gone, get() returns null, the exception is logged and nothing
                // is saved.
                File dir = mContextWrapper.get().getDir(FILE_LOCATION, 0);
                cleanDir(dir);
                File cfgFile = new File(dir, FILE_VIDEO_SOURCE);
                //保存文件
                tmpFile = File.createTempFile(FILE_VIDEO_SOURCE, null, dir);
                fw = new FileWriter(tmpFile);
                gson.toJson(content, fw);
                tmpFile.renameTo(cfgFile);
            } catch (Exception e) {
                Log.d(TAG, "saveContent excp", e);
            } finally {
                if (tmpFile != null && tmpFile.exists()) {
                    tmpFile.delete();
                }
                closeQuietly(fw);
            }
        }


        public String getVideoSource(String uri) {
            if (TextUtils.isEmpty(uri)) {
                Log.e(TAG, "getVideoSource...[Fail]...TextUtils.isEmpty(uri)");
                return "";
            }
            // A missing or expired table starts a fetch, but this call still uses whatever
            // mContent holds. The check may also convert a relative expiry in place.
            if (!checkValid(mContent)) {
                Log.d(TAG, "not valid, schedule another round ");
                getSourceMap(); //顺便登记一次期望的下次拉取
            }

            if (mContent == null || mContent.videoSourceMap == null) {
                Log.d(TAG, "videoSourceMap null, just return");
                return "";
            }
            // Entries are scanned in list order, and the first "|"-separated keyword that is a
            // substring of uri wins. Example: keywords "abc|def" and uri "x/def/1" return that
            // entry's enName.
            for (VideoSourceInfo videoSourceInfo : mContent.videoSourceMap) {
                if (TextUtils.isEmpty(videoSourceInfo.keywords)) {
                    continue;
                }
                String[] keywords = videoSourceInfo.keywords.split("\\|");
                for (String keyword : keywords) {
                    if (uri.contains(keyword)) {
                        Log.e(TAG, "getVideoSource...[Success]..." + videoSourceInfo.enName);
                        return videoSourceInfo.enName;
                    }
                }
            }
            Log.e(TAG, "getVideoSource...[Fail]...unknown");
            // "unknown" means a table existed but nothing matched. An empty string means there was
            // no table or no uri.
            return "unknown";
        }

        /**
         * Each call starts its own thread, so fetches can overlap. The last one to finish sets
         * mContent.
         */
        private void getSourceMap() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getVideoSourceMap();
                }
            }).start();
        }

        private boolean getVideoSourceMap() {
            Log.i(TAG, "getVideoSourceMap" + "..." );
            DefaultHttpClient httpClient = null;
            try {
                String url = "http://data.provider.example/tvg/uniform/cnf";
                HttpGet get = new HttpGet(url);
                HttpParams httpParameters = new BasicHttpParams();
                // Set the timeout in milliseconds until a connection is established.
                int timeoutConnection = 10000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                // Set the default socket timeout (SO_TIMEOUT)
                // in milliseconds which is the timeout for waiting for data.
                int timeoutSocket = 10000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                httpClient = new DefaultHttpClient(httpParameters);
                HttpResponse response = httpClient.execute(get);
                // Only status 200 is parsed. The whole body is buffered in memory and decoded as
                // UTF-8.
                if (response != null && response.getStatusLine().getStatusCode() == 200) {
                    InputStream is = response.getEntity().getContent();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[10240];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                    }
                    is.close();

                    String contentString = new String(baos.toByteArray(), "UTF-8");
                    baos.close();

                    Log.i(TAG, "getVideoSourceMap" + "...content=" + contentString);

                    JsonParser parser = new JsonParser();
                    // Expects a root object whose data.keyword is a JSON array. Any other shape
                    // throws, is caught, and leaves mContent unchanged.
                    JsonObject root = parser.parse(contentString).getAsJsonObject();
                    JsonObject data = root.getAsJsonObject("data");
                    JsonElement keywordElement = data.get("keyword");
                    JsonArray keyword = keywordElement.getAsJsonArray();

                    Log.i(TAG, "getVideoSourceMap" + "...keyword=" + keyword);
                    Gson gson = new GsonBuilder().create();
                    List<VideoSourceInfo> result = gson.fromJson(keyword, new TypeToken<ArrayList<VideoSourceInfo>>() {
                    }.getType());
                    long curTime = System.currentTimeMillis();
                    Log.i(TAG, "" + curTime + " getVideoSourceMap" + "...result=" + result);
                    VideoSorceContent content;
                    // Expiry is the wall clock plus 24 hours when the clock is set. Otherwise it
                    // is uptime plus 24 hours, which checkValid converts to wall-clock time later.
                    if (curTime < UTC_2019) {
                        //当前时间不可用，改用相对时间
                        content = new VideoSorceContent(false, SystemClock.uptimeMillis() + EFFECTIVE_TIME, result);
                    } else {
                        content = new VideoSorceContent(true, curTime + EFFECTIVE_TIME, result);
                    }
                    setContent(content);
                    saveContent(gson, content);
                    return true;
                } else {
                    Log.e(TAG, "getVideoSourceMap" + "...[Fail]");
                }
            } catch (Exception e) {
                Log.e(TAG, "getVideoSourceMap" + "...[Exception]");
                e.printStackTrace();
            } finally {
                // Closes the connection, and with it a response stream left open by an error.
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
            }
            // Reached on a non-200 response or an exception. getSourceMap ignores the result.
            return false;
        }


        /**
         * Gson writes this to the cache file and reads it back. absolute says whether untilTime
         * holds wall-clock or uptime milliseconds.
         */
        public static class VideoSorceContent {
            public boolean absolute;
            public long untilTime;
            public List<VideoSourceInfo> videoSourceMap;

            public VideoSorceContent(boolean absolute, long untilTime, List<VideoSourceInfo> videoSourceMap) {
                this.absolute = absolute;
                this.untilTime = untilTime;
                this.videoSourceMap = videoSourceMap;
            }
        }

    }
}
