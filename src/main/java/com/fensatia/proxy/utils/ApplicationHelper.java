/*
 * Holds one static Application; each init call replaces the last.
 */
package com.fensatia.proxy.utils;

import android.app.Application;

/**
 * Keeps the application the SDK started in.
 */
public class ApplicationHelper {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }
}
