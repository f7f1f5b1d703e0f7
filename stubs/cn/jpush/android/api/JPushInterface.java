// Stand-in for the JPush push service, whose Android client no registry here serves. It receives
// no pushes; it logs that it was started.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        // Only logs, and only in debug mode; real JPush registers the device.
        if (debugMode)
            Log.i("JPush", "init " + context.getPackageName());
    }
}
