/*
 * Loads the properties asset into one static Properties that every getSDKParam call reads, so init
 * must run before any lookup.
 */
package com.fensatia.proxy.utils;

import android.app.Application;

import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's config: the key=value pairs of the asset gamble_config.properties.
 */
public class ConfigReaderUtil {
    private static final String CONFIG_FILE = "gamble_config.properties";

    private static final Properties params = new Properties();

    public static void init(Application application) {
        // Cleared first so that a reload drops keys set at runtime, as the tests set them. A
        // missing or unreadable asset is logged and leaves the config empty, so every lookup then
        // gives null.
        params.clear();
        try (InputStream in = application.getAssets().open(CONFIG_FILE)) {
            params.load(in);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    public static String getSDKParam(String name) {
        return params.getProperty(name);
    }

    public static String getAllParams() {
        return params.toString();
    }
}
