/*
 * Shared driver for the Robolectric tests. start builds and shows the launcher activity, answers
 * its permission request and idles the main looper. The view helpers dig the WebView, the reload
 * button and the page's JS interface out of the activity's layout. newProcess must run after each
 * test, since the SDK's singletons otherwise survive into the next one, and loads works only in
 * tests that install RecordingWebView.
 */
package com.fensatia.h5pack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fensatia.proxy.GambleSDK;
import com.fensatia.proxy.proxy.ChannelProxyLoader;
import com.fensatia.proxy.proxy.SdkInitManager;
import com.fensatia.proxy.utils.PermissionManager;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the app in Robolectric as Android would: the manifest's Application, then the launcher
 * activity, with the user's answer to the permission request.
 */
public class AppHost {

    /** Starts the launcher activity and answers its permission request. */
    public static GambleH5WebView start(boolean allow) {
        // setup runs the activity from create through resume, and the SDK issues its permission
        // request during that; idling afterwards runs whatever the answer posted to the main
        // thread.
        GambleH5WebView activity = Robolectric.buildActivity(GambleH5WebView.class).setup().get();
        answerPermissions(activity, allow);
        idle();
        return activity;
    }

    /** Answers the activity's last permission request as a tap on "allow" or "deny" would. */
    public static void answerPermissions(Activity activity, boolean allow) {
        // Only the latest request is visible, so a second request made before this call would hide
        // the first.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granting in the shadow application keeps checkSelfPermission in step with the answer.
        // Without it, a later re-check, such as PermissionManager's after settings, would still
        // see the permissions missing.
        if (allow) shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // Calls the activity itself, so the answer reaches the SDK only through the activity's own
        // forwarding.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    public static void idle() {
        // Runs every task waiting on the main looper, including those posted by TaskExecutor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static ViewGroup screen(Activity activity) {
        // The content view's first child is the activity's root layout; the tests find the WebView
        // at index 0 and the reload button at index 1.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static WebView webView(Activity activity) {
        return (WebView) screen(activity).getChildAt(0);
    }

    public static GambleH5WebView.GambleJSInterface page(Activity activity) {
        // Fetches the object the page reaches under the name GambleJS, so tests can call its
        // methods as the page would.
        return (GambleH5WebView.GambleJSInterface) shadowOf(webView(activity)).getJavascriptInterface("GambleJS");
    }

    /** Every URL the activity's WebView was asked to load, in order; needs RecordingWebView. */
    public static List<String> loads(Activity activity) {
        // Shadow.extract gives a RecordingWebView only when the test class installs it with
        // @Config(shadows = ...); otherwise the cast fails.
        return ((RecordingWebView) Shadow.extract(webView(activity))).loaded;
    }

    /** The messages logged under a tag. */
    public static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    /** The SDK's singletons outlive a test as they outlive an activity: drop them, as a new process would. */
    public static void newProcess() throws Exception {
        // Nulls every static field typed as its own class, which is the singleton slot, so the
        // next getInstance builds afresh. Other static state, such as the config's Properties and
        // the log flag, is left as it is.
        for (Class<?> type : new Class<?>[]{GambleSDK.class, SdkInitManager.class, ChannelProxyLoader.class, PermissionManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** A WebView that keeps every URL it loads, not only the last. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * ShadowWebView keeps only the last URL; this list keeps them all, in order, from the
         * moment the shadow is created.
         */
        final List<String> loaded = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            loaded.add(url);
            super.loadUrl(url);
        }
    }
}
