/*
 * Runs the plug-in manager end to end under Robolectric, printing each step. It writes a version-1
 * plug-in folder (info.json plus a jar) to a temporary directory, loads it from there and runs its
 * entry. It then serves a version-2 zip from a LocalServer, hands the manager a fetcher that lists
 * only that version, and starts a download. The update listener counts a latch down on
 * onNeedReloadPlugin, and the test waits on that latch before loading again.
 */
package com.telledex.tvguotools.plugin;

import android.content.Context;

import com.telledex.tvguotools.download.LocalServer;
import com.telledex.tvguotools.download.SimpleDownloadManager;
import com.telledex.tvguotools.plugin.FolderPluginManager.PluginInfoFetcher;
import com.telledex.tvguotools.plugin.FolderPluginManager.ServerPluginConfigInfo;
import com.telledex.tvguotools.plugin.FolderPluginManager.ServerPluginInfo;
import com.telledex.tvguotools.plugin.FolderPluginManager.UpdateListener;
import com.telledex.tvguotools.util.MD5Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A caller of the plug-in and download libraries: loads a system plug-in, downloads a newer one from
 * 127.0.0.1 and loads that. Each step is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {
    /** The plug-in's entry class; the app's class loader has it. */
    public static class Entry implements Runnable {
        @Override
        public void run() {
            step("the entry runs");
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The same bytes are the system jar and the jar inside the served zip, and info() lists their
     * MD5, so each version's manifest declares a hash that matches the file it ships.
     */
    private final byte[] jar = "plugin classes".getBytes(StandardCharsets.UTF_8);

    @Test
    public void loadAndUpdate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File system = tmp.newFolder("system_plugin");
        // info("1") is the manifest for version 1; the jar it lists is written next to it.
        Files.write(new File(system, "info.json").toPath(), info("1"));
        Files.write(new File(system, "plugin.jar").toPath(), jar);
        step("laid out system plug-in 1 in " + system);

        SimpleDownloadManager.getInstance().initialize();
        // The system folder path given here is where the version-1 files were just written.
        FolderPluginManager<Runnable> manager =
                new FolderPluginManager<>("PluginExample", "demo", "1.0", "plugins", system.getPath(), null);
        manager.initialize(context, SimpleDownloadManager.getInstance(), null);
        // One count, released by onNeedReloadPlugin; it is the only callback the test waits for.
        CountDownLatch reload = new CountDownLatch(1);
        manager.setUpdateListener(new UpdateListener() {
            @Override public void onPluginDownloaded(FolderPluginManager<?> pm, String path) { step("downloaded " + path); }
            @Override public void onPluginUpdated(FolderPluginManager<?> pm, String path) { step("updated " + path); }
            @Override public void onNeedReloadPlugin(FolderPluginManager<?> pm) { step("reload needed"); reload.countDown(); }
            @Override public void onEventMessage(FolderPluginManager<?> pm, String msg) { step("event: " + msg); }
        });
        step("manager initialized");

        FolderPlugin<Runnable> plugin = manager.loadPlugin(false, false);
        step("loaded version " + plugin.getVersion());
        // getEntry() is typed as Runnable, so this call prints the Entry step when the loaded
        // entry is an Entry.
        plugin.getEntry().run();

        // The server stays open, in try-with-resources, until the second plug-in has been loaded
        // and run.
        try (LocalServer server = new LocalServer()) {
            ServerPluginInfo newer = new ServerPluginInfo();
            newer.version = "2";
            newer.apiVersion = "1.2";
            // The hash covers the whole zip, the same bytes serve() stored under "/2.zip".
            newer.md5 = MD5Utils.getInputStreamMD5String(new ByteArrayInputStream(serve(server, newer.version)));
            // Matches the key serve() used: "/" + "2" + ".zip".
            newer.url = server.url("/2.zip");
            ServerPluginConfigInfo config = new ServerPluginConfigInfo();
            // The active version is the one plug-in the config lists.
            config.activeVersion = newer.version;
            config.plugins = new ArrayList<>();
            config.plugins.add(newer);
            manager.setPluginInfoFetcher(new PluginInfoFetcher() {
                @Override public ServerPluginConfigInfo fetchServerPluginConfigInfo(FolderPluginManager<?> pm) { return config; }
                @Override public String fetchServerFileUrl(FolderPluginManager<?> pm, String md5) { return server.url("/files/" + md5); }
                @Override public String getRequestParam() { return "tv"; }
            });
            step("serving plug-in 2 at " + newer.url);

            manager.startDownload(true);
            // Waits up to ten seconds for the reload signal; the await result is not checked, so
            // the reload below runs either way.
            reload.await(10, TimeUnit.SECONDS);
            plugin = manager.loadPlugin(true, false);
            step("loaded version " + plugin.getVersion() + " from " + plugin.getDirsPath());
            plugin.getEntry().run();
        }
        // destory is the manager's own method name.
        manager.destory();
        step("manager destroyed");
    }

    /**
     * info("1") gives
     * {"apiVersion":"1.2","name":"demo","version":"1","entryClass":"com.telledex.tvguotools.plugin.PluginExample$Entry","files":[...]},
     * with one essential plugin.jar and the jar's MD5; getName() gives the nested class in its
     * binary form with "$".
     */
    private byte[] info(String version) throws Exception {
        return ("{\"apiVersion\":\"1.2\",\"name\":\"demo\",\"version\":\"" + version + "\",\"entryClass\":\""
                + Entry.class.getName() + "\",\"files\":[{\"name\":\"plugin.jar\",\"essential\":true,\"md5\":\""
                + MD5Utils.getInputStreamMD5String(new ByteArrayInputStream(jar)) + "\"}]}")
                .getBytes(StandardCharsets.UTF_8);
    }

    /** Puts the plug-in's zip on the server and returns its bytes. */
    private byte[] serve(LocalServer server, String version) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The ZipOutputStream is closed at the end of the try block before the bytes are read,
        // which writes the archive's central directory; bytes taken inside the block would not
        // form a complete zip.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("info.json"));
            zip.write(info(version));
            zip.putNextEntry(new ZipEntry("plugin.jar"));
            zip.write(jar);
        }
        // For version "2" the key is "/2.zip".
        server.files.put("/" + version + ".zip", bytes.toByteArray());
        return bytes.toByteArray();
    }

    private static void step(String step) {
        System.out.println("PluginExample: " + step);
    }
}
