/*
 * Plays the host's side of the module bus with static helpers that other tests call.
 * registerAppStore registers the AppStore module and sets the host values it hands out. start
 * registers MultiScreen and returns the helper object from action 102, which every later
 * MultiScreen action takes as arg0, so start must come before isStarted and stop. Both start and
 * stop end by polling action 105 until it reports the wanted state or WAIT_MS passes; they never
 * fail on timeout, so callers assert the state themselves. Every step is printed with a prefix.
 */
package com.norlelor.video.module;

import android.content.Context;

import com.landerel.qimo.QimoHelper;
import com.norlelor.android.dlna.sdk.mediarenderer.MediaRenderer;
import com.norlelor.multiscreen.dmr.IGalaMSExpand;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.icommunication.ModuleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The host app's part: registers the MultiScreen module, then inits and starts its service with a
 * player and stops it again, only through the module bus. Each step is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * The module ids put into every ModuleBean for the two modules; APPSTORE is the same id that
     * AppStoreModuleTest.bean uses.
     */
    private static final int MULTISCREEN = 46137344;
    private static final int APPSTORE = 41943040;
    private static final String VERSION = "1.0";
    /**
     * Upper bound on waitFor's polling, in milliseconds.
     */
    private static final long WAIT_MS = 10000;

    @Test
    public void startAndStop() throws InterruptedException {
        registerAppStore(RuntimeEnvironment.getApplication());
        Object helper = start(new PrintingPlayer());
        MediaRenderer renderer = QimoHelper.getInstance().getMediaRenderer();
        // Only prints the renderer's name and whether it runs; MultiScreenStartTest makes the
        // assertions.
        step("renderer \"" + renderer.getFriendlyName() + "\" " + (renderer.isRunning() ? "runs" : "does not run"));
        stop(helper);
    }

    /**
     * Registers the AppStore module, sets the host values it hands out and inits its app manager (108).
     */
    public static void registerAppStore(Context context) {
        // Routes Robolectric's log output to stdout, so the modules' own log lines appear between
        // the printed steps.
        ShadowLog.stream = System.out;
        ModuleRegisterAppStore.registerModules(context);
        // These two host values are what the module later puts into the detail intent's uuid and
        // device id extras and into the detail request's uuid.
        Project.getInstance().getBuild().setVrsUUID("host-vrs-uuid");
        AppRuntimeEnv.get().setDefaultUserId("host-user-id");
        step("registered the AppStore module, VRS uuid and default user id set");
        BaseCommunication<ModuleBean> module = ModuleManager.getInstance().getModule("AppStore");
        // 108 takes the context, the package name and a device id as arg0 to arg2; the package and
        // device id reappear in the module's download URL lookup.
        module.sendDataToModule(ModuleBean.obtain(APPSTORE, 108).putArg("arg0", context)
                .putArg("arg1", context.getPackageName()).putArg("arg2", "host-device-id"), null);
        // 107 answers the app manager that 108 just created, and printing it shows that the init
        // took effect.
        step("108 initialized the app manager: " + module.getDataFromModule(ModuleBean.obtain(APPSTORE, 107)));
    }

    /**
     * Returns the helper once 105 answers true, or after WAIT_MS.
     */
    public static Object start(IGalaMSExpand player) throws InterruptedException {
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        ModuleRegisterMultiScreen.registerModules(context);
        step("registered the MultiScreen module");
        BaseCommunication<ModuleBean> module = multiScreen();
        // 102 only hands out the helper object; 104, 103, 107, 105 and 112 all need it as arg0.
        Object helper = module.getDataFromModule(ModuleBean.obtain(MULTISCREEN, 102));
        step("102 gave the helper " + helper);
        // Initialization (104) runs before the player is registered (103) and the service is
        // started (107), and the steps keep this order.
        module.sendDataToModule(ModuleBean.obtain(MULTISCREEN, 104).putArg("arg0", helper)
                .putArg("arg1", context).putArg("arg2", VERSION), null);
        step("104 initialized it, version " + VERSION);
        module.sendDataToModule(ModuleBean.obtain(MULTISCREEN, 103).putArg("arg0", helper).putArg("arg1", player), null);
        step("103 registered the player");
        module.sendDataToModule(ModuleBean.obtain(MULTISCREEN, 107).putArg("arg0", helper), null);
        step("107 started the service");
        // Returns even if 105 never answered true within WAIT_MS; callers check isStarted
        // themselves.
        waitFor(helper, true);
        return helper;
    }

    /**
     * Returns once 105 answers false, or after WAIT_MS.
     */
    public static void stop(Object helper) throws InterruptedException {
        multiScreen().sendDataToModule(ModuleBean.obtain(MULTISCREEN, 112).putArg("arg0", helper), null);
        step("112 stopped the service");
        waitFor(helper, false);
    }

    public static boolean isStarted(Object helper) {
        // A null answer counts as not started, because only Boolean.TRUE passes the equals check.
        Boolean started = multiScreen().getDataFromModule(ModuleBean.obtain(MULTISCREEN, 105).putArg("arg0", helper));
        return Boolean.TRUE.equals(started);
    }

    private static BaseCommunication<ModuleBean> multiScreen() {
        return ModuleManager.getInstance().getModule("MultiScreen");
    }

    private static void waitFor(Object helper, boolean started) throws InterruptedException {
        // Polls every 100 ms, so with WAIT_MS at 10000 there are at most about 100 rounds; a
        // timeout shows only in the printed final answer.
        long end = System.currentTimeMillis() + WAIT_MS;
        while (isStarted(helper) != started && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        step("105 answers " + isStarted(helper));
    }

    private static void step(String step) {
        System.out.println("HostExample: " + step);
    }
}
