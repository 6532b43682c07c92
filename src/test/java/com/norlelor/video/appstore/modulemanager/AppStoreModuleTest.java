/*
 * Drives the AppStore module through ModuleBeans on the module bus, with a LocalBackend answering
 * the app backend's detail lookups and file downloads on this machine. Before each test, setUp
 * points Constants.APPBACKEND_ENDPOINT at the backend and registers the module through
 * HostExample.registerAppStore. That means action 108 has already set up the app manager and the
 * host values that later intents and requests carry. Each test sends action numbers through send
 * or get, then checks the intent, answer, file or backend request they cause. UI work posted by
 * background loads runs only when await idles the main looper.
 */
package com.norlelor.video.appstore.modulemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlelor.video.appstore.LocalBackend;
import com.norlelor.video.appstore.detail.client.Constants;
import com.norlelor.video.appstore.detail.ui.AppStoreDetailActivity;
import com.norlelor.video.appstore.sdk.AppStoreManager;
import com.norlelor.video.module.HostExample;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.icommunication.ModuleManager;
import com.telledex.appmanager.model.IAppInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The jobs of the "AppStore" module, sent through ModuleBeans as the host sends them. */
@RunWith(RobolectricTestRunner.class)
public class AppStoreModuleTest {
    /**
     * A detail answer with code "0". The %s takes the backend's base URL, so the APK link inside
     * points back at the same LocalBackend, and app_size 3145728 is what the screen must show as
     * 3.0MB.
     */
    private static final String DETAIL = "{\"code\":\"0\",\"data\":{\"app_name\":\"Chess\",\"app_category\":\"Games\","
            + "\"app_ver\":\"2.1\",\"app_size\":\"3145728\",\"app_score\":\"4.5\",\"app_download_url\":\"%s/files/chess.apk\"}}";
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new LocalBackend();
        // The template is filled with backend.url() here so that the advertised download lies on
        // the backend that also logs the requests.
        backend.answer("/apis/app/info.action", String.format(DETAIL, backend.url())).answer("/files/chess.apk", "APK");
        // Set before any action runs, so every lookup the module makes reaches this backend, whose
        // requests list the tests read by index.
        Constants.APPBACKEND_ENDPOINT = backend.url();
        HostExample.registerAppStore(app);
    }

    @After
    public void tearDown() {
        // Each test gets its own backend, so requests.get(0) is always a request from the current
        // test.
        backend.stop();
    }

    /**
     * Puts the arguments under the keys arg0, arg1, and so on, in the order given. For example,
     * send(102, app, "com.example.chess", "42") stores app at arg0, the package at arg1 and "42"
     * at arg2, the same layout HostExample uses.
     */
    private static ModuleBean bean(int action, Object... args) {
        ModuleBean bean = ModuleBean.obtain(41943040, action);
        for (int i = 0; i < args.length; i++) {
            bean.putArg("arg" + i, args[i]);
        }
        return bean;
    }

    /**
     * The module's answer is returned under whatever type the call site expects, so a wrong
     * expectation fails with a ClassCastException where the caller assigns it.
     */
    private static <V> V get(int action, Object... args) {
        return ModuleManager.getInstance().getModule("AppStore").getDataFromModule(bean(action, args));
    }

    private static void send(int action, Object... args) {
        // No callback is passed, so the effects are observed through started intents, backend
        // requests or listeners handed in as arguments.
        ModuleManager.getInstance().getModule("AppStore").sendDataToModule(bean(action, args), null);
    }

    /**
     * Polls up to 1000 rounds, 10 ms apart (about ten seconds plus looper work). Each round idles
     * the main looper so that results posted to the UI thread get applied, and the final
     * assertTrue fails the test if the condition never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void answersExtraKeysAndListenerClass() {
        // Actions 113 to 116 answer the extra keys of the detail intent, the same names the next
        // test reads back from the started intent.
        assertEquals("apppackagename", get(113));
        assertEquals("appid", get(114));
        assertEquals("uuid", get(115));
        assertEquals("deviceid", get(116));
        // 103 answers a Class rather than an instance: the listener type a host implements to
        // receive the URL from 109.
        assertEquals(AppStoreManager.OnGetUrlListener.class, get(103));
    }

    @Test
    public void appOnlineClickOpensDetailThatShowsAndDownloads() throws Exception {
        // arg0 is the context used to start the activity, arg1 the package name and arg2 the app
        // id; both strings reappear as extras and in the detail request's query.
        send(102, app, "com.example.chess", "42");
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The intent is addressed by an action equal to the activity's canonical name; the
        // resolveActivity check below proves that the manifest maps this action to the detail
        // activity.
        assertEquals(AppStoreDetailActivity.class.getCanonicalName(), intent.getAction());
        assertEquals("com.example.chess", intent.getStringExtra("apppackagename"));
        assertEquals("42", intent.getStringExtra("appid"));
        // The uuid and device id extras are the host values set in HostExample.registerAppStore,
        // not arguments of 102.
        assertEquals("host-vrs-uuid", intent.getStringExtra("uuid"));
        assertEquals("host-user-id", intent.getStringExtra("deviceid"));
        assertEquals(AppStoreDetailActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        AppStoreDetailActivity activity = Robolectric.buildActivity(AppStoreDetailActivity.class, intent).setup().get();
        // The view root is the first child of the content frame. Children 0 to 4 are the detail
        // TextViews, and child 5 is the download control, which becomes enabled once the detail
        // answer has been shown.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        await(() -> root.getChildAt(5).isEnabled());
        // The request carries the app id and package from the intent, an empty app_ver and the
        // host's VRS uuid.
        assertEquals("/apis/app/info.action?app_id=42&app_package_name=com.example.chess&app_ver="
                + "&fields=basic,game,res,rate&agent_type=9&uuid=host-vrs-uuid", backend.requests.get(0));
        // 3145728 bytes divided by 1048576 gives 3.0, shown with one decimal as 3.0MB.
        String[] shown = {"名称：Chess", "类别：Games", "版本：2.1", "大小：3.0MB", "评分：4.5"};
        for (int i = 0; i < shown.length; i++) {
            assertEquals(shown[i], ((TextView) root.getChildAt(i)).getText().toString());
        }
        // The click downloads from the URL in the detail answer, and the control's text changes to
        // the expected completion text once the file is written.
        root.getChildAt(5).performClick();
        await(() -> "下载完成".contentEquals(((TextView) root.getChildAt(5)).getText()));
        // The saved file has the name of the URL's last segment and lies in the activity's files
        // dir.
        assertEquals("APK", new String(Files.readAllBytes(new File(activity.getFilesDir(), "chess.apk").toPath())));
    }

    @Test
    public void appManagerAnswersInstalledAndArchiveInfo() throws Exception {
        // 107 and 104 answer the same app manager object, which later actions take back as arg0.
        Object manager = get(107);
        assertSame(manager, get(104));
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.chess";
        installed.versionName = "3.2";
        // Installing through the shadow package manager is what lets 105 find the package.
        shadowOf(app.getPackageManager()).installPackage(installed);
        assertEquals("3.2", ((IAppInfo) get(105, manager, "com.example.chess")).getVersionName());
        // A package that is not installed gives null, not an empty info object.
        assertNull(get(105, manager, "com.example.absent"));

        Properties config = new Properties();
        // Robolectric's test config names the resources APK built for these tests; 106 reads the
        // package name and version from that archive file rather than from the installed list.
        config.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
        IAppInfo apk = get(106, manager, config.getProperty("android_resource_apk"));
        assertEquals("com.norlelor.video.app.biz", apk.getPackageName());
        assertEquals("1.0", apk.getVersionName());
    }

    @Test
    public void fetchDownloadUrlTellsBackendsUrl() throws Exception {
        BlockingQueue<String> urls = new LinkedBlockingQueue<>();
        // The listener is a method reference onto a queue, so a URL delivered on any thread can be
        // awaited with a timeout.
        send(109, (AppStoreManager.OnGetUrlListener) urls::add);
        assertEquals(backend.url() + "/files/chess.apk", urls.poll(10, TimeUnit.SECONDS));
        // With no app id, the lookup sends the package name and the device id that
        // registerAppStore gave to 108, along with app_ver=1.0 and fields=res only.
        assertEquals("/apis/app/info.action?app_id=&app_package_name=" + app.getPackageName()
                + "&app_ver=1.0&fields=res&agent_type=9&uuid=host-device-id", backend.requests.get(0));
    }

    @Test
    public void opensAppStoreScreens() {
        // 110 starts the app store's main screen inside this package, and 111 starts its search
        // screen; each intent is taken from the shadow's started list in order.
        send(110);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, main.getAction());
        assertEquals(app.getPackageName(), main.getPackage());
        send(111);
        assertEquals(Intent.ACTION_SEARCH, shadowOf(app).getNextStartedActivity().getAction());
    }
}
