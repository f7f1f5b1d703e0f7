/*
 * Drives each JS-interface job through a started launcher activity and checks what the page hears
 * back. Login answers through evaluateJavascript, while logout, pay and exit answer by loading
 * JavaScript: URLs, which RecordingWebView records in order. The channel's lines under the
 * Gamble_Channel log tag show what reached it, and StandInChannelProxy.setPaid chooses a pay
 * outcome. After each test the paid flag is reset and the singletons are dropped, so no test sees
 * another's state.
 */
package com.fensatia.h5pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.fensatia.channel.StandInChannelProxy;
import com.fensatia.proxy.GambleSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

/** Each job the page or the game asks of the SDK, through the running app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.RecordingWebView.class)
public class PageJobsTest {
    /**
     * Every game load starts with this prefix; the r value after it varies.
     */
    private static final String GAME = "https://game.h5.example/index.html?r=";

    @After
    public void endProcess() throws Exception {
        // The flag is static, so a paid setting would otherwise carry into the next test.
        StandInChannelProxy.setPaid(false);
        AppHost.newProcess();
    }

    /**
     * Only login's answers arrive as evaluated scripts; the other answers are URL loads.
     */
    private static String lastScript(GambleH5WebView activity) {
        return shadowOf(AppHost.webView(activity)).getLastEvaluatedJavascript();
    }

    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void loginAnswersThePageWithTheUserOrTheFailure() throws Exception {
        // Permissions are not answered yet, so the channel has not been initialized.
        GambleH5WebView activity = Robolectric.buildActivity(GambleH5WebView.class).setup().get();

        // Before the channel has initialized, it refuses the login.
        AppHost.page(activity).GambleLogin();
        // Before init, the channel's refusal reaches the page through the fail callback, together
        // with its text.
        assertEquals("GambleLoginFailCallback(\"not initialized\")", lastScript(activity));

        // No idle is needed: under Robolectric, MSA answers at once with an error code, so the
        // channel is initialized by the time this returns.
        AppHost.answerPermissions(activity, true);
        AppHost.page(activity).GambleLogin();
        String script = lastScript(activity);
        assertTrue(script, script.startsWith("GambleLoginSuccessCallback({") && script.endsWith("})"));
        // Strips the wrapper so the user JSON the page receives can be parsed.
        JSONObject user = new JSONObject(script.substring("GambleLoginSuccessCallback(".length(), script.length() - 1));
        assertTrue(user.has("uid") && user.has("token"));
    }

    @Test
    public void switchAccountLogsOutAndReloadsTheGame() {
        GambleH5WebView activity = AppHost.start(true);
        // A live list, which keeps growing as later loads arrive.
        List<String> loads = AppHost.loads(activity);
        String before = last(loads);

        AppHost.page(activity).GambleSwitchAccount();

        // Switching first logs out, telling the page through GambleLogoutCallback, and then
        // reloads the game with a fresh r.
        assertEquals("JavaScript:GambleLogoutCallback()", loads.get(loads.size() - 2));
        assertTrue(last(loads).startsWith(GAME));
        assertNotEquals(before, last(loads));
    }

    @Test
    public void payBuildsTheOrderAndAnswersPaidOrUnpaid() throws Exception {
        GambleH5WebView activity = AppHost.start(true);
        List<String> loads = AppHost.loads(activity);
        // Every field the page may send; timeStamp goes as a string and vip as text.
        JSONObject order = new JSONObject().put("productId", "gems60").put("productName", "60 gems")
                .put("productDesc", "a bag of gems").put("totalPrice", 600).put("per_price", 600).put("ratio", 10)
                .put("buyNum", 1).put("balance", 0).put("serverId", 3).put("serverName", "S3").put("roleId", "r9")
                .put("roleName", "Hero").put("roleLevel", 12).put("vip", "2").put("extension", "x")
                .put("gameOrderID", "G-1001").put("partyName", "Guild").put("timeStamp", "1765000000")
                .put("callBackUrl", "https://pay.game.h5.example/notify");

        // With paid off, the channel refuses the order and logs its ID, product name and total
        // price.
        AppHost.page(activity).GamblePay(order.toString());
        assertEquals("JavaScript:GamblePayFailCallback()", last(loads));
        assertTrue(AppHost.log("Gamble_Channel").contains("pay order=G-1001 product=60 gems price=600"));

        StandInChannelProxy.setPaid(true);
        AppHost.page(activity).GamblePay(order.toString());
        assertEquals("JavaScript:GamblePaySuccessCallback()", last(loads));

        // Without callBackUrl, the pay answer loads nothing back into the page.
        order.remove("callBackUrl");
        int loadCount = loads.size();
        AppHost.page(activity).GamblePay(order.toString());
        assertEquals(loadCount, loads.size());
    }

    @Test
    public void roleInfoReachesTheChannelWithEmptyTimesTakenAsNow() throws Exception {
        GambleH5WebView activity = AppHost.start(true);
        // Empty strings for both times, which the SDK replaces with the time of submission.
        JSONObject role = new JSONObject().put("submitType", 1).put("serverId", 3).put("serverName", "S3")
                .put("roleId", "r9").put("roleName", "Hero").put("roleLevel", 12).put("vip", 2).put("balance", 50)
                .put("partyId", 7).put("partyName", "Guild").put("roleCreateTime", "").put("roleLevelUpTime", "");

        // Seconds on either side of the call, since the filled-in times must fall between them.
        long before = System.currentTimeMillis() / 1000;
        AppHost.page(activity).GambleSubmitRoleInfo(role.toString());
        long after = System.currentTimeMillis() / 1000;
        // Pulls the two times out of the channel's log line.
        String[] times = last(AppHost.log("Gamble_Channel"))
                .replaceFirst("submitRoleInfo server=3 roleId=r9 roleName=Hero roleLevel=12 roleCreateTime=(\\d+) roleLevelUpTime=(\\d+)", "$1 $2")
                .split(" ");
        for (String time : times)
            assertTrue(time, Long.parseLong(time) >= before && Long.parseLong(time) <= after);

        // Real times pass through unchanged.
        AppHost.page(activity).GambleSubmitRoleInfo(role.put("roleCreateTime", "1700000000").put("roleLevelUpTime", "1700003600").toString());
        assertTrue(last(AppHost.log("Gamble_Channel")).endsWith("roleCreateTime=1700000000 roleLevelUpTime=1700003600"));
    }

    @Test
    public void backPressAndExitReachTheChannelWhichClosesThePage() {
        GambleH5WebView activity = AppHost.start(true);
        List<String> loads = AppHost.loads(activity);

        // A back press goes to the channel, whose exit ends in GambleExitGame on the page.
        activity.onBackPressed();
        assertEquals("JavaScript:GambleExitGame()", last(loads));

        loads.clear();
        // Exit through GambleSDK reaches the same end with exactly one load.
        GambleSDK.getInstance().exit(activity);
        assertEquals(Arrays.asList("JavaScript:GambleExitGame()"), loads);
    }

    @Test
    public void reloadAfterALoadErrorLoadsTheGameAndLogsOutWhenLoggedIn() {
        GambleH5WebView activity = AppHost.start(true);
        WebView webView = AppHost.webView(activity);
        // The button sits beside the WebView, at index 1 of the activity's root.
        Button reload = (Button) AppHost.screen(activity).getChildAt(1);
        // A request whose every method answers false; only its boolean methods can be called
        // without a ClassCastException.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false);
        List<String> loads = AppHost.loads(activity);
        assertEquals(View.INVISIBLE, reload.getVisibility());

        // A load error shows the reload button.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request, null);
        assertEquals(View.VISIBLE, reload.getVisibility());
        loads.clear();
        // One click loads the game once and hides the button again.
        reload.performClick();
        assertEquals(1, loads.size());
        assertTrue(loads.get(0).startsWith(GAME));
        assertEquals(View.INVISIBLE, reload.getVisibility());

        // Once the user is logged in, reloading also logs out: there are three loads, the second
        // being GambleLogoutCallback.
        AppHost.page(activity).GambleLogin();
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request, null);
        loads.clear();
        reload.performClick();
        assertEquals("JavaScript:GambleLogoutCallback()", loads.get(1));
        assertEquals(3, loads.size());
    }

    @Test
    public void aCertificateErrorCancelsTheLoadAndLetsNoHttpIn() {
        WebView webView = AppHost.webView(AppHost.start(true));
        final boolean[] cancelled = new boolean[1];

        // A handler that only records cancel; the error itself is null, so the client decides
        // without looking at it.
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);

        assertTrue(cancelled[0]);
        // Mixed content is refused too, so an https page cannot pull in http parts.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
    }

    @Test
    public void lifecycleCallsReachTheChannel() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<GambleH5WebView> controller = Robolectric.buildActivity(GambleH5WebView.class).setup();
        GambleH5WebView activity = controller.get();
        AppHost.answerPermissions(activity, true);
        // Drives the activity through its remaining callbacks so that each one can show up in the
        // channel's log.
        controller.pause().stop().restart().resume().newIntent(new Intent()).windowFocusChanged(false);
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        // Flipping the orientation makes a real configuration change.
        turned.orientation = turned.orientation == Configuration.ORIENTATION_PORTRAIT
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(turned);
        // Code 7 is not PermissionManager's, so PermissionManager ignores it, yet the channel
        // still logs it.
        activity.onActivityResult(7, 0, null);
        controller.pause().stop().destroy();
        // The application is called directly, as the system would call GambleApplication.
        app.onConfigurationChanged(turned);
        app.onTerminate();

        List<String> calls = AppHost.log("Gamble_Channel");
        assertTrue(calls.toString(), calls.containsAll(Arrays.asList("onApplicationAttachBaseContext", "onApplicationCreate",
                "onStart", "onResume", "onPause", "onStop", "onRestart", "onNewIntent", "onWindowFocusChanged false",
                "onConfigurationChanged", "onActivityResult 7", "onDestroy", "onApplicationConfigurationChanged",
                "onApplicationTerminate")));
        // The permission answer reaches the SDK's own request first, which inits the channel.
        int init = calls.indexOf("init");
        assertTrue(init >= 0 && calls.get(init + 1).startsWith("onRequestPermissionsResult"));
    }

    @Test
    public void queriesGiveTheConfigAndIdentifyReachesTheChannel() {
        AppHost.start(true);

        // These are the values the tests' config gives: channel ID 1 and package ID 10001.
        assertEquals(1, GambleSDK.getInstance().getChannelID());
        assertEquals("10001", GambleSDK.getInstance().getPackageID());
        // The SDK's context leads back to the running application.
        assertSame(RuntimeEnvironment.getApplication(), GambleSDK.getInstance().getApplicationContext().getApplicationContext());
        GambleSDK.getInstance().doIdentify();
        // doIdentify answers nothing, so the channel's last log line is the only sign that it
        // arrived.
        assertEquals("doIdentify", last(AppHost.log("Gamble_Channel")));
    }

    @Test
    public void downloadsOpenInTheBrowserAndConsoleMessagesAreLogged() {
        GambleH5WebView activity = AppHost.start(true);
        WebView webView = AppHost.webView(activity);

        // A download opens the browser on its URL instead of downloading inside the WebView.
        shadowOf(webView).getDownloadListener().onDownloadStart("https://game.h5.example/client.apk", "agent", "", "application/octet-stream", 10);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://game.h5.example/client.apk"), browser.getData());

        shadowOf(webView).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("ready", "https://game.h5.example/main.js", 12, ConsoleMessage.MessageLevel.LOG));
        // Console messages are logged with their text, their line and their source.
        assertEquals("ready -- From line 12 of https://game.h5.example/main.js", last(AppHost.log("Gamble_Common")));
    }
}
