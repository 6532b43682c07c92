/*
 * Tests FolderPluginManager, which loads a plug-in folder (info.json plus the files it lists)
 * either from a system path or from versions it downloads as zips into the app's files dir. Each
 * manager is built through manager(), which gives it a fetcher that returns the shared config and
 * file URLs on the LocalServer. It also gets a listener that turns every callback and event
 * message into a string in events. serve adds a zip to the server and a matching entry to config,
 * so config is filled before startDownload reads it. Downloads run on other threads, so tests
 * await an event string, and tearDown destroys every manager so that none keeps downloading after
 * the server closes.
 */
package com.telledex.tvguotools.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.telledex.tvguotools.download.DownloadManager;
import com.telledex.tvguotools.download.DownloadManager.DownloadHandler;
import com.telledex.tvguotools.download.DownloadManager.DownloadListener;
import com.telledex.tvguotools.download.DownloadManager.DownloadState;
import com.telledex.tvguotools.download.LocalServer;
import com.telledex.tvguotools.download.SimpleDownloadManager;
import com.telledex.tvguotools.plugin.FolderPluginManager.ServerPluginConfigInfo;
import com.telledex.tvguotools.plugin.FolderPluginManager.ServerPluginInfo;
import com.telledex.tvguotools.util.MD5Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FolderPluginManagerTest {
    /** The entry class the plug-ins name; the app's class loader has it. */
    public static class Entry {
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Fixed payloads; the MD5s in info.json and the /files/ paths are computed from them.
     */
    private final byte[] jar = "plugin classes".getBytes(StandardCharsets.UTF_8);
    private final byte[] extra = "extra data".getBytes(StandardCharsets.UTF_8);
    private final ServerPluginConfigInfo config = new ServerPluginConfigInfo();
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Every manager made through manager() is kept here so that tearDown can destroy it.
     */
    private final List<FolderPluginManager<Object>> managers = new ArrayList<>();
    private LocalServer server;
    private File sysDir;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        sysDir = tmp.newFolder("system_plugin");
        config.plugins = new ArrayList<>();
        // The download manager is a shared singleton, so it is initialized again for each test.
        SimpleDownloadManager.getInstance().initialize();
    }

    @After
    public void tearDown() {
        for (FolderPluginManager<Object> m : managers) {
            m.destory();
        }
        server.close();
    }

    private FolderPluginManager<Object> manager(String apiVersion, String name, String systemPath) {
        // The name and apiVersion are the values the load test varies; "plugins" is the folder
        // under the files dir where downloaded() and the fetched system files lie.
        FolderPluginManager<Object> m = new FolderPluginManager<>("test", name, apiVersion, "plugins", systemPath, null);
        m.initialize(context, SimpleDownloadManager.getInstance(), null);
        m.setUpdateListener(new FolderPluginManager.UpdateListener() {
            @Override public void onPluginDownloaded(FolderPluginManager<?> pm, String path) { events.add("downloaded " + path); }
            @Override public void onPluginUpdated(FolderPluginManager<?> pm, String path) { events.add("updated " + path); }
            @Override public void onNeedReloadPlugin(FolderPluginManager<?> pm) { events.add("reload"); }
            @Override public void onEventMessage(FolderPluginManager<?> pm, String msg) { events.add(msg); }
        });
        m.setPluginInfoFetcher(new FolderPluginManager.PluginInfoFetcher() {
            @Override public ServerPluginConfigInfo fetchServerPluginConfigInfo(FolderPluginManager<?> pm) { return config; }
            // A single missing file is fetched by its MD5 from /files/<md5>, and tests put files
            // on the server at that path as needed.
            @Override public String fetchServerFileUrl(FolderPluginManager<?> pm, String md5) { return server.url("/files/" + md5); }
            @Override public String getRequestParam() { return "tv"; }
        });
        managers.add(m);
        return m;
    }

    private static String md5(byte[] data) throws Exception {
        return MD5Utils.getInputStreamMD5String(new ByteArrayInputStream(data));
    }

    /**
     * Every plug-in declares apiVersion 1.2, the name demo and Entry as its entry class.
     * plugin.jar is essential with the MD5 given, and withExtra adds extra.dat with its correct
     * MD5.
     */
    private String info(String version, String jarMd5, boolean withExtra) throws Exception {
        return "{\"apiVersion\":\"1.2\",\"name\":\"demo\",\"version\":\"" + version + "\",\"entryClass\":\""
                + Entry.class.getName() + "\",\"files\":[{\"name\":\"plugin.jar\",\"essential\":true,\"md5\":\""
                + jarMd5 + "\"}" + (withExtra ? ",{\"name\":\"extra.dat\",\"md5\":\"" + md5(extra) + "\"}" : "") + "]}";
    }

    /**
     * Writes only info.json and plugin.jar; with withExtra, the info still lists extra.dat, which
     * is left for the manager to fetch.
     */
    private void writePlugin(File dir, String version, boolean withExtra) throws Exception {
        dir.mkdirs();
        Files.write(new File(dir, "info.json").toPath(), info(version, md5(jar), withExtra).getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "plugin.jar").toPath(), jar);
    }

    /** Serves a plug-in zip and lists it on the server; padding makes it big enough to be slow. */
    private ServerPluginInfo serve(String version, String jarMd5, int padding) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("info.json"));
            zip.write(info(version, jarMd5, false).getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("plugin.jar"));
            zip.write(jar);
            // Random(1) bytes barely compress, so 64 KiB of padding keeps the zip at about that
            // size, which takes about 16 s at 4 KiB/s.
            byte[] pad = new byte[padding];
            new Random(1).nextBytes(pad);
            zip.putNextEntry(new ZipEntry("pad.bin"));
            zip.write(pad);
        }
        // The zip is served at /<version>.zip, the url put into the listing below.
        server.files.put("/" + version + ".zip", bytes.toByteArray());
        ServerPluginInfo p = new ServerPluginInfo();
        p.version = version;
        p.apiVersion = "1.2";
        // The listed MD5 is that of the whole zip, while info.json inside carries the jar's MD5,
        // so a test can break either check separately.
        p.md5 = md5(bytes.toByteArray());
        p.url = server.url("/" + version + ".zip");
        config.plugins.add(p);
        return p;
    }

    private void await(String event) throws InterruptedException {
        // Waits up to 200 rounds of 50 ms, about ten seconds, then fails with the events seen so
        // far.
        for (int i = 0; i < 200 && !events.contains(event); i++) {
            Thread.sleep(50);
        }
        assertTrue(event + " in " + events, events.contains(event));
    }

    private File downloaded(String version) {
        // A downloaded version is installed as <files dir>/plugins/download/<version>.
        return new File(context.getFilesDir(), "plugins/download/" + version);
    }

    @Test
    public void loadsTheSystemPlugin() throws Exception {
        writePlugin(sysDir, "1", false);
        // The only event expected is the load success for version 1, and the entry is an instance
        // of Entry.
        FolderPlugin<Object> plugin = manager("1.0", "demo", sysDir.getPath()).loadPlugin(false, false);

        assertEquals("1", plugin.getVersion());
        assertTrue(plugin.getEntry() instanceof Entry);
        assertEquals(List.of("plugin_load | success | 1"), events);
    }

    @Test
    public void loadFailsOnAHigherMinimumApiVersionOrAnotherName() throws Exception {
        writePlugin(sysDir, "1", false);
        // Requiring 1.3 is more than the plug-in's 1.2, and "other" does not match the plug-in's
        // name demo; each load throws and leaves no loaded plug-in.
        for (FolderPluginManager<Object> m : List.of(manager("1.3", "demo", sysDir.getPath()),
                manager("1.0", "other", sysDir.getPath()))) {
            try {
                m.loadPlugin(false, false);
                fail();
            } catch (Exception expected) {
                assertEquals(null, m.geLoadedPlugin());
            }
        }
        assertEquals(List.of("plugin_load | fail | none", "plugin_load | fail | none"), events);
    }

    @Test
    public void downloadsInstallsAndReloadsTheActivePlugin() throws Exception {
        FolderPluginManager<Object> m = manager("1.0", "demo", null);
        serve("2", md5(jar), 0);
        // activeVersion names the listed version to be made current; it is the version loadPlugin
        // returns after the reload event.
        config.activeVersion = "2";
        m.startDownload(true);
        await("reload");

        assertTrue(events.contains("plugin_download | success | 2"));
        assertTrue(events.contains("downloaded " + downloaded("2").getAbsolutePath()));
        FolderPlugin<Object> plugin = m.loadPlugin(true, false);
        assertEquals("2", plugin.getVersion());
        assertTrue(plugin.getEntry() instanceof Entry);
    }

    @Test
    public void aZipOrContentsWithAWrongMd5IsNotInstalled() throws Exception {
        FolderPluginManager<Object> m = manager("1.0", "demo", null);
        // Version 2's listed zip MD5 is replaced by the extra payload's, so its zip check fails.
        // Version 3's zip is intact, but its info.json claims extra's MD5 for plugin.jar, so the
        // contents check fails.
        serve("2", md5(jar), 0).md5 = md5(extra);
        serve("3", md5(extra), 0);
        m.startDownload(true);
        await("plugin_download | fail,5,md5_error | 2.zip");
        await("plugin_download | fail,5,contents_md5_error | 3");

        // Neither failed version leaves an installed folder.
        assertFalse(downloaded("2").exists());
        assertFalse(downloaded("3").exists());
    }

    @Test
    public void fetchesTheMissingFilesOfTheLoadedPlugin() throws Exception {
        writePlugin(sysDir, "1", true);
        // extra.dat is served under its MD5, the path fetchServerFileUrl returns.
        server.files.put("/files/" + md5(extra), extra);
        FolderPluginManager<Object> m = manager("1.0", "demo", sysDir.getPath());
        m.loadPlugin(false, false);
        m.startDownload(true);
        // Files fetched for the system plug-in go to <files dir>/plugins/system, not into the
        // system folder itself.
        File additional = new File(context.getFilesDir(), "plugins/system");
        await("updated " + additional.getAbsolutePath());

        assertTrue(events.contains("file_download | allsuccess | system"));
        // The reload comes last, after every missing file has been fetched.
        assertEquals("reload", events.get(events.size() - 1));
        assertEquals(md5(extra), MD5Utils.getFileMD5String(new File(additional, "extra.dat")));
    }

    @Test
    public void deletesPluginsTheServerNoLongerLists() throws Exception {
        // An installed version that config does not list, since config.plugins stays empty in this
        // test.
        writePlugin(downloaded("3"), "3", false);
        manager("1.0", "demo", null).startDownload(true);
        await("reload");

        assertFalse(downloaded("3").exists());
    }

    @Test
    public void stopDownloadPausesAndALiftedSpeedLimitFinishesTheDownload() throws Exception {
        FolderPluginManager<Object> m = manager("1.0", "demo", null);
        serve("2", md5(jar), 64 * 1024);
        config.activeVersion = "2";
        m.setSpeedLimit(4 * 1024);
        m.startDownload(true);
        await("plugin_download | start | 2");
        // stopDownload is reported as a pause of the same version.
        m.stopDownload();
        await("plugin_download | pause | 2");

        // 64 KiB more at 4 KiB/s would outlast await's ten seconds
        m.setSpeedLimit(0);
        m.startDownload(false);
        await("reload");
        assertTrue(downloaded("2").isDirectory());
    }

    @Test
    public void cleanDownloadedDataRemovesDownloadedPlugins() throws Exception {
        writePlugin(downloaded("3"), "3", false);
        // Each version folder is removed, while plugins/download itself stays.
        manager("1.0", "demo", null).cleanDownloadedData();

        assertFalse(downloaded("3").exists());
        assertTrue(downloaded("3").getParentFile().isDirectory());
    }

    @Test
    public void destoryStopsTheDownloadAndTheManager() throws Exception {
        FolderPluginManager<Object> m = manager("1.0", "demo", null);
        serve("2", md5(jar), 64 * 1024);
        m.setSpeedLimit(4 * 1024);
        m.startDownload(true);
        await("plugin_download | start | 2");
        // The .tmp size is sampled right after destory. At 4 KiB/s, 1.5 s would add about 6 KiB,
        // so an unchanged size shows the download stopped.
        m.destory();
        File part = new File(context.getFilesDir(), "plugins/download/download_files/2.zip.tmp");
        long size = part.length();
        Thread.sleep(1500);

        assertEquals(size, part.length());
        try {
            m.loadPlugin(false, false);
            fail();
        } catch (Exception expected) {
            // After destory the manager needs initialize again, and loadPlugin throws with this
            // message.
            assertEquals("initialize first", expected.getMessage());
        }
    }

    @Test
    public void aPauseReportedAfterDestoryIsDropped() throws Exception {
        // a download manager whose handlers report a pause later, not from within pause()
        DownloadListener[] listener = new DownloadListener[1];
        Map<String, Object> answers = Map.of("getState", DownloadState.IDLE, "getFile", sysDir);
        // One proxy serves as both DownloadManager and DownloadHandler. getHandler returns the
        // proxy itself, and start keeps the listener and logs "started". getState answers IDLE and
        // getFile the system folder, while every other method answers false.
        Object later = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DownloadManager.class, DownloadHandler.class}, (proxy, method, args) -> {
                    if (method.getName().equals("start")) {
                        listener[0] = (DownloadListener) args[0];
                        events.add("started");
                    }
                    return method.getName().equals("getHandler") ? proxy : answers.getOrDefault(method.getName(), false);
                });
        FolderPluginManager<Object> m = manager("1.0", "demo", null);
        // Destroyed once, then initialized again with the proxy, so the download goes through the
        // proxy.
        m.destory();
        m.initialize(context, (DownloadManager) later, null);
        serve("2", md5(jar), 0);
        m.startDownload(true);
        await("started");
        m.destory();
        // The pause arrives after the second destory; there is no assertion, so the test passes as
        // long as this call does not throw.
        listener[0].onPause((DownloadHandler) later);
    }
}
