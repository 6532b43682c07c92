/*
 * Downloads a URL to a file over HttpURLConnection on a three-thread pool, keeping one handler per
 * target file and URL pair in a shared map. getInstance and initialize must run before getHandler,
 * which otherwise returns null; the caller then sets options on the handler and calls start, which
 * submits the handler's run to the pool. run writes into a .tmp file beside a .conf file holding
 * the URL and total size, can resume from it, and renames it onto the target when done. pause and
 * cancel change the handler's state, which run polls, then wait on the handler lock until run
 * exits before notifying the listener.
 */
package com.telledex.tvguotools.download;

import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One instance serves the process; handlers stay in mHandlers from getHandler until cancel or a
 * successful run removes them, after which a lookup for the same file and URL creates a fresh IDLE
 * handler.
 */
public class SimpleDownloadManager implements DownloadManager {
    private static final String TAG = "SimpleDownloadManager";

    /**
     * At most three downloads transfer at once; further started handlers wait in the executor
     * queue while already in DOWNLOADING state.
     */
    private static final int THREAD_POOL_SIZE = 3;

    private static SimpleDownloadManager sInstance;

    /**
     * Keyed by buildKey; every access locks the map itself, because handlers also remove
     * themselves from pool threads.
     */
    private Map<String, SimpleHandler> mHandlers;

    private ExecutorService mExecutor;
    /**
     * Set by initialize and cleared by destory; while false, getHandler returns null.
     */
    private boolean mInited;

    public static synchronized SimpleDownloadManager getInstance() {
        if (null == sInstance) {
            sInstance = new SimpleDownloadManager();
        }
        return sInstance;
    }

    private SimpleDownloadManager() {
        mHandlers = new HashMap<String, SimpleHandler>();
        mInited = false;
    }

    /**
     * Does nothing when already initialized; otherwise forgets handlers from any earlier session
     * and creates a new pool, so initialize after destory gives a working manager again.
     */
    public void initialize() {
        Log.d(TAG, "initialize");
        if (!mInited) {
            synchronized (mHandlers) {
                mHandlers.clear();
            }
            mExecutor = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
            mInited = true;
        }
    }

    /**
     * shutdownNow interrupts running tasks and drops queued ones; handlers already handed out keep
     * their state and stay in mHandlers until the next initialize clears it.
     */
    public void destory() {
        if (mInited) {
            Log.d(TAG, "destory");
            mExecutor.shutdownNow();
            mInited = false;
        }
    }

    /**
     * Joins the absolute path and the URL with a bar, so the same file with another URL gets its
     * own handler, although both handlers use the same .tmp and .conf paths.
     */
    private String buildKey(File file, String url) {
        return file.getAbsoluteFile() + "|" + url;
    }

    @Override
    public DownloadHandler getHandler(File file, String url, Map<String, String> headers,
            File tmpDir) {
        SimpleHandler handler = null;
        if (mInited) {
            Log.d(TAG, "getHandler, file:" + file.getAbsolutePath() + ", url: " + url);
            String key = buildKey(file, url);
            synchronized (mHandlers) {
                handler = mHandlers.get(key);
                // A handler that already exists keeps the headers and tmpDir it was created with;
                // those arguments of a later call are ignored for it.
                if (null == handler) {
                    Log.d(TAG, "handler not found, create it");
                    handler = new SimpleHandler(file, url, headers, tmpDir, key);
                    mHandlers.put(key, handler);
                } else {
                    Log.d(TAG, "handler found");
                }
            }
        }
        return handler;
    }

    @Override
    public DownloadHandler getHandler(File file, String url) {
        // Same as the four-argument form with no extra headers and the temp files placed beside
        // the target.
        return getHandler(file, url, null, null);
    }

    /**
     * Holds one download's state and runs it as a pool task; run holds mLock for its whole body,
     * which pause and cancel use to wait for it to exit.
     */
    private class SimpleHandler implements DownloadHandler, Runnable {
        /**
         * Read size per loop pass, and also the number of bytes dropped from the end of a resumed
         * partial file.
         */
        private static final int BUFFER_SIZE = 4 * 1024;
        /**
         * Applied to both connecting and each read, in milliseconds.
         */
        private static final int NET_TIMEOUT = 5 * 1000;
        private static final String TMP_FILE_SURFFIX = ".tmp";
        private static final String CONF_FILE_SURFFIX = ".conf";
        /**
         * Progress is reported once more than 512 KiB has been written since the last report.
         */
        private static final int NOTIFY_PROGRESS_STEP = 512 * 1024;

        /**
         * Held by run from start to end; pause and cancel lock and unlock it only to block until
         * run has returned.
         */
        private ReentrantLock mLock;

        private Future<?> mTask;
        /**
         * Volatile because start, pause and cancel change it under the handler's monitor while run
         * reads it on a pool thread without that monitor.
         */
        private volatile DownloadState mState;
        private String mUrl;
        private File mFile;
        /**
         * Expected total bytes: 0 for a fresh download, the .conf value on resume, or
         * Content-Length on a 200 response; a missing or unparsable value leaves the earlier
         * number in place.
         */
        private long mTotalSize;
        private DownloadListener mListener;
        private File mTmpDir;
        private File mTmpFile;
        private File mConfFile;
        private Map<String, String> mHeaders;
        private String mKey;

        /**
         * Off by default, so each run starts the .tmp file empty unless setEnablePartial(true) was
         * called.
         */
        private boolean mEnablePartial;
        /**
         * Bytes per second; zero or negative means no throttling.
         */
        private long mSpeedLimit;

        public SimpleHandler(File file, String url, Map<String, String> headers, File tmpDir,
                String handlerKey) {
            mLock = new ReentrantLock();
            mState = DownloadState.IDLE;
            mFile = file;
            mUrl = url;
            mHeaders = headers;
            mTmpDir = tmpDir;
            mKey = handlerKey;
            // Without a tmpDir the temp files go beside the target, e.g. /sdcard/a.apk gives
            // /sdcard/a.apk.tmp and /sdcard/a.apk.conf; a file with no parent gets bare relative
            // names.
            if (null == mTmpDir) {
                mTmpDir = mFile.getParentFile();
            }

            String tmpDirPath = null;
            if (null != mTmpDir) {
                tmpDirPath = mTmpDir.getAbsolutePath();
            }
            if (null != tmpDirPath) {
                tmpDirPath = tmpDirPath + File.separator;
            } else {
                tmpDirPath = "";
            }
            mTmpFile = new File(tmpDirPath + mFile.getName() + TMP_FILE_SURFFIX);
            mConfFile = new File(tmpDirPath + mFile.getName() + CONF_FILE_SURFFIX);
            mEnablePartial = false;
            mSpeedLimit = -1;
            Log.d(TAG,
                    "handler created, file: " + file.getAbsolutePath() + ", url: " + url
                            + ", tmpDir: " + tmpDirPath);
        }

        @Override
        public DownloadState getState() {
            return mState;
        }

        @Override
        public synchronized boolean start(DownloadListener listener) {
            Log.d(TAG, "handler start, file: " + mFile.getAbsolutePath() + ", url: " + mUrl);
            boolean ret = false;
            switch (mState) {
                case IDLE:
                case DOWNLOAD_PAUSE:
                    ret = true;
                    mListener = listener;
                    if (null != mListener) {
                        mListener.onPreExecute(this);
                    }
                    mState = DownloadState.DOWNLOADING;
                    mTask = mExecutor.submit(this);
                    break;
            }
            return ret;
        }

        @Override
        public synchronized boolean pause() {
            Log.d(TAG, "handler pause, file: " + mFile.getAbsolutePath() + ", url: " + mUrl);
            boolean ret = false;
            switch (mState) {
                case DOWNLOADING:
                    ret = true;
                    mState = DownloadState.DOWNLOAD_PAUSE;
                    mTask.cancel(false);
                    mLock.lock();
                    mLock.unlock();

                    if (null != mListener) {
                        mListener.onPause(this);
                        mListener.onEnd(this);
                    }
                    mListener = null;
                    break;
            }
            return ret;
        }

        @Override
        public synchronized boolean cancel() {
            Log.d(TAG, "handler cancel, file: " + mFile.getAbsolutePath() + ", url: " + mUrl);
            boolean ret = false;

            switch (mState) {
                case DOWNLOADING:
                case DOWNLOAD_PAUSE:
                    ret = true;
                    mState = DownloadState.IDLE;
                    mTask.cancel(false);
                    mLock.lock();
                    mLock.unlock();

                    try {
                        // Partial data is deleted only when the .conf file names this URL or none,
                        // so another URL's download into the same file keeps its progress; a read
                        // failure skips deletion but the cancel still completes.
                        String oldUrl = readConfig(mConfFile)[0];
                        if (oldUrl == null || oldUrl.equals(mUrl)) {
                            mTmpFile.delete();
                            mConfFile.delete();
                        }
                    } catch (IOException e) {
                        Log.d(TAG, "cancel delete file fail.");
                        e.printStackTrace();
                    }

                    synchronized (mHandlers) {
                        mHandlers.remove(mKey);
                    }
                    if (null != mListener) {
                        mListener.onCancel(this);
                        mListener.onEnd(this);
                    }
                    mListener = null;
                    break;
                case FINISH:
                    ret = true;
                    mState = DownloadState.IDLE;
                    synchronized (mHandlers) {
                        mHandlers.remove(mKey);
                    }
                    mListener = null;
                    break;
            }
            return ret;
        }

        @Override
        public File getFile() {
            return mFile;
        }

        @Override
        public String getUrl() {
            return mUrl;
        }

        @Override
        public Map<String, String> getHeaders() {
            return mHeaders;
        }

        @Override
        public File getTmpDir() {
            return mTmpDir;
        }

        @Override
        public long[] getDownloadProgress() {
            // Returns {expected total, bytes now in .tmp}; the second reads the file length
            // directly, so after a successful run, when the .tmp file has been renamed away, it
            // drops to 0.
            long[] ret = new long[2];
            ret[0] = mTotalSize;
            ret[1] = mTmpFile.length();
            return ret;
        }

        @Override
        public void run() {
            Log.d(TAG, "handler task start, file: " + mFile.getAbsolutePath() + ", url: " + mUrl);
            InputStream in = null;
            FileOutputStream fout = null;
            FileOutputStream confOut = null;
            HttpURLConnection http = null;
            FileLock confLock = null;
            // Held until the finally block so pause and cancel can wait on it.
            mLock.lock();
            try {
                // Ends at once if pause or cancel changed the state before the task got to run,
                // touching no file.
                checkDownloadingState();
                Log.d(TAG, "handler task prepare, file: " + mFile.getAbsolutePath() + ", url: " + mUrl);
                if (null != mTmpDir && !mTmpDir.exists()) {
                    mTmpDir.mkdirs();
                }

                // Append mode on an existing file keeps its contents for readConfig below; the
                // exclusive lock on this channel is held until the finally block.
                confOut = new FileOutputStream(mConfFile, mConfFile.exists());
                confLock = confOut.getChannel().lock();

                String[] confValues = readConfig(mConfFile);
                String oldUrl = confValues[0];
                // Resume only when partial mode is on and the .conf file names this same URL;
                // otherwise the .tmp file is emptied and the .conf file rewritten with size 0.
                if (mEnablePartial && oldUrl != null && oldUrl.equals(mUrl)) {
                    try {
                        mTotalSize = Long.parseLong(confValues[1]);
                    } catch (Exception e) {
                    }
                    if (mTmpFile.exists()) {
                        long tmpfileSize = mTmpFile.length();
                        Log.d(TAG, "old file len: " + tmpfileSize);
                        // resume: trim the last BUFFER_SIZE bytes of the partial file
                        if (tmpfileSize <= BUFFER_SIZE) {
                            // Example: a 10000-byte .tmp is cut to 5904 bytes and the request asks
                            // for bytes=5904-; one of 4096 bytes or less is restarted empty.
                            mTmpFile.delete();
                            mTmpFile.createNewFile();
                        } else {
                            RandomAccessFile raf = new RandomAccessFile(mTmpFile, "rws");
                            raf.setLength(tmpfileSize - BUFFER_SIZE);
                            raf.close();
                        }
                    } else {
                        mTmpFile.createNewFile();
                    }
                } else {
                    mTmpFile.delete();
                    mTmpFile.createNewFile();
                    mTotalSize = 0;
                    // Recording the URL now lets a later run or cancel match the .tmp file to this
                    // URL.
                    writeString(mConfFile, mUrl + "\n" + mTotalSize);
                }

                checkDownloadingState();
                Log.d(TAG, "handler task request data, file: " + mFile.getAbsolutePath() + ", url: " + mUrl);
                http = (HttpURLConnection) new URL(mUrl).openConnection();
                http.setRequestMethod("GET");
                http.setConnectTimeout(NET_TIMEOUT);
                http.setReadTimeout(NET_TIMEOUT);
                http.setRequestProperty("Connection", "close");

                long filelength = mTmpFile.length();
                Log.d(TAG, "new file len: " + filelength);
                // A non-empty .tmp here means resume, so the Range header asks only for the rest.
                if (filelength > 0) {
                    http.addRequestProperty("range", "bytes=" + filelength + "-");
                }
                if (null != mHeaders) {
                    String key;
                    String value;
                    for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                        key = header.getKey();
                        value = header.getValue();
                        http.addRequestProperty(key, value);
                    }
                }
                http.connect();
                checkDownloadingState();
                // Listener failures are wrapped so the catch blocks below rethrow them instead of
                // treating them as download errors.
                try {
                    if (null != mListener) {
                        mListener.onExecute(this);
                    }
                } catch (Exception e) {
                    throw new CallbackException(e);
                }

                boolean append = false;
                String total;
                // 200 means the whole body is coming: the size comes from Content-Length and the
                // .tmp file is overwritten from the start even if a range was asked; 206 appends
                // to the kept part; any other code goes to the error path.
                switch (http.getResponseCode()) {
                    case 200:
                        total = http.getHeaderField("content-length");
                        try {
                            mTotalSize = Long.parseLong(total);
                        } catch (Exception e) {
                        }
                        writeString(mConfFile, mUrl + "\n" + mTotalSize);
                        append = false;
                        break;
                    case 206:
                        append = true;
                        break;
                    default:
                        throw new Exception("http request failed");
                }
                in = http.getInputStream();
                fout = new FileOutputStream(mTmpFile, append);

                checkDownloadingState();
                Log.d(TAG, "handler task write file, file: " + mFile.getAbsolutePath() + ", url: " + mUrl);
                long writeLen = 0;
                long writeNotifyLen = 0;
                long subTime;
                byte[] buffer = new byte[BUFFER_SIZE];
                while (true) {
                    subTime = SystemClock.uptimeMillis();
                    int len = in.read(buffer);
                    if (len == -1) {
                        break;
                    }
                    // Checked before each write, so after pause or cancel only the buffer already
                    // read is lost and nothing more reaches the .tmp file.
                    checkDownloadingState();
                    fout.write(buffer, 0, len);
                    fout.flush();
                    writeLen += len;
                    // Example: with full 4096-byte reads, 128 reads make exactly 524288 bytes,
                    // which is not more than the step, so the first report follows the 129th read.
                    if (writeLen - writeNotifyLen > NOTIFY_PROGRESS_STEP) {
                        writeNotifyLen = writeLen;
                        try {
                            if (null != mListener) {
                                mListener.onProgressUpdated(this, mTotalSize, mTmpFile.length());
                            }
                        } catch (Exception e) {
                            throw new CallbackException(e);
                        }
                    }
                    // Sleeps so each pass takes len/limit seconds: with len 4096, a limit of 8192
                    // bytes/s and 120 ms spent reading and writing, the sleep is 4096*1000/8192 -
                    // 120 = 380 ms.
                    subTime = SystemClock.uptimeMillis() - subTime;
                    if (mSpeedLimit > 0) {
                        long sleepTime = len * 1000 / mSpeedLimit - subTime;
                        if (sleepTime > 0) {
                            try {
                                Thread.sleep(sleepTime);
                            } catch (InterruptedException e) {
                                // destory() interrupts the task: it stops and its state is left.
                                throw new StateException(mState);
                            }
                        }
                    }
                    
                }
                fout.flush();
                fout.close();
                try {
                    if (null != mListener) {
                        mListener.onProgressUpdated(this, mTotalSize, mTmpFile.length());
                    }
                } catch (Exception e) {
                    throw new CallbackException(e);
                }

                // A pause or cancel that came during the last read still wins here, leaving the
                // .tmp file in place for that call to deal with.
                checkDownloadingState();
                // FINISH is set before the rename; if the rename fails, the generic catch below
                // turns it back to IDLE and reports onError.
                mState = DownloadState.FINISH;
                // Removing the old target first keeps an existing destination from blocking the
                // rename.
                mFile.delete();
                if (!mTmpFile.renameTo(mFile)) {
                    throw new IOException("rename to " + mFile.getAbsolutePath() + " failed");
                }
                mConfFile.delete();
                synchronized (mHandlers) {
                    mHandlers.remove(mKey);
                }

                try {
                    if (null != mListener) {
                        mListener.onSuccess(this);
                        mListener.onEnd(this);
                    }
                } catch (Exception e) {
                    throw new CallbackException(e);
                }
                Log.d(TAG, "handler task success, file: " + mFile.getAbsolutePath() + ", url: " + mUrl);
            } catch (CallbackException e) {
                throw e;
            } catch (StateException e) {
                Log.d(TAG, "handler task stop, file: " + mFile.getAbsolutePath() + ", url: " + mUrl);
            } catch (Exception e) {
                Log.d(TAG, "handler task error, file: " + mFile.getAbsolutePath() + ", url: " + mUrl);
                mState = DownloadState.IDLE;
                if (null != mListener) {
                    mListener.onError(this, e);
                    mListener.onEnd(this);
                }
            } finally {

                if (null != in) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (null != http) {
                    try {
                        http.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (null != fout) {
                    try {
                        fout.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The conf lock is released before its stream closes, and mLock is freed last so
                // pause and cancel resume only after every stream is closed.
                if (null != confLock) {
                    try {
                        confLock.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (null != confOut) {
                    try {
                        confOut.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mLock.unlock();
            }
            Log.d(TAG, "handler task end, file: " + mFile.getAbsolutePath() + ", url: " + mUrl);
        }

        /**
         * Called between the stages of run and before every write; the StateException it throws is
         * the normal way run stops after pause or cancel.
         */
        private void checkDownloadingState() throws StateException {
            if (mState != DownloadState.DOWNLOADING) {
                throw new StateException(mState);
            }
        }

        /**
         * Splits the .conf text into {url, size}, either null when its line is missing; a missing
         * .conf file makes readString throw.
         */
        private String[] readConfig(File confFile) throws IOException {
            String oldUrl = null;
            String totalSize = null;
            String confStr = readString(mConfFile);
            if (null != confStr) {
                String[] confValues = confStr.split("\n");
                if (null != confValues) {
                    if (confValues.length > 0) {
                        oldUrl = confValues[0];
                    }
                    if (confValues.length > 1) {
                        totalSize = confValues[1];
                    }
                }
            }
            return new String[] { oldUrl, totalSize };
        }

        /**
         * Each line gets a trailing newline, which split in readConfig drops again; a missing file
         * throws FileNotFoundException.
         */
        private String readString(File file) throws IOException {
            StringBuilder sb = new StringBuilder();
            BufferedReader tin = null;
            try {
                tin = new BufferedReader(
                        new InputStreamReader(new FileInputStream(file)));
                String line;
                while ((line = tin.readLine()) != null) {
                    sb.append(line).append("\n");
                }
            } finally {
                if (tin != null) {
                    try {
                        tin.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return sb.toString();
        }

        /**
         * Truncates and replaces the whole file; returns true whenever it returns, failures
         * surface as IOException.
         */
        private boolean writeString(File file, String str) throws IOException {
            BufferedWriter out = null;
            try {
                out = new BufferedWriter(
                        new OutputStreamWriter(new FileOutputStream(file)));
                out.write(str);
                out.flush();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }

        @Override
        public void setEnablePartial(boolean enable) {
            mEnablePartial = enable;
        }

        @Override
        public void setSpeedLimit(long bytesPreSecond) {
            mSpeedLimit = bytesPreSecond;
            
        }
    }

    /**
     * No-op listener for callers that override only the callbacks they need.
     */
    public static class SimpleDownloadListener implements DownloadListener {
        @Override
        public void onPreExecute(DownloadHandler handler) {
        }

        @Override
        public void onExecute(DownloadHandler handler) {
        }

        @Override
        public void onSuccess(DownloadHandler handler) {
        }

        @Override
        public void onError(DownloadHandler handler, Throwable e) {
        }

        @Override
        public void onCancel(DownloadHandler handler) {
        }

        @Override
        public void onPause(DownloadHandler handler) {
        }

        @Override
        public void onEnd(DownloadHandler handler) {
        }

        @Override
        public void onProgressUpdated(DownloadHandler handler, long totalSize, long completeSize) {
        }
    }

    /**
     * Carries an exception thrown by a listener callback out of run, past the generic error
     * handler.
     */
    public class CallbackException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public CallbackException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * Thrown by checkDownloadingState once pause or cancel has moved the handler out of
     * DOWNLOADING, or when destory() interrupts a throttled task; carries the state it saw.
     */
    public class StateException extends Exception {
        private static final long serialVersionUID = 1L;
        private DownloadState mState;

        public StateException(DownloadState state) {
            super(state.name());
            mState = state;
        }

        public DownloadState getState() {
            return mState;
        }
    }
}
