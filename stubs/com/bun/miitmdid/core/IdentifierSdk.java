// Stand-in for the MSA device-identifier SDK, which no registry here serves: its init entry. A plain
// device service: it answers at once, with the device's ANDROID_ID as the OAID.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class IdentifierSdk {
    /** The init code for a device that has no identifier to give. */
    public static final int DEVICE_NOT_SUPPORTED = 1008612;

    /**
     * @return 0 when the listener has been told the device's OAID, else an error code and the
     * listener hears nothing.
     */
    public static int init(Context context, IIdentifierListener listener) {
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId))
            return DEVICE_NOT_SUPPORTED;

        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return androidId;
            }
        });
        return 0;
    }
}
