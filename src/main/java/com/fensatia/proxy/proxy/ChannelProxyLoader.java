/*
 * Turns the configured class name into a channel proxy. It reads the name from the SDK config
 * under "GambleImp", creates the class through its no-argument constructor and caches both the
 * name and the instance, so later getChannelProxy calls return the same object.
 */
package com.fensatia.proxy.proxy;

import android.content.Context;
import android.text.TextUtils;

import com.fensatia.proxy.utils.ConfigReaderUtil;
import com.fensatia.proxy.utils.LogUtil;

public class ChannelProxyLoader {

    private volatile static ChannelProxyLoader instance;

    private String impName;

    private ChannelProxy channelProxy;

    private ChannelProxyLoader() {
    }

    public static ChannelProxyLoader getInstance() {
        if (instance == null) {
            synchronized (ChannelProxyLoader.class) {
                if (instance == null) {
                    instance = new ChannelProxyLoader();
                }
            }
        }

        return instance;
    }

    /**
     * A missing or empty name only logs an error; createChannelProxy then returns null.
     */
    private void loadImpName(Context context) {
        impName = ConfigReaderUtil.getSDKParam("GambleImp");
        if (!TextUtils.isEmpty(impName))
            LogUtil.i("Gamble_Common", "Current impName:" + impName);
        else
            LogUtil.e("Gamble_Common", "Did imp have been declared?");
    }

    /**
     * Any reflection failure is caught and logged and gives null, whether the class is missing,
     * its no-argument constructor is missing or inaccessible, or it is not a ChannelProxy.
     */
    private ChannelProxy createChannelProxy() {
        ChannelProxy result = null;
        try {

            if (TextUtils.isEmpty(impName))
                LogUtil.e("Gamble_Common", "Did imp have been declared?");
            else
                result = (ChannelProxy) Class.forName(impName).getDeclaredConstructor().newInstance();

        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return result;
    }

    /**
     * A null result is not cached, so the next call tries again; the name is read again only while
     * it is empty.
     */
    public ChannelProxy getChannelProxy(Context context) {
        if (TextUtils.isEmpty(impName))
            loadImpName(context);

        if (channelProxy == null)
            channelProxy = createChannelProxy();

        return channelProxy;
    }
}
