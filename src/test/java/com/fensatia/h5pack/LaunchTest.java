/*
 * Covers startup: the application hooks, the launcher activity's permission request, the wait for
 * MSA and the channel's init, ending with the game URL loaded and the waiting dialog closed. It
 * also covers GambleSDK.init's failure paths. Each test ends in AppHost.newProcess, so SDK
 * singletons never leak into the next test. Tests that change the config reach its private
 * Properties by reflection.
 */
package com.fensatia.h5pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.provider.Settings;

import com.fensatia.proxy.GambleSDK;
import com.fensatia.proxy.callbacks.IInitListener;
import com.fensatia.proxy.proxy.ChannelProxyLoader;
import com.fensatia.proxy.utils.ConfigReaderUtil;
import com.fensatia.proxy.utils.PhoneInfoUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void endProcess() throws Exception {
        AppHost.newProcess();
    }

    /**
     * Gives only the last URL, since these tests install no recording shadow.
     */
    private static String loadedUrl(Activity activity) {
        return shadowOf(AppHost.webView(activity)).getLastLoadedUrl();
    }

    @Test
    public void launchLoadsTheConfiguredGameAndClosesTheWaitingDialog() {
        GambleH5WebView activity = AppHost.start(true);

        // The loaded URL is the configured game with r set to eight digits, a value that
        // PageJobsTest shows changes from one load to the next.
        assertTrue(loadedUrl(activity), loadedUrl(activity).matches("https://game\\.h5\\.example/index\\.html\\?r=\\d{8}"));
        // The latest dialog is the waiting one shown during startup, and by now it must be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void deniedPermissionsStillInit() {
        // A refusal does not stop startup: the game still loads, so the SDK's request is not the
        // required kind that opens settings.
        GambleH5WebView activity = AppHost.start(false);

        assertTrue(loadedUrl(activity).startsWith("https://game.h5.example/index.html?r="));
    }

    @Test
    public void initWaitsForMsaReadiness() throws Exception {
        // A device with an identifier: MSA answers through its listener, on the main thread.
        Application app = RuntimeEnvironment.getApplication();
        // Gives the device an ANDROID_ID so that MSA has an identifier to report.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // The runner started the application before the ID was set, so the SDK is dropped and its
        // application hooks are run again by hand, as GambleApplication would run them.
        AppHost.newProcess();
        GambleSDK.getInstance().onApplicationAttachBaseContext(app, app);
        GambleSDK.getInstance().onApplicationCreate(app);

        // Calls create() only, so the later steps stay under the test's control.
        GambleH5WebView activity = Robolectric.buildActivity(GambleH5WebView.class).create().get();
        AppHost.answerPermissions(activity, true);
        Dialog waiting = ShadowDialog.getLatestDialog();
        // Permissions are in, yet the dialog stays up and nothing has loaded, because init is
        // waiting for MSA's listener.
        assertTrue(waiting.isShowing());
        assertNull(loadedUrl(activity));

        // Idling delivers the listener's answer. That closes the dialog, loads the game and stores
        // the supplier whose OAID is the ANDROID_ID set above.
        AppHost.idle();
        assertFalse(waiting.isShowing());
        assertTrue(loadedUrl(activity).startsWith("https://game.h5.example/index.html?r="));
        assertEquals("a1b2c3d4", PhoneInfoUtil.mIdSupplier.getOAID());
    }

    @Test
    public void msaErrorCodeCountsAsReadyAtOnce() {
        // Robolectric's device has no identifier: MSA answers with an error code and no callback.
        GambleH5WebView activity = Robolectric.buildActivity(GambleH5WebView.class).create().get();
        AppHost.answerPermissions(activity, true);

        // No idle here: the code is already logged and the game already loaded, so an error code
        // lets init go on without any callback.
        assertTrue(AppHost.log("Gamble_Common").contains("MSA SDK初始化返回码: 1008612"));
        assertTrue(loadedUrl(activity).startsWith("https://game.h5.example/index.html?r="));
    }

    @Test
    public void initCanBeCalledAgainAfterTheChannelFails() throws Exception {
        // Takes the live config by reflection. Removing gamble_H5_URL makes the first init fail,
        // and putting it back lets the second one succeed.
        Field params = ConfigReaderUtil.class.getDeclaredField("params");
        params.setAccessible(true);
        Properties config = (Properties) params.get(null);
        String url = (String) config.remove("gamble_H5_URL");
        final List<String> answers = new ArrayList<>();
        IInitListener listener = new IInitListener() {
            @Override
            public void onSuccess(String data) {
                answers.add("success");
            }

            @Override
            public void onFail(String data) {
                answers.add("fail");
            }
        };
        Application app = RuntimeEnvironment.getApplication();
        // With both permissions held, the permission step answers inside init, so each init call
        // has answered before it returns.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A plain Activity, so only GambleSDK.init drives the SDK, with no launcher-activity
        // startup of its own.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        GambleSDK.getInstance().init(activity, listener);
        config.setProperty("gamble_H5_URL", url);
        GambleSDK.getInstance().init(activity, listener);

        // One failure does not leave init stuck; a second call runs the whole process again.
        assertEquals(Arrays.asList("fail", "success"), answers);
    }

    @Test
    public void gambleImpNamingNoChannelProxyFailsInit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field params = ConfigReaderUtil.class.getDeclaredField("params");
        params.setAccessible(true);
        // Dropping ChannelProxyLoader makes it read GambleImp again, here set to a class that is
        // not a ChannelProxy.
        AppHost.newProcess();
        ((Properties) params.get(null)).setProperty("GambleImp", "java.lang.String");
        // The loader keeps the name it read first; the attach below reloads the config file.
        assertNull(ChannelProxyLoader.getInstance().getChannelProxy(app));
        GambleSDK.getInstance().onApplicationAttachBaseContext(app, app);

        final String[] failure = new String[1];
        // Nothing left to ask for: the permission step answers at once.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GambleSDK.getInstance().init(activity, new IInitListener() {
            @Override
            public void onSuccess(String data) {
                failure[0] = "success: " + data;
            }

            @Override
            public void onFail(String data) {
                failure[0] = data;
            }
        });

        // init answers onFail with the SDK's fixed message, and getChannelID then gives 0 instead
        // of throwing.
        assertEquals("获取渠道代理类失败!请检查配置!", failure[0]);
        assertEquals(0, GambleSDK.getInstance().getChannelID());
    }
}
