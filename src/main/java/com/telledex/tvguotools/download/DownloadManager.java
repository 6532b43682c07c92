/*
 * Declares a download API in which a manager hands out a DownloadHandler for a target file and
 * URL, optionally with extra HTTP headers and a temporary directory. The handler is driven by
 * start, pause and cancel, reports its DownloadState, and sends lifecycle and progress events to
 * the DownloadListener passed to start.
 */
package com.telledex.tvguotools.download;

import java.io.File;
import java.util.Map;

public interface DownloadManager
{

    public DownloadHandler getHandler(File saveFile, String url);

    /**
     * Full form of the overload above, which takes only the target file and URL.
     */
    public DownloadHandler getHandler(File saveFile, String url,
            Map<String, String> headers, File tmpDir);

    public enum DownloadState
    {
        /** 空闲状态 */
        IDLE,
        /** 正在下载 */
        DOWNLOADING,
        /** 暂停 */
        DOWNLOAD_PAUSE,
        /** 下载完成 */
        FINISH,
    }

    public interface DownloadHandler
    {
        /** 获取下载状态 */
        public DownloadState getState();

        public boolean start(DownloadListener listener);

        public boolean pause();

        public boolean cancel();

        public void setSpeedLimit(long speedLimitbps);

        /** 取得最终存放路径 */
        public File getFile();

        /** 取得url */
        public String getUrl();

        /** 取得临时下载路径 */
        public File getTmpDir();

        /** 取得附加的http请求header */
        public Map<String, String> getHeaders();

        /** 获取当前下载数量 */
        public long[] getDownloadProgress();

        /** 设置是否允许分段下载 */
        public void setEnablePartial(boolean enable);
    }

    /**
     * Each callback receives the handler it concerns, so one listener can serve several downloads.
     */
    public interface DownloadListener
    {

        public void onExecute(DownloadHandler handler);

        public void onCancel(DownloadHandler handler);

        public void onSuccess(DownloadHandler handler);

        public void onError(DownloadHandler handler, Throwable reason);

        public void onPause(DownloadHandler handler);

        public void onPreExecute(DownloadHandler handler);

        public void onEnd(DownloadHandler handler);

        /**
         * Both sizes are long, so downloads larger than the int range can be reported.
         */
        public void onProgressUpdated(DownloadHandler handler,
                long totalSize, long completeSize);
    }
}
