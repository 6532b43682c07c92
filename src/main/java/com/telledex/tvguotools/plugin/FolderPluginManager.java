/*
 * Keeps one kind of plugin on disk under the app's files folder and loads it from one of three
 * sources, in this order: a server-chosen downloaded version, a copy of a plugin bundled in the
 * APK assets, then a read-only system folder paired with a writable "system" folder. A background
 * Handler runs the update cycle. reflashUpdateInfo asks the PluginInfoFetcher for the server's
 * plugin list and builds an UpdateInfo plan. startDownloadInternal starts DownloadManager handlers
 * for that plan. Their callbacks hop back onto the Handler, where synchronized methods check MD5s,
 * unzip, move files into place and notify the UpdateListener. initialize must run before anything
 * else. The server.config record links what loadPlugin trusts to what the last plan saved.
 */
package com.telledex.tvguotools.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.telledex.tvguotools.download.DownloadManager;
import com.telledex.tvguotools.download.DownloadManager.DownloadHandler;
import com.telledex.tvguotools.download.DownloadManager.DownloadListener;
import com.telledex.tvguotools.plugin.FolderPlugin.FileInfo;
import com.telledex.tvguotools.util.DotVersion;
import com.telledex.tvguotools.util.MD5Utils;
import com.telledex.tvguotools.util.ZipUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * T is only passed through to FolderPlugin. Every method that touches shared state is synchronized
 * on this instance. The public startDownload, stopDownload and setSpeedLimit only post work to the
 * background Handler, so they return before that work runs.
 */
public class FolderPluginManager<T> {

    private static final String NAME_PLUGIN_INFO = "info.json";
    private static final String DIR_DOWNLOAD_FILES = "download_files";
    private static final String DIR_SYSTEM_PLUGIN_ADDITIONAL = "system";
    private static final String NAME_PLUGIN_MARK = "reserve.mark.json";
    private static final String NAME_SERVER_CONFIG = "server.config";
    private static final String DIR_ASSETS_PLUGIN = "assets";
    private static final String DIR_DOWNLOAD_PLUGIN = "download";
    /**
     * Suffix that cleanDirOrFile adds when it renames a folder before deleting it.
     * cleanDeletedDirs sweeps any leftover at the next initialize.
     */
    private static final String DELETE_SURFFIX = ".deleted";
    /**
     * Suffix of the temporary folder that copyAssetsToDir fills before it swaps the folder in. A
     * leftover is also swept by cleanDeletedDirs.
     */
    private static final String ASSETS_SURFFIX = ".assets";
    private static final String ZIP_SURFFIX = ".zip";
    /**
     * Once a plugin or file has failed this many times, startPluginDownload and startFileDownload
     * refuse to start it again. ServerFileInfo objects are rebuilt on every refresh, so their
     * count starts again from zero.
     */
    private static final int DOWNLOAD_FAIL_MAX_TIMES = 5;
    
    private final String mTag;
    private final String mPluginName;
    /**
     * Plugins whose API version this reports as lower are rejected in three places: when loading,
     * when filtering the server list, and after unzipping a download.
     */
    private final DotVersion mMinApiVersion;
    /**
     * Read-only folder of the system plugin. Null or empty turns off the system source and deletes
     * its additional folder.
     */
    private final String mSystemPluginPath;
    /**
     * Folder path inside the APK assets. Null or empty turns off the assets source and deletes its
     * copy on disk.
     */
    private final String mAssetsPluginPath;
    private final String mDirName;
    
    private Context mContext;
    /**
     * Root folder, getFilesDir()/mDirName. It holds download, system, assets and server.config,
     * and is null again after destory.
     */
    private File mPluginsDir;

    /**
     * Set only when initialize creates its own thread. destory quits only that thread, never a
     * Looper the caller passed in.
     */
    private HandlerThread mBgThread;
    /**
     * All download work and every download callback runs on this handler's thread, one task at a
     * time.
     */
    private Handler mBgHandler;
    
    private boolean mIsInited;
    /**
     * Null until loadPlugin succeeds. startDownloadInternal and onFileDownloadSuccess compare
     * against it to avoid deleting the plugin in use and to ask for a reload.
     */
    private FolderPlugin<T> mLoadedPlugin;
    private DownloadManager mDownloadManager;
    private UpdateListener mListener;
    private PluginInfoFetcher mFetcher;
    /**
     * The current download plan. It stays null until the first successful refresh. Callbacks
     * remove entries from its lists as items finish or are given up.
     */
    private UpdateInfo<T> mUpdateInfo;

    /**
     * True after initialize and after any FetchError. It makes the next startDownload(false)
     * refresh the plan even though no new list was asked for.
     */
    private boolean mForceUpdateDownloadList;
    /**
     * Only while this is true does a failed download restart itself. stopDownloadInternal clears
     * it.
     */
    private boolean mIsDownloading;
    
    /**
     * Passed unchanged to every new handler and, through setSpeedLimitInternal, to existing ones.
     */
    private long mSpeedLimit = -1;
    
    /**
     * Only stores settings; no file work happens before initialize. A null pluginName turns off
     * the name check in tryLoadPlugin and onPluginDownloadSuccess.
     */
    public FolderPluginManager(String tag, String pluginName, String pluginApiVersion, String dirName, String systemPluginPath, String assetsPluginPath) {
        mTag = tag;
        mPluginName = pluginName;
        mMinApiVersion = new DotVersion(pluginApiVersion);
        mDirName = dirName;
        mSystemPluginPath = systemPluginPath;
        mAssetsPluginPath = assetsPluginPath;
    }

    public String getTag() {
        return mTag;
    }
    
    /**
     * A second call while initialized is ignored. Without a Looper argument a HandlerThread named
     * after the tag is started. Only the application context is kept. Folder setup runs on the
     * calling thread and may throw a RuntimeException from the system or assets step.
     */
    public synchronized void initialize(Context context, DownloadManager downloadManager, Looper backgroundThreadLooper) {
        Log.d(mTag, "initialize");
        if (!mIsInited) {
            mContext = context.getApplicationContext();
            if (backgroundThreadLooper == null) {
                mBgThread = new HandlerThread(mTag);
                mBgThread.start();
                backgroundThreadLooper = mBgThread.getLooper();
            }
            mBgHandler = new Handler(backgroundThreadLooper);
            mDownloadManager = downloadManager;
            mIsInited = true;
            // Forces the first startDownload to fetch the server list even when called with false.
            mForceUpdateDownloadList = true;
            mIsDownloading = false;
            
            deleteHistoricalCachedDex();
            initPluginsDir();
        }
    }

    /**
     * Downloads are paused before mIsInited goes false, because stopDownloadInternal does nothing
     * once the manager is uninitialized. Callbacks still queued find mIsInited false and return
     * early. The listener, fetcher and speed limit are kept for a later initialize.
     */
    public synchronized void destory() {

        Log.d(mTag, "destory");
        if (mIsInited) {
            stopDownloadInternal();
            this.mUpdateInfo = null;
            this.mContext = null;
            this.mPluginsDir = null;
            this.mLoadedPlugin = null;

            if (mBgThread != null) {
                mBgThread.quit();
                this.mBgHandler = null;
            }
            this.mBgHandler = null;
            this.mDownloadManager = null;

            this.mIsInited = false;
        }
    }

    /**
     * A plain file sitting at the path is deleted first so that mkdirs can create the folder. A
     * null argument does nothing.
     */
    private void createDirIfNeed(File dir) {
        if (dir != null) {
            if (!dir.isDirectory()) {
                dir.delete();
            }
            if (!dir.exists()) {
                dir.mkdirs();
                Log.d(mTag, dir.getAbsolutePath() + " created");
            }
            else {
                Log.d(mTag, dir.getAbsolutePath() + " already exists");
            }
        }
    }

    /**
     * Deletes recursively. A folder is first renamed to name + ".deleted", and any older folder
     * with that name is removed first so the rename can go ahead. Then the children are deleted,
     * then the empty renamed folder. For example, download/1.2 becomes download/1.2.deleted, is
     * emptied, then removed. Null or missing paths are ignored, and failures are only logged.
     */
    private void cleanDirOrFile(File file) {
        if (file != null && file.exists()) {
            File fileToClean = file;
            if (file.isDirectory()) {
                // rename first so that a partly deleted directory is picked up by cleanDeletedDirs
                File deletedDir = new File(file.getParentFile(), file.getName() + DELETE_SURFFIX);
                if (deletedDir.exists()) {
                    cleanDirOrFile(deletedDir);
                }
                file.renameTo(deletedDir);

                File[] listFiles = deletedDir.listFiles();
                if (listFiles != null) {
                    for (File f : listFiles) {
                        cleanDirOrFile(f);
                    }
                }
                fileToClean = deletedDir;
            }


            // Both log lines show the original path, even when the object actually deleted is the
            // renamed folder.
            if (fileToClean.delete()) {
                Log.d(mTag, file.getAbsolutePath() + " deleted");
            }
            else {
                Log.d(mTag, file.getAbsolutePath() + " delete failed");
            }
        }
    }
    
    /**
     * Removes two fixed files from the system dex cache if they exist. A failure is only logged.
     */
    private void deleteHistoricalCachedDex() {
        File oldSystemDex = new File("/data/dalvik-cache/system@lib@landerel@plugin.dex");
        cleanDirOrFile(oldSystemDex);
        File oldAssetsDex = new File("/data/dalvik-cache/data@data@com.telledex.mediacenter@files@qiyi_plugins@assets@plugin.dex");
        cleanDirOrFile(oldAssetsDex);
    }
    
    /**
     * The root is created before cleanDeletedDirs sweeps it, and the three subfolders are prepared
     * after the sweep. cleanDownloadedData also calls this to rebuild everything after a wipe.
     */
    private void initPluginsDir() {
        Log.d(mTag, "initPluginsDir");
        mPluginsDir = new File(mContext.getFilesDir(), mDirName);
        createDirIfNeed(mPluginsDir);
        
        cleanDeletedDirs(mPluginsDir);
        
        initDownloadPluginsDir();
        
        initSystemPluginAdditionalDir();
        
        initAssetsPluginDir();
    }
    
    /**
     * Walks the whole tree depth-first. Any entry whose name ends in ".deleted" or ".assets" is
     * removed, and every other entry is searched further. This also means any plugin file carrying
     * one of those suffixes is removed at startup. Plain files stop the walk because isDirectory
     * is false for them.
     */
    private void cleanDeletedDirs(File rootDir) {
        if (rootDir != null && rootDir.exists() && rootDir.isDirectory()) {
            File[] files = rootDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.getName().endsWith(DELETE_SURFFIX) || f.getName().endsWith(ASSETS_SURFFIX)) {
                        cleanDirOrFile(f);
                    }
                    else {
                        cleanDeletedDirs(f);
                    }
                }
            }
        }
    }
    
    /**
     * Creates only the download folder. Its download_files subfolder is created on demand by
     * startPluginDownload.
     */
    private void initDownloadPluginsDir() {
        Log.d(mTag, "initDownloadPluginsDir");
        File downloadPlugin = new File(mPluginsDir, DIR_DOWNLOAD_PLUGIN);
        createDirIfNeed(downloadPlugin);
    }

    /**
     * MD5 strings are lowercased on both sides before comparing, so hex case does not matter. Null
     * stays null.
     */
    private String toLowerCase(String str) {
        return str == null ? null : str.toLowerCase();
    }
    
    /**
     * The writable "system" folder keeps files fetched later for the read-only system plugin. It
     * is kept only while the system info.json has the same MD5 as the copy saved as
     * reserve.mark.json. If the system image ships a new info.json, the MD5s differ, the folder is
     * wiped and recreated, and the new info.json is copied in as the mark. A failed copy ends
     * initialize with a RuntimeException.
     */
    private void initSystemPluginAdditionalDir() {
        Log.d(mTag, "initSystemPluginAdditionalDir");
        File systemPluginAdditionalDir = new File(mPluginsDir, DIR_SYSTEM_PLUGIN_ADDITIONAL);
        if (mSystemPluginPath == null || mSystemPluginPath.length() == 0) {
            Log.d(mTag, "system plugin path is not set");
            cleanDirOrFile(systemPluginAdditionalDir);
            return;
        }

        File systemPluginDir = new File(mSystemPluginPath);
        if (!systemPluginDir.exists() || !systemPluginDir.isDirectory()) {
            Log.d(mTag, "system plugin path is invalid, path: " + systemPluginDir.getAbsolutePath());
            cleanDirOrFile(systemPluginAdditionalDir);
            return;
        }

        File systemInfoJson = new File(systemPluginDir, NAME_PLUGIN_INFO);

        File additionalMarkJson = new File(systemPluginAdditionalDir, NAME_PLUGIN_MARK);
        // Starts true, so a missing info.json, a missing mark or an MD5 exception all lead to a
        // reset.
        boolean coverAdditionDir = true;
        if (systemInfoJson.exists() && additionalMarkJson.exists()) {
            try {
                    String systemInfoJsonMark = toLowerCase(MD5Utils.getFileMD5String(systemInfoJson));
                    String mark = toLowerCase(MD5Utils.getFileMD5String(additionalMarkJson));
                    if (mark != null && mark.equals(systemInfoJsonMark)) {
                        coverAdditionDir = false;
                    }
                }
            catch (Exception e) {
                Log.d(mTag, "init system plugin additionnal dir, exception: " + e.getMessage());
            }
        }
        

        if (coverAdditionDir) {
            Log.d(mTag, "system plugin is changed, reset system plugin additional data");
            cleanDirOrFile(systemPluginAdditionalDir);
        }
        else {
            Log.d(mTag, "system plugin has no change");
        }

        // Recreated even without a system info.json. In that case no mark is written, so the next
        // initialize resets the folder again.
        createDirIfNeed(systemPluginAdditionalDir);

        
        try {
            // A mark is written only when none exists, which is right after a reset or on the
            // first run.
            if (!additionalMarkJson.exists() && systemInfoJson.exists()) {
                if (!copyFile(systemInfoJson, additionalMarkJson)) {
                    throw new IOException("copy " + systemInfoJson.getAbsolutePath() + " failed");
                }
                Log.d(mTag, "mark json created");
            }
        }
        catch (IOException e) {
            Log.d(mTag, "create mark failed");
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Copies the bundled assets folder to files/<dir>/assets so it can be loaded from the file
     * system. The copy is kept when the local info.json MD5 equals the bundled one and the local
     * folder has at least as many top-level entries. For example, 3 bundled names against 4 local
     * entries keeps the copy, including a file added later; 2 local entries forces a fresh copy.
     * An IOException wipes the copy and is rethrown as a RuntimeException.
     */
    private void initAssetsPluginDir() {
        Log.d(mTag, "initAssetsPluginDir");
        File assetsPluginDir = new File(mPluginsDir, DIR_ASSETS_PLUGIN);
        if (mAssetsPluginPath == null || mAssetsPluginPath.length() == 0) {
            Log.d(mTag, "assets plugin path is not set");
            cleanDirOrFile(assetsPluginDir);
            return;
        }

        try {
            String[] assetsPluginFileNames = mContext.getAssets().list(mAssetsPluginPath);
            // A missing assets folder gives an empty list, and any local copy is then removed.
            if (assetsPluginFileNames == null || assetsPluginFileNames.length <= 0) {
                Log.d(mTag, "assets plugin not found");
                cleanDirOrFile(assetsPluginDir);
                Log.d(mTag, "initAssetsPluginDir end");
                return;
            }
            // info.json must be listed directly in the assets folder; otherwise the source counts
            // as absent.
            boolean noInfoJson = true;
            for (String assetFileName : assetsPluginFileNames) {
                if (NAME_PLUGIN_INFO.equals(assetFileName)) {
                    noInfoJson = false;
                    break;
                }
            }
            if (noInfoJson) {
                Log.d(mTag, NAME_PLUGIN_INFO + " not found in assets/" + mAssetsPluginPath);
                cleanDirOrFile(assetsPluginDir);
                Log.d(mTag, "initAssetsPluginDir end");
                return;
            }
            
            boolean reCopyPlugin = true;

            File assetsPluginInfoJson = new File(assetsPluginDir, NAME_PLUGIN_INFO);
            if (assetsPluginInfoJson.exists() && assetsPluginInfoJson.isFile()) {
                // Opens the bundled info.json from the APK so its MD5 can be compared with the
                // copy on disk.
                InputStream is = mContext.getAssets().open(mAssetsPluginPath + File.separator + NAME_PLUGIN_INFO);
                String assetsInfoJsonMd5 = toLowerCase(MD5Utils.getInputStreamMD5String(is));
                    String localInfoJsonMd5 = toLowerCase(MD5Utils.getFileMD5String(assetsPluginInfoJson));
                    if (assetsInfoJsonMd5.equals(localInfoJsonMd5)) {
                        String[] localFileList = assetsPluginDir.list();
                        // Only counts of names are compared, not the names themselves. This lets
                        // files added by a later file download stay without forcing a recopy.
                        if (assetsPluginFileNames.length <= localFileList.length) {
                            reCopyPlugin = false;
                            Log.d(mTag, "assets plugin is already copied to file system");
                        }
                        else {
                            Log.d(mTag, "assets plugin copy in file system need update, cover it");
                        }
                    }
                    else {
                        Log.d(mTag, "assets plugin copy in file system need update, cover it");
                    }
            }
            else {
                Log.d(mTag, "assets plugin copy in file system not found, create it");
            }
            
            // The old copy is deleted here, and copyAssetsToDir then writes through a temporary
            // sibling folder.
            if (reCopyPlugin) {
                cleanDirOrFile(assetsPluginDir);
                copyAssetsToDir(mAssetsPluginPath, assetsPluginFileNames, assetsPluginDir);
            }
        }
        catch (IOException e) {
            cleanDirOrFile(assetsPluginDir);
            throw new RuntimeException(e);
        }
        Log.d(mTag, "initAssetsPluginDir end");
    }
    
    /**
     * Returns false without copying when the source is not an existing regular file or the target
     * is null. It also returns false on any exception during the copy. Missing parent folders of
     * the target are created, data moves in 4 KB blocks, and both streams are closed in finally.
     */
    private boolean copyFile(File sourceFile, File targetFile) throws IOException {
        if (sourceFile != null && sourceFile.exists() && sourceFile.isFile() && targetFile != null) {
            InputStream is = null;
            OutputStream os = null;
            try {
                if (!targetFile.exists()) {
                    File targetFileParent = targetFile.getParentFile();
                    if (targetFileParent != null) {
                        targetFileParent.mkdirs();
                    }
                }
                is = new FileInputStream(sourceFile);
                os = new FileOutputStream(targetFile);
                byte[] cache = new byte[4096];
                int len = -1;
                while ((len = is.read(cache)) != -1) {
                    os.write(cache, 0, len);
                }
                os.flush();
                Log.d(mTag, "copy " + sourceFile.getAbsolutePath() + " to " + targetFile.getAbsolutePath());
                return true;
            }
            catch (Exception e) {
                return false;
            }
            finally {
                if (is != null) {
                    try {
                        is.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (os != null) {
                    try {
                        os.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Writes each named asset into a sibling "<name>.assets" folder. Only after every file is
     * copied is the target deleted and the temporary folder renamed to it. An exception partway
     * through propagates and leaves the old target untouched; cleanDeletedDirs removes the
     * half-filled temporary folder at the next initialize. Null arguments do nothing.
     */
    private void copyAssetsToDir(String srcPath, String[] fileNames, File targetDir) throws IOException {
        if (fileNames != null && srcPath != null && targetDir != null) {
            File tmpTargetDir = new File(targetDir.getParentFile(), targetDir.getName() + ASSETS_SURFFIX);
            cleanDirOrFile(tmpTargetDir);
            createDirIfNeed(tmpTargetDir);
            byte[] cache = new byte[4096];
            for (String fileName : fileNames) {
                InputStream is = null;
                OutputStream os = null;
                try {
                    File targetFile = new File(tmpTargetDir, fileName);
                    if (!targetFile.exists()) {
                        File targetFileParent = targetFile.getParentFile();
                        if (targetFileParent != null) {
                            targetFileParent.mkdirs();
                        }
                    }
                    is = mContext.getAssets().open(srcPath + File.separator + fileName);
                    os = new FileOutputStream(targetFile);
                    int len = -1;
                    while ((len = is.read(cache)) != -1) {
                        os.write(cache, 0, len);
                    }
                    os.flush();
                    Log.d(mTag, "copy " + fileName + " from assets/" + srcPath + " to " + tmpTargetDir.getAbsolutePath());
                }
                finally {
                    if (is != null) {
                        try {
                            is.close();
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (os != null) {
                        try {
                            os.close();
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Reached only when every file copied, so the target is never left half-written.
            cleanDirOrFile(targetDir);
            tmpTargetDir.renameTo(targetDir);
        }
    }
    
    /**
     * Writes two lines, the active version and then the request param. Nulls are replaced by
     * "none" and "" so that loadServerConfigRecord reads back exactly what was saved. For example,
     * "1.3" and "p1" are written as "1.3\np1". Only the first line of a param is read back.
     * Anything at the path that is not a regular file is removed first. Write errors are only
     * logged.
     */
    private void saveServerConfigRecord(ServerConfigRecord config) {
        Log.d(mTag, "saveServerConfigVersion, version: " + config.activeVersion + ", param: " + config.requestParam);
        if (config.activeVersion == null) {
            config.activeVersion = ServerPluginConfigInfo.NONE;
        }
        if (config.requestParam == null) {
            config.requestParam = "";
        }
        File record = new File(mPluginsDir, NAME_SERVER_CONFIG);
        if (!record.isFile()) {
            cleanDirOrFile(record);
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(record);
            writer.write(config.activeVersion + "\n");
            writer.write(config.requestParam);
            writer.flush();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (writer != null) {
                try {
                    writer.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * With no file, the defaults are "none" and "". A missing second line gives "". A read error
     * is only logged, and fields not yet read keep their defaults.
     */
    private ServerConfigRecord loadServerConfigRecord() {
        ServerConfigRecord config = new ServerConfigRecord();
        File record = new File(mPluginsDir, NAME_SERVER_CONFIG);
        if (record.isFile()) {
            FileReader reader = null;
            try {
                reader = new FileReader(record);
                BufferedReader bufferedReader = new BufferedReader(reader);
                String version = bufferedReader.readLine();
                String param = bufferedReader.readLine();
                version = version == null ? ServerPluginConfigInfo.NONE : version;
                config.activeVersion = version;
                param = param == null ? "" : param;
                config.requestParam = param;
                bufferedReader.close();
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            finally {
                if (reader != null) {
                    try {
                        reader.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        Log.d(mTag, "load server config version: " + config.activeVersion + ", param: " + config.requestParam);
        return config;
    }

    /**
     * The plugin must pass the API-version check and, when a name is required, the name check.
     * Then inspectFiles and loadClass are called with isSystemPlugin passed through. Only if all
     * of them succeed does it become mLoadedPlugin and send "plugin_load | success | <version>".
     * Any failure throws and leaves mLoadedPlugin as it was.
     */
    private void tryLoadPlugin(FolderPlugin<T> plugin, 
            boolean isSystemPlugin) throws Exception {
        if (mMinApiVersion.isHigherThan(new DotVersion(plugin.getApiVersion()))) {
            throw new Exception("plugin api version is lower than min api version");
        }
        if (mPluginName != null && !mPluginName.equals(plugin.getName())) {
            throw new Exception("plugin name is " + plugin.getName() + ", not match: " + mPluginName);
        }
        plugin.inspectFiles(false, isSystemPlugin);
        plugin.loadClass();

        this.mLoadedPlugin = plugin;
        Log.d(mTag, "plugin loaded from " + mLoadedPlugin.getDirsPath());
        Log.d(mTag, "plugin name: " + mLoadedPlugin.getName());
        Log.d(mTag, "plugin version: " + mLoadedPlugin.getVersion());
        Log.d(mTag, "plugin description: " + mLoadedPlugin.getDescription());

        if (mListener != null) {
            mListener.onEventMessage(this, 
                    "plugin_load | success | " + plugin.getVersion());
        }
    }
    
    /**
     * Every subfolder of download except download_files is read as a plugin, with the same path
     * given as both FolderPlugin arguments. Folders whose info cannot be loaded are skipped but
     * not deleted. The result is null rather than an empty list when nothing loads, and callers
     * check for null.
     */
    private List<FolderPlugin<T>> getDownloadedPlugins() {
        Log.d(mTag, "getDownloadPlugins");
        File downloadDir = new File(mPluginsDir, DIR_DOWNLOAD_PLUGIN);
        File[] dirs = downloadDir.listFiles(new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory()
                        && !DIR_DOWNLOAD_FILES.equals(pathname.getName());
            }

        });
        if (dirs == null || dirs.length <= 0) {
            return null;
        }
        List<FolderPlugin<T>> plugins = new ArrayList<FolderPlugin<T>>();
        for (File dir : dirs) {
            FolderPlugin<T> plugin = new FolderPlugin<T>(mContext, dir.getAbsolutePath(), dir.getAbsolutePath());
            try {
                plugin.loadInfo();
                plugins.add(plugin);
            }
            catch (Exception e) {
                Log.d(mTag, "can not load plugin info from " + dir.getAbsolutePath() + ", reason: " + e.getMessage());
            }
        }
        if (plugins.size() <= 0) {
            return null;
        }
        else {
            StringBuffer sb = new StringBuffer();
            for (FolderPlugin<T> plugin : plugins) {
                sb.append(plugin.getVersion()).append(", ");
            }
            Log.d(mTag, downloadDir.getAbsolutePath() + " contains: " + sb.toString());
            return plugins;
        }
    }
    
    /**
     * Returns the cached plugin unless forceReLoad is set. Downloaded plugins are tried only when
     * the fetcher's current request param equals the saved one. A null fetcher or a changed param
     * skips them until startDownloadInternal saves the new param. For example, a saved "1.3"/"p1",
     * fetcher param "p1", and downloads 1.2 and 1.3 means only 1.3 is tried. A failed source's
     * folder is deleted and the next source is tried. If all fail, mLoadedPlugin is cleared and an
     * exception is thrown.
     */
    public synchronized FolderPlugin<T> loadPlugin(boolean forceReLoad, boolean ignoreDownloadedPlugin) throws Exception {

        Log.d(mTag, "loadPlugin");

        if (!mIsInited) {
            throw new Exception("initialize first");
        }

        if (mLoadedPlugin == null || forceReLoad) {
            Log.d(mTag, "min api version: " + mMinApiVersion);
            Log.d(mTag, "required plugin name: " + mPluginName);

            ServerConfigRecord serverConfig = loadServerConfigRecord();
            String currRequstParam = null;
            if (mFetcher != null) {
                currRequstParam = mFetcher.getRequestParam();
            }
            Log.d(mTag, "current request param: " + currRequstParam);
            boolean disableDownload = true;
            if (currRequstParam != null && currRequstParam.equals(serverConfig.requestParam)) {
                disableDownload = false;
            }
            Log.d(mTag, "disable download because param diff: " + disableDownload);
            
            if (!ignoreDownloadedPlugin && !disableDownload) {
                Log.d(mTag, "try load download plugin first");
                // With "unspecific" every downloaded plugin qualifies, tried in listFiles order,
                // which the file system does not guarantee. Otherwise only the exact version
                // string matches.
                if (!ServerPluginConfigInfo.NONE.equals(serverConfig.activeVersion)) {
                    List<FolderPlugin<T>> plugins = getDownloadedPlugins();
                    boolean findActivePlugin = false;
                    if (plugins != null) {
                        for (FolderPlugin<T> plugin : plugins) {
                            if (serverConfig.activeVersion.equals(ServerPluginConfigInfo.UNSPECIFIC)
                                    || serverConfig.activeVersion.equals(plugin.getVersion())) {
                                findActivePlugin = true;
                                try {
                                    tryLoadPlugin(plugin, false);
                                    return mLoadedPlugin;
                                }
                                catch (Exception e) {
                                    Log.d(mTag, "can not load plugin class from "
                                            + plugin.getDirsPath() + ", reason: " + e.getMessage());
                                    cleanDirOrFile(plugin.getDirs()[0]);
                                }
                            }
                        }
                    }
                    if (!findActivePlugin) {
                        Log.d(mTag, "no download plugin is active");
                    }
                }
                else {
                    Log.d(mTag, "no active download plugin");
                }
            }
            if (mAssetsPluginPath != null && mAssetsPluginPath.length() > 0) {
                Log.d(mTag, "try load assets plugin secondly");
                File assetsPlugin = new File(mPluginsDir, DIR_ASSETS_PLUGIN);
                // The combined path joins the assets copy and, when it exists, the app's native
                // library folder with File.pathSeparator. The second argument is the assets copy
                // alone.
                String appLibPath = mContext.getApplicationInfo().nativeLibraryDir;
                File appLibFile = new File(appLibPath);
                String combinePath = assetsPlugin.getAbsolutePath();
                if (appLibFile.exists() && appLibFile.isDirectory()) {
                    combinePath += File.pathSeparator + appLibFile.getAbsolutePath();
                }
                FolderPlugin<T> assetsFolderPlugin = new FolderPlugin<T>(mContext, 
                        combinePath, 
                        assetsPlugin.getAbsolutePath());
                try {
                    assetsFolderPlugin.loadInfo();
                    tryLoadPlugin(assetsFolderPlugin, false);
                    return mLoadedPlugin;
                }
                catch (Exception e) {
                    Log.d(mTag, "can not load plugin from "
                            + assetsFolderPlugin.getDirsPath() + ", reason: " + e.getMessage());
                    // The whole assets copy is removed. The next initialize copies it again from
                    // the APK.
                    cleanDirOrFile(assetsPlugin);
                }
            }
            if (mSystemPluginPath != null && mSystemPluginPath.length() > 0) {
                Log.d(mTag, "try load system plugin finally");
                File systemAdditionalDir = new File(mPluginsDir, DIR_SYSTEM_PLUGIN_ADDITIONAL);
                // The read-only system folder and the writable additional folder are passed
                // together, and isSystemPlugin is true for this source only.
                FolderPlugin<T> systemFolderPlugin = new FolderPlugin<T>(mContext, 
                        mSystemPluginPath + File.pathSeparator + systemAdditionalDir.getAbsolutePath(), 
                        systemAdditionalDir.getAbsolutePath());
                try {
                    systemFolderPlugin.loadInfo();
                    tryLoadPlugin(systemFolderPlugin, true);
                    return mLoadedPlugin;
                }
                catch (Exception e) {
                    Log.d(mTag, "can not load plugin from "
                            + systemFolderPlugin.getDirsPath() + ", reason: " + e.getMessage());
                    // Only the writable additional folder is removed. The next initialize
                    // recreates it together with its mark.
                    cleanDirOrFile(systemAdditionalDir);
                }
            }
            // Cleared so that a forced reload that fails does not leave the earlier plugin
            // reported as loaded.
            mLoadedPlugin = null;
            if (mListener != null) {
                mListener.onEventMessage(this, "plugin_load | fail | none");
            }
            throw new Exception("np plugin could be loaded");
        }
        else {
            Log.d(mTag, "plugin is already loaded");
            return mLoadedPlugin;
        }
    }
    
    /**
     * Null before the first successful loadPlugin, after a failed one and after destory.
     */
    public synchronized FolderPlugin<T> geLoadedPlugin() {
        return mLoadedPlugin;
    }

    /**
     * Silently does nothing while a plugin is loaded. Otherwise it pauses downloads, drops the
     * plan, deletes everything under the root including server.config, and rebuilds through
     * initPluginsDir. Downloaded plugins therefore count as inactive afterwards. The force flag is
     * not set, so a following startDownload(false) does nothing until startDownload(true) is
     * called.
     */
    public synchronized void cleanDownloadedData() {
        Log.d(mTag, "cleanDownloadedData");
        if (mIsInited && mLoadedPlugin == null) {
            stopDownloadInternal();
            mUpdateInfo = null;
            File[] files = mPluginsDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    cleanDirOrFile(f);
                }
            }
            initPluginsDir();
        }
    }

    /**
     * The handler is read once into a local, so a destory running at the same moment cannot null
     * it between the check and the post. On the background thread the plan is refreshed only when
     * fetchNewList is true or a refresh is still pending, and the current plan is then started.
     */
    public void startDownload(final boolean fetchNewList) {
        Log.d(mTag, "startDownload, checkUpdate: " + fetchNewList);
        Handler bgHandler = mBgHandler;
        if (!mIsInited || bgHandler == null) {
            return;
        }
        bgHandler.post(new Runnable() {
            @Override
            public void run() {
                reflashUpdateInfo(fetchNewList);
                startDownloadInternal();
            }
        });
    }

    /**
     * Handlers are paused, not cancelled, and stay in mUpdateInfo. A later startDownload without a
     * refresh reuses the same handlers.
     */
    public void stopDownload() {
        Log.d(mTag, "stopDownload");
        Handler bgHandler = mBgHandler;
        if (!mIsInited || bgHandler == null) {
            return;
        }
        bgHandler.post(new Runnable() {
            @Override
            public void run() {
                stopDownloadInternal();
            }
        });
    }

    /**
     * Ignored, and not stored, before initialize. Once stored, the value goes to existing handlers
     * on the background thread and to each handler created later. destory does not reset it.
     */
    public void setSpeedLimit(long bytesPreSecond) {
        Log.d(mTag, "setDownloadSpeedLimit: " + bytesPreSecond);
        if (!mIsInited) {
            return;
        }
        this.mSpeedLimit = bytesPreSecond;
        Handler bgHandler = mBgHandler;
        if (bgHandler == null) {
            return;
        }
        bgHandler.post(new Runnable() {
            @Override
            public void run() {
                setSpeedLimitInternal();
            }
        });
    }

    /**
     * The listener is called while the manager's lock is held, from loadPlugin,
     * startDownloadInternal and the download callbacks.
     */
    public synchronized void setUpdateListener(UpdateListener listener) {
        mListener = listener;
    }
    
    /**
     * Without a fetcher, reflashUpdateInfo builds no plan and loadPlugin never uses downloaded
     * plugins, since its request param stays null.
     */
    public synchronized void setPluginInfoFetcher(PluginInfoFetcher fetcher) {
        mFetcher = fetcher;
    }

    /**
     * Asks the fetcher for a URL, by lowercase MD5, for each file the plugin reports missing.
     * Files with no URL are left out. Essential files are inserted at the front, so essentials e1
     * then e2 end up as [e2, e1, optional…] and start before optional ones. Returns null when
     * there is no fetcher, nothing is missing, no URL is found, or the plugin fails to load. A
     * FetchError is rethrown so the caller can schedule another refresh.
     */
    private IncompletePluginInfo<T> createIncompletePluginInfo(File dir, FolderPlugin<T> localPlugin) throws FetchError {
        if (mFetcher == null) {
            return null;
        }
        try {
            localPlugin.loadInfo();
            List<FileInfo> localMissingFiles = localPlugin.getMissingFiles();
            
            if (localMissingFiles != null && localMissingFiles.size() > 0) {
                List<ServerFileInfo> newFileInfoList = new ArrayList<ServerFileInfo>();

                for (FileInfo localMissingFile : localMissingFiles) {
                    String url = mFetcher.fetchServerFileUrl(this, toLowerCase(localMissingFile.md5));
                    if (url != null) {
                        ServerFileInfo info = new ServerFileInfo();
                        info.name = localMissingFile.name;
                        info.md5 = localMissingFile.md5;
                        info.url = url;
                        if (localMissingFile.essential) {
                            newFileInfoList.add(0, info);
                        }
                        else {
                            newFileInfoList.add(info);
                        }
                    }
                }
                if (newFileInfoList.size() > 0) {
                    IncompletePluginInfo<T> updateInfo = new IncompletePluginInfo<T>();
                    updateInfo.dir = dir;
                    updateInfo.downloadDir = new File(dir, DIR_DOWNLOAD_FILES);
                    updateInfo.plugin = localPlugin;
                    updateInfo.newFiles = newFileInfoList;
                    return updateInfo;
                }
            }
        }
        catch (FetchError e) {
            throw e;
        }
        catch (Exception e) {
            Log.d(mTag, "update plugin " + localPlugin.getDirsPath() + " failed, reason: " + e.getMessage());
        }
        // Reached whenever no plan is built for this plugin. Partial files left in its
        // download_files folder are deleted.
        cleanDirOrFile(new File(dir, DIR_DOWNLOAD_FILES));
        return null;
    }
    
    /**
     * Returns at once unless a refresh is forced or requested. The old plan's downloads are paused
     * first. A FetchError keeps the old, now paused, plan and sets the force flag. Otherwise the
     * server list is compared with the downloaded versions. For example, server {1.2, 1.3} against
     * local {1.1, 1.2} gives new [1.3], delete [1.1], and 1.2 is checked for missing files. A null
     * server answer adds nothing to new or delete and records "none" with an empty param.
     */
    private synchronized void reflashUpdateInfo(boolean fetchNewList) {
        if (!mIsInited || !(mForceUpdateDownloadList || fetchNewList)) {
            return;
        }
        
        Log.d(mTag, "reflashUpdateInfo");
        if (mUpdateInfo != null) {
            stopDownloadInternal();
        }
        if (mFetcher != null) {
            ServerPluginConfigInfo serverInfo = null;
            try {
                serverInfo = mFetcher.fetchServerPluginConfigInfo(this);
            }
            catch (FetchError e) {
                e.printStackTrace();
                Log.d(mTag, "error occured at fetch the newest plugin info");
                mForceUpdateDownloadList = true;
                return;
            }
            mForceUpdateDownloadList = false;
            
            List<FolderPlugin<T>> localPlugins = getDownloadedPlugins();
            UpdateInfo<T> updateInfo = new UpdateInfo<T>();
            if (serverInfo != null) {
                updateInfo.activeVersion = serverInfo.activeVersion;
                updateInfo.requestParam = mFetcher.getRequestParam();
                if (updateInfo.activeVersion == null) {
                    updateInfo.activeVersion = ServerPluginConfigInfo.NONE;
                }
                
                if (localPlugins != null) {
                    if (serverInfo.plugins != null) {
                        for (ServerPluginInfo serverPlugin : serverInfo.plugins) {
                            boolean localOwn = true;
                            // A server entry without an API version is never filtered out here.
                            if (serverPlugin.apiVersion != null 
                                    && mMinApiVersion.isHigherThan(new DotVersion(serverPlugin.apiVersion))) {
                                localOwn = false;
                                Log.d(mTag, "plugin " + serverPlugin.version + "'s api ver is " + serverPlugin.apiVersion + ", lower than min api ver, abort download");
                            }
                            else {
                                for (FolderPlugin<T> localPlugin : localPlugins) {
                                    if (localPlugin.getVersion().equals(serverPlugin.version)) {
                                        localOwn = false;
                                        Log.d(mTag, "plugin " + serverPlugin.version + " has already been downloaded");
                                        break;
                                    }
                                }
                            }
                            if (!localOwn) {
                                continue;
                            }
                            updateInfo.newPlugins.add(serverPlugin);
                        }
                    }
                    // Local versions missing from the server list are marked for deletion. With a
                    // null server list every local plugin is marked.
                    for (FolderPlugin<T> localPlugin : localPlugins) {
                        boolean serverOwn = false;
                        if (serverInfo.plugins != null) {
                            for (ServerPluginInfo serverPlugin : serverInfo.plugins) {
                                if (localPlugin.getVersion().equals(serverPlugin.version)) {
                                    serverOwn = true;
                                    break;
                                }
                            }
                        }
                        if (!serverOwn) {
                            Log.d(mTag, localPlugin.getDirsPath() + " is no longer needed, add to delete list");
                            updateInfo.deletePlugins.add(localPlugin);
                        }
                    }
                }
                else {
                    if (serverInfo.plugins != null) {
                        for (ServerPluginInfo serverPlugin : serverInfo.plugins) {
                            updateInfo.newPlugins.add(serverPlugin);
                        }
                    }
                }
            }
            // The FolderPlugin is built exactly as loadPlugin builds it, so the missing files are
            // worked out for the same set of folders.
            if (mSystemPluginPath != null && mSystemPluginPath.length() > 0) {
                File systemAdditionalDir = new File(mPluginsDir, DIR_SYSTEM_PLUGIN_ADDITIONAL);
                FolderPlugin<T> systemFolderPlugin = new FolderPlugin<T>(mContext, 
                        mSystemPluginPath + File.pathSeparator + systemAdditionalDir.getAbsolutePath(), 
                        systemAdditionalDir.getAbsolutePath());
                IncompletePluginInfo<T> incompletePlugin = null;
                try {
                    incompletePlugin = createIncompletePluginInfo(systemAdditionalDir, systemFolderPlugin);
                }
                catch (FetchError e) {
                    e.printStackTrace();
                    Log.d(mTag, "error occured at fetch system plugin file");
                    mForceUpdateDownloadList = true;
                }
                if (incompletePlugin != null) {
                    updateInfo.updatePlugins.add(incompletePlugin);
                }
            }
            if (mAssetsPluginPath != null && mAssetsPluginPath.length() > 0) {
                File assetsPlugin = new File(mPluginsDir, DIR_ASSETS_PLUGIN);
                String appLibPath = mContext.getApplicationInfo().nativeLibraryDir;
                File appLibFile = new File(appLibPath);
                String combinePath = assetsPlugin.getAbsolutePath();
                if (appLibFile.exists() && appLibFile.isDirectory()) {
                    combinePath += File.pathSeparator + appLibFile.getAbsolutePath();
                }
                FolderPlugin<T> assetsFolderPlugin = new FolderPlugin<T>(mContext, 
                        combinePath, 
                        assetsPlugin.getAbsolutePath());
                IncompletePluginInfo<T> incompletePlugin = null;
                try {
                    incompletePlugin = createIncompletePluginInfo(assetsPlugin, assetsFolderPlugin);
                }
                catch (FetchError e) {
                    e.printStackTrace();
                    Log.d(mTag, "error occured at fetch assets plugin file");
                    mForceUpdateDownloadList = true;
                }
                if (incompletePlugin != null) {
                    updateInfo.updatePlugins.add(incompletePlugin);
                }
            }
            // Plugins already marked for deletion are not checked for missing files.
            if (localPlugins != null) {
                for (FolderPlugin<T> localPlugin : localPlugins) {
                    if (updateInfo.deletePlugins.contains(localPlugin)) {
                        continue;
                    }
                    File pluginDir = localPlugin.getDirs()[0];
                    IncompletePluginInfo<T> incompletePlugin = null;
                    try {
                        incompletePlugin = createIncompletePluginInfo(pluginDir, localPlugin);
                    }
                    catch (FetchError e) {
                        e.printStackTrace();
                        Log.d(mTag, "error occured at fetch download plugin file, " + pluginDir.getName());
                        mForceUpdateDownloadList = true;
                    }
                    if (incompletePlugin != null) {
                        updateInfo.updatePlugins.add(incompletePlugin);
                    }
                }
            }
            // Stored even when some missing-file lookups threw. The force flag stays true in that
            // case, so the next startDownload refreshes again.
            mUpdateInfo = updateInfo;
            
            Log.d(mTag, "update info reflashed, \n" + mUpdateInfo.toString());
        }
    }
    
    /**
     * Stops after the failure limit. The first call creates a handler that writes
     * download_files/<version>.zip and sets dir to the final download/<version>. Retries reuse
     * that handler. A handler that is already DOWNLOADING or FINISH is left alone. Each callback
     * reposts to the background thread, so its synchronized on* method runs serialized with the
     * rest of the download work.
     */
    private void startPluginDownload(final ServerPluginInfo npi) {

        Log.d(mTag, "startPluginDownload, npi: \n" + npi);
        if (npi.downloadFailTimes >= DOWNLOAD_FAIL_MAX_TIMES) {
            Log.d(mTag, "this plugin has failed to be downloaded " + npi.downloadFailTimes + " times, abort download");
            return;
        }

        if (npi.handler == null) {
            File downloadPluginDir = new File(mPluginsDir, DIR_DOWNLOAD_PLUGIN);
            File downloadTmpDir = new File(downloadPluginDir, DIR_DOWNLOAD_FILES);
            createDirIfNeed(downloadTmpDir);
            npi.dir = new File(downloadPluginDir, npi.version);
            npi.handler = mDownloadManager.getHandler(new File(downloadTmpDir, npi.version + ZIP_SURFFIX), npi.url);
            npi.handler.setEnablePartial(true);
            npi.handler.setSpeedLimit(mSpeedLimit);
        }
        switch (npi.handler.getState()) {
        case DOWNLOADING:
        case FINISH:
            break;
        default:
            // Callbacks may come after destory() has cleared mBgHandler, so they post to this one.
            final Handler bgHandler = mBgHandler;
            npi.handler.start(new DownloadListener() {
                @Override
                public void onSuccess(DownloadHandler handler) {
                    bgHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPluginDownloadSuccess(npi);
                        }
                    });
                }

                @Override
                public void onProgressUpdated(DownloadHandler handler, long total, long current) {
                    // Float division never throws. For example, 512 of 2048 bytes gives "25.0%",
                    // while a total of 0 gives a non-numeric text such as "NaN%".
                    final String percent = String.format("%.1f", 100f * current / total) + "%";
                    Log.d(mTag, handler.getFile().getAbsolutePath() + ": " + percent);
                    bgHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPluginDownloadProgressUpdated(npi, percent);
                        }
                    });
                }

                @Override
                public void onPreExecute(DownloadHandler handler) {
                }

                @Override
                public void onPause(DownloadHandler handler) {
                    Log.d(mTag, handler.getFile().getAbsolutePath() + " download paused");
                    bgHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPluginDownloadedPause(npi);
                        }
                    });
                }

                @Override
                public void onEnd(DownloadHandler handler) {
                }

                @Override
                public void onExecute(DownloadHandler handler) {
                    bgHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPluginDownloadedStart(npi);
                        }
                    });
                }

                @Override
                public void onError(DownloadHandler handler, Throwable error) {
                    error.printStackTrace();
                    Log.d(mTag, handler.getFile().getAbsolutePath() + " download error");
                    bgHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPluginDownloadedError(npi);
                        }
                    });
                }

                @Override
                public void onCancel(DownloadHandler handler) {
                    Log.d(mTag, handler.getFile().getAbsolutePath() + " download canceled");
                    bgHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPluginDownloadedCancel(npi);
                        }
                    });
                }
            });
            break;
        }
    }
    
    /**
     * Works like startPluginDownload, but the handler writes into the plugin's own download_files
     * folder under the file's name. The file is moved into place only after its MD5 is checked.
     */
    private void startFileDownload(final IncompletePluginInfo<T> upi, final ServerFileInfo nfi) {
        
        Log.d(mTag, "startFileDownload, icpi: \n" + upi + "\n, sfi: \n" + nfi);
        if (nfi.downloadFailTimes >= DOWNLOAD_FAIL_MAX_TIMES) {
            Log.d(mTag, "this file has failed to be download " + nfi.downloadFailTimes + " times, abort download");
            return;
        }
        
        if (nfi.handler == null) {
            createDirIfNeed(upi.downloadDir);
            nfi.handler = mDownloadManager.getHandler(new File(upi.downloadDir, nfi.name), nfi.url);
            nfi.handler.setEnablePartial(true);
            nfi.handler.setSpeedLimit(mSpeedLimit);
        }
        switch (nfi.handler.getState()) {
        case DOWNLOADING:
        case FINISH:
            break;
        default:
            // Callbacks may come after destory() has cleared mBgHandler, so they post to this one.
            final Handler bgHandler = mBgHandler;
            nfi.handler.start(new DownloadListener() {
                @Override
                public void onSuccess(DownloadHandler handler) {
                    bgHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onFileDownloadSuccess(upi, nfi);
                        }
                    });
                }
                
                @Override
                public void onProgressUpdated(DownloadHandler handler, long total, long current) {
                    // Same percent text as for whole plugins, for example 1 of 4 bytes gives
                    // "25.0%".
                    final String percent = String.format("%.1f", 100f * current / total) + "%";
                    Log.d(mTag, handler.getFile().getAbsolutePath() + ": " + percent);
                    bgHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onFileDownloadProgressUpdated(upi, nfi, percent);
                        }
                    });
                }
                
                @Override
                public void onPreExecute(DownloadHandler handler) {
                }
                
                @Override
                public void onPause(DownloadHandler handler) {
                    Log.d(mTag, handler.getFile().getAbsolutePath() + " download paused");
                    bgHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onFileDownloadPause(upi, nfi);
                        }
                    });
                }
                
                @Override
                public void onEnd(DownloadHandler handler) {
                }
                
                @Override
                public void onExecute(DownloadHandler handler) {
                    bgHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onFileDownloadStart(upi, nfi);
                        }
                    });
                }
                
                @Override
                public void onError(DownloadHandler handler, Throwable  error) {
                    error.printStackTrace();
                    Log.d(mTag, handler.getFile().getAbsolutePath() + " download error");
                    bgHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onFileDownloadError(upi, nfi);
                        }
                    });
                }
                
                @Override
                public void onCancel(DownloadHandler handler) {
                    Log.d(mTag, handler.getFile().getAbsolutePath() + " download canceled");
                    bgHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onFileDownloadCancel(upi, nfi);
                        }
                    });
                }
            });
            break;
        }
    }

    /**
     * Does nothing without a plan. If the plan's active version or param differs from the saved
     * record, the record is saved. The plan's stale plugins are deleted, except the one currently
     * loaded. If the record changed, a reload is asked for when the active version is "none" or
     * already downloaded. Then plugin downloads start, or leftovers are cleaned when there are
     * none, and then file downloads start.
     */
    private synchronized void startDownloadInternal() {
        if (!mIsInited || mUpdateInfo == null) {
            return;
        }
        Log.d(mTag, "startDownloadInternal");
        mIsDownloading = true;

        ServerConfigRecord oldServerConfig = loadServerConfigRecord();
        ServerConfigRecord newServerConfig = new ServerConfigRecord();
        if (mUpdateInfo.activeVersion != null) {
            newServerConfig.activeVersion = mUpdateInfo.activeVersion;
        }
        if (mUpdateInfo.requestParam != null) {
            newServerConfig.requestParam = mUpdateInfo.requestParam;
        }
        // For example, saved "1.2"/"p1" against plan "1.3"/"p1" is unmarked, so "1.3" is saved and
        // the reload check runs below.
        boolean checkMarked = newServerConfig.activeVersion.equals(oldServerConfig.activeVersion) 
                && newServerConfig.requestParam.equals(oldServerConfig.requestParam);
        if (!checkMarked) {
            saveServerConfigRecord(newServerConfig);
        }
        
        {
            Iterator<FolderPlugin<T>> deletePluginIter = mUpdateInfo.deletePlugins.iterator();
            while (deletePluginIter.hasNext()) {
                FolderPlugin<T> deletePlugin = deletePluginIter.next();
                // Compared by path string. The loaded plugin stays in deletePlugins, so a later
                // call deletes it once it is no longer loaded.
                if (mLoadedPlugin != null && mLoadedPlugin.getDirsPath().equals(deletePlugin.getDirsPath())) {
                    Log.d(mTag, deletePlugin.getDirsPath() + " is loaded now, delete it next time");
                }
                else {
                    Log.d(mTag, "delete plugin " + deletePlugin.getDirsPath());
                    for (File dir : deletePlugin.getDirs()) {
                        cleanDirOrFile(dir);
                    }
                    // Removed through the iterator so a plugin already deleted is not processed
                    // again on the next call.
                    deletePluginIter.remove();
                }
            }
        }
        if (!checkMarked) {
            boolean notifyReLoad = false;
            // With "none", loadPlugin skips downloaded plugins. A reload lets it fall back to the
            // assets or system source.
            if (ServerPluginConfigInfo.NONE.equals(mUpdateInfo.activeVersion)) {
                Log.d(mTag, "no download plugin active, try reload");
                notifyReLoad = true;
            }
            else {
                List<FolderPlugin<T>> installedList = getDownloadedPlugins();
                if (installedList != null) {
                    for (FolderPlugin<T> plugin : installedList) {
                        if (plugin.getVersion().equals(mUpdateInfo.activeVersion)) {
                            Log.d(mTag, "active plugin " + plugin.getDirsPath() + " has already been downloaded, try reload");
                            notifyReLoad = true;
                            break;
                        }
                    }
                }
            }
            if (notifyReLoad && mListener != null) {
                mListener.onNeedReloadPlugin(this);
            }
        }
        if (mUpdateInfo.newPlugins.size() > 0) {
            for (ServerPluginInfo pi : mUpdateInfo.newPlugins) {
                startPluginDownload(pi);
            }
        }
        else {
            // Nothing to fetch, so leftover zips and extraction folders in download/download_files
            // are removed. Per-plugin download_files folders are not touched.
            cleanUselessPluginFiles();
        }
        
        for (IncompletePluginInfo<T> pi : mUpdateInfo.updatePlugins) {
            for (ServerFileInfo fi : pi.newFiles) {
                startFileDownload(pi, fi);
            }
        }
    }
    
    /**
     * Pauses every handler but keeps the plan and the handlers. Because mIsDownloading goes false,
     * failures reported afterwards are counted but not retried. reflashUpdateInfo, destory and
     * cleanDownloadedData call it while already holding the lock, which the same thread can take
     * again.
     */
    private synchronized void stopDownloadInternal() {
        if (!mIsInited || mUpdateInfo == null) {
            return;
        }
        Log.d(mTag, "stopDownloadInternal");
        mIsDownloading = false;
        for (ServerPluginInfo pi : mUpdateInfo.newPlugins) {
            if (pi.handler != null) {
                pi.handler.pause();
            }
        }
        for (IncompletePluginInfo<T> pi : mUpdateInfo.updatePlugins) {
            for (ServerFileInfo fi : pi.newFiles) {
                if (fi.handler != null) {
                    fi.handler.pause();
                }
            }
        }
    }
    
    /**
     * New handlers read mSpeedLimit when they are created, so only those already created need
     * updating here.
     */
    private synchronized void setSpeedLimitInternal() {
        if (!mIsInited || mUpdateInfo == null) {
            return;
        }
        Log.d(mTag, "setSpeedLimitInternal");
        for (ServerPluginInfo pi : mUpdateInfo.newPlugins) {
            if (pi.handler != null) {
                pi.handler.setSpeedLimit(mSpeedLimit);
            }
        }
        for (IncompletePluginInfo<T> pi : mUpdateInfo.updatePlugins) {
            for (ServerFileInfo fi : pi.newFiles) {
                if (fi.handler != null) {
                    fi.handler.setSpeedLimit(mSpeedLimit);
                }
            }
        }
    }
    
    /**
     * Counts the failure and restarts at once while downloading. On the fifth failure the count
     * reaches 5 and startFileDownload refuses, so no retry happens until a refresh builds a new
     * plan.
     */
    private void handleFileDownloadFail(IncompletePluginInfo<T> pi, ServerFileInfo fi) {
        fi.downloadFailTimes++;
        if (mIsDownloading) {
            startFileDownload(pi, fi);
        }
    }
    
    /**
     * Callbacks belonging to a replaced plan are ignored, because it no longer contains this
     * entry. The file's MD5 must equal the expected one. On a mismatch the handler is cancelled,
     * the file deleted and a failure counted. A good file replaces pi.dir/<name> and leaves the
     * list. The last file deletes the download folder, drops the plugin from the plan, notifies,
     * and asks for a reload if that plugin is loaded.
     */
    private synchronized void onFileDownloadSuccess(IncompletePluginInfo<T> pi, ServerFileInfo fi) {
        if (!mIsInited || mUpdateInfo == null || !mUpdateInfo.updatePlugins.contains(pi)) {
            return;
        }
        Log.d(mTag, "onFileDownloaded, upi: \n" + pi + "\n, nfi: \n" + fi);
        File dlFile = fi.handler.getFile();
        String dlMd5 = null;
        try {
            dlMd5 = toLowerCase(MD5Utils.getFileMD5String(dlFile));
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        // A null MD5 from a read error counts as a mismatch.
        if (dlMd5 == null || !dlMd5.equals(toLowerCase(fi.md5))) {
            Log.d(mTag, "new file md5 wrong, abort");
            fi.handler.cancel();
            cleanDirOrFile(fi.handler.getFile());
            handleFileDownloadFail(pi, fi);
            if (mListener != null) {
                mListener.onEventMessage(this, 
                        "file_download | fail," + fi.downloadFailTimes + ",md5_error | " + fi.handler.getFile().getName() + "," + pi.dir.getName());
            }
            return;
        }
        // fi.name is relative to the plugin folder, so the file lands at pi.dir/fi.name, replacing
        // any older file there.
        File targetFile = new File(pi.dir, fi.name);
        cleanDirOrFile(targetFile);
        dlFile.renameTo(targetFile);
        pi.newFiles.remove(fi);
        Log.d(mTag, "file downloaded");
        if (mListener != null) {
            mListener.onEventMessage(this, 
                    "file_download | success | " + fi.handler.getFile().getName() + "," + pi.dir.getName());
        }
        if (pi.newFiles.size() <= 0) {
            Log.d(mTag, "plugin updated");
            cleanDirOrFile(pi.downloadDir);
            mUpdateInfo.updatePlugins.remove(pi);
            if (mListener != null) {
                mListener.onEventMessage(this, 
                        "file_download | allsuccess | " + pi.dir.getName());
                mListener.onPluginUpdated(this, pi.dir.getAbsolutePath());
            }
            if (mLoadedPlugin != null && mLoadedPlugin.getDirsPath().equals(pi.plugin.getDirsPath())) {
                Log.d(mTag, "this is current plugin, notify reload");
                if (mListener != null) {
                    mListener.onNeedReloadPlugin(this);
                }
            }
        }
    }
    
    /**
     * Reports progress only for entries still in the current plan, and only when there is a
     * listener.
     */
    private synchronized void onFileDownloadProgressUpdated(IncompletePluginInfo<T> pi, ServerFileInfo fi, String percent) {
        if (!mIsInited || mUpdateInfo == null || !mUpdateInfo.updatePlugins.contains(pi) || mListener == null) {
            return;
        }
        mListener.onEventMessage(this, 
                "file_download | progressupdate," + percent + " | " + fi.handler.getFile().getName() + "," + pi.dir.getName());
    }
    
    private synchronized void onFileDownloadPause(IncompletePluginInfo<T> pi, ServerFileInfo fi) {
        if (!mIsInited || mUpdateInfo == null || !mUpdateInfo.updatePlugins.contains(pi) || mListener == null) {
            return;
        }
        mListener.onEventMessage(this, 
                "file_download | pause | " + fi.handler.getFile().getName() + "," + pi.dir.getName());
    }
    
    private synchronized void onFileDownloadStart(IncompletePluginInfo<T> pi, ServerFileInfo fi) {
        if (!mIsInited || mUpdateInfo == null || !mUpdateInfo.updatePlugins.contains(pi) || mListener == null) {
            return;
        }
        mListener.onEventMessage(this, 
                "file_download | start | " + fi.handler.getFile().getName() + "," + pi.dir.getName());
    }
    
    /**
     * A network error counts toward the failure limit just like an MD5 mismatch does.
     */
    private synchronized void onFileDownloadError(IncompletePluginInfo<T> pi, ServerFileInfo fi) {
        if (!mIsInited || mUpdateInfo == null || !mUpdateInfo.updatePlugins.contains(pi)) {
            return;
        }
        handleFileDownloadFail(pi, fi);
        if (mListener != null) {
            mListener.onEventMessage(this, 
                    "file_download | fail," + fi.downloadFailTimes + ",net_error | " + fi.handler.getFile().getName() + "," + pi.dir.getName());
        }
    }
    
    private synchronized void onFileDownloadCancel(IncompletePluginInfo<T> pi, ServerFileInfo fi) {
        if (!mIsInited || mUpdateInfo == null || !mUpdateInfo.updatePlugins.contains(pi) || mListener == null) {
            return;
        }
        mListener.onEventMessage(this, 
                "file_download | cancel | " + fi.handler.getFile().getName() + "," + pi.dir.getName());
    }
    
    /**
     * download/download_files holds only zips and extraction folders of whole-plugin downloads.
     */
    private synchronized void cleanUselessPluginFiles() {
        File downloadPluginDir = new File(mPluginsDir, DIR_DOWNLOAD_PLUGIN);
        File downloadTmpDir = new File(downloadPluginDir, DIR_DOWNLOAD_FILES);
        cleanDirOrFile(downloadTmpDir);
    }
    
    /**
     * Same retry rule as for files: counted, restarted while downloading, and refused by
     * startPluginDownload from the fifth failure on.
     */
    private void handlePluginDownloadFail(ServerPluginInfo pi) {
        pi.downloadFailTimes++;
        if (mIsDownloading) {
            startPluginDownload(pi);
        }
    }
    
    /**
     * Ignores callbacks for replaced plans. An empty md5 skips the zip check. The zip is extracted
     * to download_files/<version> and then deleted whatever the result. A plugin that passes the
     * API, name and content checks replaces download/<version>. API or name failures drop the
     * entry with no retry. Unzip or content failures are counted and retried.
     */
    private synchronized void onPluginDownloadSuccess(ServerPluginInfo pi) {
        if (!mIsInited || mUpdateInfo == null || !mUpdateInfo.newPlugins.contains(pi)) {
            return;
        }
        Log.d(mTag, "onPluginDownloaded, npi: \n" + pi);
        if (!TextUtils.isEmpty(pi.md5)) {
            String zipMd5 = null;
            try {
                zipMd5 = toLowerCase(MD5Utils.getFileMD5String(pi.handler.getFile()));
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            if (zipMd5 == null || !zipMd5.equals(toLowerCase(pi.md5))) {
                Log.d(mTag, "new plugin md5 wrong, abort");

                pi.handler.cancel();
                cleanDirOrFile(pi.handler.getFile());
                handlePluginDownloadFail(pi);
                if (mListener != null) {
                    mListener.onEventMessage(this, 
                            "plugin_download | fail," + pi.downloadFailTimes + ",md5_error | " + pi.handler.getFile().getName());
                }
                return;
            }
        }
        File downloadPluginDir = new File(mPluginsDir, DIR_DOWNLOAD_PLUGIN);
        File downloadTmpDir = new File(downloadPluginDir, DIR_DOWNLOAD_FILES);
        File installingPluginDir = new File(downloadTmpDir, pi.version);
        cleanDirOrFile(installingPluginDir);
        
        // The extraction folder was emptied just before, so files from an earlier attempt cannot
        // mix with this one.
        boolean unzipSuccess = ZipUtils.unzip(pi.handler.getFile(), installingPluginDir);
        pi.handler.cancel();
        cleanDirOrFile(pi.handler.getFile());
        if (unzipSuccess) {
            boolean checkApiVerSuccess = false;
            boolean checkPluginNameSuccess = false;
            boolean checkMd5Success = false;
            
            try {
                FolderPlugin<T> newPlugin = new FolderPlugin<T>(mContext, installingPluginDir.getAbsolutePath(), installingPluginDir.getAbsolutePath());
                newPlugin.loadInfo();
                if (!mMinApiVersion.isHigherThan(new DotVersion(newPlugin.getApiVersion()))) {
                    checkApiVerSuccess = true;
                    if (mPluginName == null || mPluginName.equals(newPlugin.getName())) {
                        checkPluginNameSuccess = true;
                        newPlugin.inspectFiles(true, false);
                        checkMd5Success = true;
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // The flags are set in check order, so the first failing check picks the branch. An
            // exception from loadInfo leaves all three false and lands in the API-version branch.
            if (checkApiVerSuccess) {
                if (checkPluginNameSuccess) {
                    if (checkMd5Success) {
                        // Any existing folder for this version is replaced by the checked
                        // extraction.
                        cleanDirOrFile(pi.dir);
                        installingPluginDir.renameTo(pi.dir);
                        Log.d(mTag, "plugin downloaded");
                        mUpdateInfo.newPlugins.remove(pi);
                        if (mUpdateInfo.newPlugins.size() <= 0) {
                            cleanUselessPluginFiles();
                        }
                        if (mListener != null) {
                            mListener.onEventMessage(this, 
                                    "plugin_download | success | " + pi.dir.getName());
                            mListener.onPluginDownloaded(this, pi.dir.getAbsolutePath());
                        }
                        // activeVersion is never null here because UpdateInfo defaults it and
                        // reflashUpdateInfo replaces null. An "unspecific" active version does not
                        // match and asks for no reload here.
                        if (mUpdateInfo.activeVersion.equals(pi.version)) {
                            Log.d(mTag, "this is active plugin, notify reload");
                            if (mListener != null) {
                                mListener.onNeedReloadPlugin(this);
                            }
                        }
                    }
                    else {
                        Log.d(mTag, "new plugin contents md5 failed, abort");
                        cleanDirOrFile(installingPluginDir);
                        handlePluginDownloadFail(pi);
                        if (mListener != null) {
                            mListener.onEventMessage(this, 
                                    "plugin_download | fail," + pi.downloadFailTimes + ",contents_md5_error | " + pi.dir.getName());
                        }
                    }
                }
                else {
                    Log.d(mTag, "new plugin name not math required, abort");
                    cleanDirOrFile(installingPluginDir);
                    mUpdateInfo.newPlugins.remove(pi);
                    if (mListener != null) {
                        mListener.onEventMessage(this, 
                                "plugin_download | fail," + pi.downloadFailTimes + ",plugin_name_error | " + pi.dir.getName());
                    }
                }
            }
            else {
                Log.d(mTag, "new plugin api ver too low, abort");
                cleanDirOrFile(installingPluginDir);
                mUpdateInfo.newPlugins.remove(pi);
                if (mListener != null) {
                    mListener.onEventMessage(this, 
                            "plugin_download | fail," + pi.downloadFailTimes + ",api_ver_error | " + pi.dir.getName());
                }
            }
        }
        else {
            Log.d(mTag, "unzip plugin failed, abort");
            cleanDirOrFile(installingPluginDir);
            handlePluginDownloadFail(pi);
            if (mListener != null) {
                mListener.onEventMessage(this, 
                        "plugin_download | fail," + pi.downloadFailTimes + ",unzip_error | " + pi.dir.getName());
            }
        }
    }

    /**
     * Only sent while the plugin is still in the current plan and a listener exists.
     */
    private synchronized void onPluginDownloadProgressUpdated(ServerPluginInfo pi, String percent) {
        if (!mIsInited || mUpdateInfo == null || !mUpdateInfo.newPlugins.contains(pi) || mListener == null) {
            return;
        }
        mListener.onEventMessage(this, 
                "plugin_download | progressupdate," + percent + " | " + pi.dir.getName());
    }

    private synchronized void onPluginDownloadedStart(ServerPluginInfo pi) {
        if (!mIsInited || mUpdateInfo == null || !mUpdateInfo.newPlugins.contains(pi) || mListener == null) {
            return;
        }
        mListener.onEventMessage(this, 
                "plugin_download | start | " + pi.dir.getName());
    }
    
    private synchronized void onPluginDownloadedPause(ServerPluginInfo pi) {
        if (!mIsInited || mUpdateInfo == null || !mUpdateInfo.newPlugins.contains(pi) || mListener == null) {
            return;
        }
        mListener.onEventMessage(this, 
                "plugin_download | pause | " + pi.dir.getName());
    }
    
    /**
     * Counted like any other failure and retried while downloading.
     */
    private synchronized void onPluginDownloadedError(ServerPluginInfo pi) {
        if (!mIsInited || mUpdateInfo == null || !mUpdateInfo.newPlugins.contains(pi)) {
            return;
        }
        handlePluginDownloadFail(pi);
        if (mListener != null) {
            mListener.onEventMessage(this, 
                    "plugin_download | fail," + pi.downloadFailTimes + ",net_error | " + pi.dir.getName());
        }
    }
    
    private synchronized void onPluginDownloadedCancel(ServerPluginInfo pi) {
        if (!mIsInited || mUpdateInfo == null || !mUpdateInfo.newPlugins.contains(pi) || mListener == null) {
            return;
        }
        mListener.onEventMessage(this, 
                "plugin_download | cancel | " + pi.dir.getName());
    }
    
    /**
     * Every call arrives with the manager's lock held. Calls back into the manager from the same
     * thread re-enter, while other threads wait. onEventMessage texts take the form "category |
     * status | detail", for example "plugin_download | fail,2,net_error | 1.3".
     */
    public interface UpdateListener {
    
        void onPluginDownloaded(FolderPluginManager<?> pluginManager, String path);
        
        void onPluginUpdated(FolderPluginManager<?> pluginManager, String path);
        
        void onNeedReloadPlugin(FolderPluginManager<?> pluginManager);
        
        void onEventMessage(FolderPluginManager<?> pluginManager, String msg);
        
    }

    /**
     * Called on the background thread except getRequestParam, which loadPlugin also calls.
     * fetchServerFileUrl receives a lowercase MD5 and returns null for a file it cannot supply.
     * The request param is compared with the saved record to decide whether downloaded plugins may
     * be loaded.
     */
    public interface PluginInfoFetcher {
        
        ServerPluginConfigInfo fetchServerPluginConfigInfo(FolderPluginManager<?> pluginManager) throws FetchError;
        
        String fetchServerFileUrl(FolderPluginManager<?> pluginManager, String md5) throws FetchError;
        
        String getRequestParam();
        
    }
    
    /**
     * Marks a failed fetch, as distinct from an empty answer. It sets the force flag so the next
     * startDownload refreshes again.
     */
    public static class FetchError extends Exception {

        private static final long serialVersionUID = 1L;

        public FetchError() {
            super();
        }
        public FetchError(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        public FetchError(String detailMessage) {
            super(detailMessage);
        }

        public FetchError(Throwable throwable) {
            super(throwable);
        }
        
    }
    
    /**
     * The contents of server.config. The defaults equal what loadServerConfigRecord returns when
     * no file exists.
     */
    public static class ServerConfigRecord {
        public String activeVersion = ServerPluginConfigInfo.NONE;
        public String requestParam = "";
    }
    
    /**
     * NONE means no downloaded plugin may be loaded. UNSPECIFIC accepts any downloaded plugin
     * whose info loads.
     */
    public static class ServerPluginConfigInfo {
        public static final String NONE = "none";
        public static final String UNSPECIFIC = "unspecific";
        public String activeVersion;
        public List<ServerPluginInfo> plugins;
    }
    
    /**
     * The first four fields come from the server. dir, downloadFailTimes and handler are runtime
     * state filled in by startPluginDownload and the callbacks. An empty md5 skips the zip check.
     */
    public static class ServerPluginInfo {
        public String md5;
        public String version;
        public String apiVersion;
        public String url;
        public File dir;
        public int downloadFailTimes;
        public DownloadHandler handler;
        @Override
        public String toString() {
            return "[NPI: url=" + url + ", md5=" + md5 + ", version=" + version + ", apiVersion=" + apiVersion + "]";
        }
    }
    
    /**
     * name is the path, relative to the plugin folder, where the finished file is placed. md5 is
     * checked after download before the move.
     */
    public static class ServerFileInfo {
        public String name;
        public String md5;
        public String url;
        public int downloadFailTimes;
        public DownloadHandler handler;
        @Override
        public String toString() {
            return "[NFI: name=" + name + ", url=" + url + ", md5=" + md5 + "]";
        }
    }
    
    /**
     * The current plan. Finished items and plugins given up on for API or name reasons are removed
     * from the lists, while a loaded plugin stays in deletePlugins until it can be deleted.
     */
    public static class UpdateInfo<T2> {
        public String activeVersion = ServerPluginConfigInfo.NONE;
        public String requestParam = "";
        public List<ServerPluginInfo> newPlugins = new ArrayList<ServerPluginInfo>();
        public List<FolderPlugin<T2>> deletePlugins = new ArrayList<FolderPlugin<T2>>();
        public List<IncompletePluginInfo<T2>> updatePlugins = new ArrayList<IncompletePluginInfo<T2>>();
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("[UpdateInfo");
            sb.append("\nActviePluginVersion: " + "" + activeVersion);
            sb.append("\nNewPlugins: ");
            for (ServerPluginInfo pi : newPlugins) {
                sb.append("\n").append(pi.toString());
            }
            sb.append("\nUpdatePlugins: ");
            for (IncompletePluginInfo<T2> pi : updatePlugins) {
                sb.append("\n").append(pi.toString());
            }
            sb.append("\nDeletePlugins: ");
            for (FolderPlugin<T2> pi : deletePlugins) {
                sb.append("\n").append(pi.toString());
            }
            sb.append("\n]");
            return sb.toString();
        }
    }
    
    /**
     * dir receives the finished files and downloadDir is dir/download_files for partial ones.
     * plugin is compared with the loaded plugin to decide whether a reload is needed.
     */
    public static class IncompletePluginInfo<T2> {
        public FolderPlugin<T2> plugin;
        public List<ServerFileInfo> newFiles = new ArrayList<ServerFileInfo>();
        public File downloadDir;
        public File dir;
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("[UPI: dir=" + dir.getAbsolutePath());
            for (ServerFileInfo fi : newFiles) {
                sb.append("\n    ").append(fi.toString());
            }
            sb.append("\n]");
            return sb.toString();
        }
    }
    
}
