/*
 * Runs application-level SDK setup and tracks the readiness of "MSA_SDK" and "RY_SDK" in a shared
 * map. onApplicationAttachBaseContext loads the config and sets the log debug mode, and
 * onApplicationCreate starts crash reporting and push, then calls initSdks. RY is marked ready at
 * once. MSA is marked when its identifier callback arrives, when the 3000 ms fallback fires, on
 * devices below Android P, or when its setup throws. notifyIfReady stores the caller's listener
 * and fires it once every flag is true, and each later MSA marking calls it again with the stored
 * listener.
 */
package com.fensatia.proxy.proxy;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.fensatia.proxy.callbacks.IPreparationListener;
import com.fensatia.proxy.utils.ApplicationHelper;
import com.fensatia.proxy.utils.ChannelUtil;
import com.fensatia.proxy.utils.ConfigReaderUtil;
import com.fensatia.proxy.utils.LogUtil;
import com.fensatia.proxy.utils.MsaHelper;
import com.fensatia.proxy.utils.PhoneInfoUtil;
import com.fensatia.proxy.utils.TaskExecutor;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Iterator;

public class SdkInitManager {
    private volatile static SdkInitManager instance;

    private Context mContext;

    private Application application;

    /**
     * Both flags start false and notifyIfReady needs every value true, so a key added here also
     * holds back readiness; isInitialized must be asked only about keys present here, because a
     * missing key cannot be unboxed.
     */
    private HashMap<String, Boolean> initStates = new HashMap<String, Boolean>() {{
        put("MSA_SDK", false);
        put("RY_SDK", false);
    }};

    /**
     * The last listener passed to notifyIfReady; it is kept after it fires, so a later MSA marking
     * can call onSuccess again.
     */
    private IPreparationListener preparationListener;

    private SdkInitManager() {
    }

    public static SdkInitManager getInstance() {
        if (instance == null) {
            synchronized (SdkInitManager.class) {
                if (instance == null) {
                    instance = new SdkInitManager();
                }
            }
        }

        return instance;
    }

    /**
     * Keys that are already marked are skipped, so a second call does not query again.
     */
    public void initSdks(Context context) {
        this.mContext = context;
        if (!isInitialized("MSA_SDK")) initMsaSdk();

        if (!isInitialized("RY_SDK")) initRySdk();
    }

    /**
     * Example: with MSA false and RY true, allReady becomes true & false & true = false and
     * nothing fires. Once the MSA callback marks MSA, it calls this again with the stored
     * listener, every value is now true and onSuccess runs.
     */
    public void notifyIfReady(IPreparationListener listener) {
        preparationListener = listener;
        boolean allReady = true;

        Iterator<String> it = initStates.keySet().iterator();

        while (it.hasNext()) {
            String key = it.next();
            allReady &= initStates.get(key);
        }

        if (allReady) listener.onSuccess();
    }

    private void markInitialized(String key) {
        LogUtil.e("Gamble_Common", key + " 初始化成功...");
        initStates.put(key, true);
    }

    private boolean isInitialized(String key) {
        return initStates.get(key);
    }

    //---------------------------------------ApplicationLifecycle -----------------------------------
    public void onApplicationAttachBaseContext(Application application, Context applicationContext) {
        Log.i("Gamble_Life", "onApplicationAttachBaseContext");

        // Kept so that ChannelUtil.getChannel below can read the channel from the application.
        this.application = application;

        // MultiDex.install belongs in attachBaseContext, before any class from a secondary dex is
        // touched.
        MultiDex.install(application);
        ApplicationHelper.init(application);
        ConfigReaderUtil.init(application);

        LogUtil.e("Gamble_Debug", "Gamble params: " +ConfigReaderUtil.getAllParams());
        Log.e("Gamble_Debug", "Gamble DebugMode: " + Boolean.parseBoolean(ConfigReaderUtil.getSDKParam("Gamble_DebugMode")));

        // parseBoolean gives true only for "true" in any case, so a missing parameter gives false;
        // a channel value of "Debug" forces debug mode on.
        boolean onlineDebugMode = Boolean.parseBoolean(ConfigReaderUtil.getSDKParam("Gamble_DebugMode"));
        if (!TextUtils.isEmpty(ChannelUtil.getChannel(this.application)) && ChannelUtil.getChannel(this.application).equals("Debug")) {
            LogUtil.e("Gamble_Common", "Walle channel: " + ChannelUtil.getChannel(this.application).equals("Debug"));
            onlineDebugMode = true;
        }
        LogUtil.setDebugMode(onlineDebugMode);
    }

    public void onApplicationCreate(Application application) {
        LogUtil.i("Gamble_Life", "onApplicationCreate");

        CrashReport.initCrashReport(application);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(application);

        // The application is passed as the context, so mContext becomes the application itself.
        initSdks(application);

    }

    //---------------------------------------SDKs -----------------------------------

    private void initMsaSdk() {
        LogUtil.i("Gamble_Common", "MSA SDK初始化ing...");
        try {
            // Below Android P (API 28) no identifier query is made and MSA counts as ready at
            // once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                markInitialized("MSA_SDK");
                return;
            }
            // The listener may fire after getDeviceIds has returned; its work is handed to
            // TaskExecutor, which marks MSA and notifies the stored listener.
            int code = MsaHelper.getDeviceIds(mContext, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, final IdSupplier idSupplier) {
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The supplier is stored only when it is supported and not null, but
                            // MSA is marked ready in both cases.
                            if (isSupport && idSupplier != null) {
                                LogUtil.i("Gamble_Common", "MSA SDK初始化成功: OAID = " + idSupplier.getOAID());
                                PhoneInfoUtil.mIdSupplier = idSupplier;
                            }

                            LogUtil.e("Gamble_Common", "MSA onSupport...");
                            markInitialized("MSA_SDK");

                            if (preparationListener != null)
                                notifyIfReady(preparationListener);
                        }
                    });

                }
            });
            LogUtil.e("Gamble_Common", "MSA SDK初始化返回码: " + code);
            // Each listed code other than 1008614 throws into the catch below, which marks MSA
            // ready; a code that is not listed leaves readiness to the listener.
            switch (code) {
                case 1008612:
                    throw new Exception("MSA SDK init error! [" + code + "]");
                case 1008613:
                    throw new Exception("MSA SDK init error! [" + code + "]");
                case 1008611:
                    throw new Exception("MSA SDK init error! [" + code + "]");
                case 1008614:
                    // result arrives later; mark ready after a delay
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TaskExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.e("Gamble_Common", "MSA delay...");
                                    markInitialized("MSA_SDK");

                                    if (preparationListener != null)
                                        notifyIfReady(preparationListener);
                                }
                            });

                        }
                    }, 3000);
                    break;
                case 1008615:
                    throw new Exception("MSA SDK init error! [" + code + "]");
                case 1008610:
                    throw new Exception("MSA SDK init error! [" + code + "]");
            }
        } catch (Exception e) {
            LogUtil.exception(e);
            LogUtil.e("Gamble_Common", "MSA exception...");
            markInitialized("MSA_SDK");
        }
    }

    /**
     * RY needs no setup here, so it is marked ready at once.
     */
    private void initRySdk() {
        markInitialized("RY_SDK");
    }

}
