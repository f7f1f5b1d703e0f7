/*
 * Forwards the application's four lifecycle callbacks to the GambleSDK singleton, each after the
 * framework's own handling, so the SDK always meets an application whose state is already set up.
 */
package com.fensatia.h5pack;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.fensatia.proxy.GambleSDK;

/**
 * The app's Application: hands its lifecycle to GambleSDK, which starts the SDKs and the channel.
 */
public class GambleApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The super call must run first, because until it does the application has no base context
        // and anything the SDK reads through this would fail.
        GambleSDK.getInstance().onApplicationAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GambleSDK.getInstance().onApplicationCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GambleSDK.getInstance().onApplicationConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        GambleSDK.getInstance().onApplicationTerminate(this);
    }
}
