/*
 * Returns IdentifierSdk.init's code unchanged; the identifiers come only through the listener,
 * which LaunchTest shows can fire later or not at all.
 */
package com.fensatia.proxy.utils;

import android.content.Context;

import com.bun.miitmdid.core.IdentifierSdk;
import com.bun.miitmdid.interfaces.IIdentifierListener;

/**
 * Asks the MSA SDK for the device identifiers; the listener hears the answer.
 */
public class MsaHelper {
    /**
     * @return the MSA SDK's init code; SdkInitManager tells its error codes apart.
     */
    public static int getDeviceIds(Context context, IIdentifierListener listener) {
        return IdentifierSdk.init(context, listener);
    }
}
