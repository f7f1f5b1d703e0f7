/*
 * Launches the app through AppHost under Robolectric, prints every captured log entry whose tag
 * does not start with Lifecycle, then the last URL given to the activity's WebView.
 */
package com.fensatia.h5pack;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command: starts the app in Robolectric, allows the permissions it asks for,
 * and prints the SDK's log and the game URL that the WebView loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        GambleH5WebView activity = AppHost.start(true);

        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (!item.tag.startsWith("Lifecycle"))
                System.out.println(item.tag + ": " + item.msg);
        }
        // Reads the URL from the WebView's Robolectric shadow, which gives null if no URL was
        // loaded.
        System.out.println("Loaded: " + shadowOf(AppHost.webView(activity)).getLastLoadedUrl());
    }
}
