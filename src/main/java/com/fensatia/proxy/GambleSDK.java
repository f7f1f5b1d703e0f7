/*
 * Forwards the game's application and activity lifecycle events and its game actions (init, login,
 * logout, role submission, pay, exit, identity check) to a channel proxy that is created by
 * reflection. onApplicationAttachBaseContext must run first. It stores the context, lets
 * SdkInitManager load the config and then obtains the proxy. While the proxy is null, most methods
 * log and do nothing, getChannelID returns 0 and init reports failure to its listener. init asks
 * for phone-state and storage permissions on API 23 and above. It then waits for SdkInitManager to
 * report readiness before it calls the channel's init, and shows a waiting dialog in the meantime.
 */
package com.fensatia.proxy;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import com.fensatia.proxy.beans.GamePayParams;
import com.fensatia.proxy.beans.GameRoleInfo;
import com.fensatia.proxy.callbacks.IExitListener;
import com.fensatia.proxy.callbacks.IInitListener;
import com.fensatia.proxy.callbacks.ILoginListener;
import com.fensatia.proxy.callbacks.ILogoutListener;
import com.fensatia.proxy.callbacks.IPayListener;
import com.fensatia.proxy.callbacks.IPreparationListener;
import com.fensatia.proxy.callbacks.ISubmitRoleInfoListener;
import com.fensatia.proxy.proxy.ChannelProxy;
import com.fensatia.proxy.proxy.ChannelProxyLoader;
import com.fensatia.proxy.proxy.SdkInitManager;
import com.fensatia.proxy.utils.ConfigReaderUtil;
import com.fensatia.proxy.utils.LogUtil;
import com.fensatia.proxy.utils.PermissionManager;
import com.fensatia.proxy.views.GambleDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazily created singleton, so the proxy and the context are held once for the whole process.
 */
public class GambleSDK {
    /**
     * volatile so that the double-checked locking in getInstance hands a fully built object to
     * other threads.
     */
    private static volatile GambleSDK _instance;
    /**
     * Set in onApplicationAttachBaseContext, so getApplicationContext returns null if it is called
     * before that.
     */
    private Context applicationContext;
    /**
     * Guards the readiness callback in initChannel; set back to false at the start of each
     * initChannel call.
     */
    private boolean hadPrepare = false;

    private GambleSDK() {
    }

    public static GambleSDK getInstance() {
        if (_instance == null) {
            synchronized (GambleSDK.class) {
                if (_instance == null) {
                    _instance = new GambleSDK();
                }
            }
        }

        return _instance;
    }

    /**
     * Null until onApplicationAttachBaseContext loads it, and it stays null if loading fails; each
     * forwarding method below checks it before use.
     */
    private ChannelProxy channelProxy;

    //----------------------------------------------------------------------------------------------
    //                                     SDK ,Game Life Cycle
    //----------------------------------------------------------------------------------------------
    public void onApplicationAttachBaseContext(Application application, Context context) {
        LogUtil.i("Gamble_Life", "onApplicationAttachBaseContext");

        applicationContext = context;

        //SDK初始化
        SdkInitManager.getInstance().onApplicationAttachBaseContext(application, applicationContext);

        // Comes after the SdkInitManager call because that call runs ConfigReaderUtil.init, and
        // the loader reads the implementation class name through ConfigReaderUtil.getSDKParam.
        channelProxy = ChannelProxyLoader.getInstance().getChannelProxy(applicationContext);
        // On failure this returns before the channel's own attach, so later lifecycle and game
        // calls do nothing and init reports failure through its listener.
        if (channelProxy == null) {
            String tip = "获取渠道代理类失败!请检查配置!";
            Log.e("Gamble_Common", tip);
            return;
        }

        //各渠道的初始化方法
        channelProxy.onApplicationAttachBaseContext(application, applicationContext);
    }

    public void onApplicationCreate(Application application) {
        LogUtil.i("Gamble_Life", "onApplicationCreate");

        // The shared SDK setup runs even when no channel proxy was loaded; only the channel
        // forwarding depends on the proxy.
        SdkInitManager.getInstance().onApplicationCreate(application);
        if (channelProxy != null)
            channelProxy.onApplicationCreate(application);
    }

    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        LogUtil.i("Gamble_Life", "onApplicationConfigurationChanged");

        if (channelProxy != null)
            channelProxy.onApplicationConfigurationChanged(application, newConfig);
    }

    public void onApplicationTerminate(Application application) {
        LogUtil.i("Gamble_Life", "onApplicationTerminate");

        if (channelProxy != null)
            channelProxy.onApplicationTerminate(application);
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Each activity lifecycle method from here on only logs and forwards to the proxy; none of
     * them does anything before the proxy is loaded.
     */
    public void onStart() {
        LogUtil.i("Gamble_Life", "onStart");

        if (channelProxy != null)
            channelProxy.onStart();
    }

    public void onResume() {
        LogUtil.i("Gamble_Life", "onResume");

        if (channelProxy != null)
            channelProxy.onResume();
    }

    public void onPause() {
        LogUtil.i("Gamble_Life", "onPause");

        if (channelProxy != null)
            channelProxy.onPause();
    }

    public void onStop() {
        LogUtil.i("Gamble_Life", "onStop");

        if (channelProxy != null)
            channelProxy.onStop();
    }

    public void onRestart() {
        LogUtil.i("Gamble_Life", "onRestart");

        if (channelProxy != null)
            channelProxy.onRestart();
    }

    public void onDestroy() {
        LogUtil.i("Gamble_Life", "onDestroy");

        if (channelProxy != null)
            channelProxy.onDestroy();
    }

    public void onBackPressed() {
        LogUtil.i("Gamble_Life", "onBackPressed");

        if (channelProxy != null)
            channelProxy.onBackPressed();
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.i("Gamble_Life", "onRequestPermissionsResult");

        // PermissionManager gets the result first, together with the activity; the channel gets
        // only the request code, permissions and grant results.
        PermissionManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);

        if (channelProxy != null)
            channelProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.i("Gamble_Life", "onActivityResult");

        // PermissionManager is given only the activity and the request code, while the result code
        // and the data go to the channel alone.
        PermissionManager.getInstance().onActivityResult(activity, requestCode);

        if (channelProxy != null)
            channelProxy.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        LogUtil.i("Gamble_Life", "onNewIntent");

        if (channelProxy != null)
            channelProxy.onNewIntent(intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.i("Gamble_Life", "onConfigurationChanged");

        if (channelProxy != null)
            channelProxy.onConfigurationChanged(newConfig);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.i("Gamble_Life", "onWindowFocusChanged");

        if (channelProxy != null)
            channelProxy.onWindowFocusChanged(hasFocus);
    }

    //----------------------------------------------------------------------------------------------
    //                                     SDK ，Game Pub Method
    //----------------------------------------------------------------------------------------------

    /**
     * 初始化
     */
    public void init(final Activity activity, final IInitListener iInitListener) {
        LogUtil.i("Gamble_Life", "init");

        // Runtime permissions apply from API 23 (M); on older devices the channel init starts at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionArrayList = new ArrayList<>();
            permissionArrayList.add(Manifest.permission.READ_PHONE_STATE);
            permissionArrayList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // Both outcomes continue into initChannel, so a denial only means that the channel
            // initializes without those permissions.
            PermissionManager.getInstance().setCallback(new PermissionManager.PermissionCallback() {
                @Override
                public void onGranted() {
                    LogUtil.e("Gamble_Common", "onGranted");
                    initChannel(activity, iInitListener);
                }

                @Override
                public void onDenied() {
                    LogUtil.e("Gamble_Common", "onDeny");
                    initChannel(activity, iInitListener);
                }
            });
            PermissionManager.getInstance().setPermissions(permissionArrayList);
            PermissionManager.getInstance().requestPermissions(activity, false);
        } else {
            initChannel(activity, iInitListener);
        }
    }

    /**
     * Shows a waiting dialog and registers with SdkInitManager.notifyIfReady. That listener fires
     * at once if every tracked SDK is already ready, or later when the MSA callback or its delayed
     * fallback marks MSA ready. The dialog closes when the channel's init reports success or
     * failure, and the result string goes unchanged to the caller's listener.
     */
    private void initChannel(final Activity activity, final IInitListener iInitListener) {
        if (channelProxy != null) {
            final GambleDialog dialog = new GambleDialog(activity).BuildWaiting("初始化中");
            dialog.show();
            LogUtil.i("Gamble_Life", "Channel Name:" + channelProxy.getChannelName());
            // Reset here so that a new init call runs the channel init again even after an earlier
            // call has finished.
            hadPrepare = false;
            // notifyIfReady keeps only the latest listener, so this replaces any listener left by
            // an earlier init call.
            SdkInitManager.getInstance().notifyIfReady(new IPreparationListener() {
                @Override
                public void onSuccess() {
                    // onSuccess can arrive more than once, for example when the MSA callback and
                    // its 3000 ms fallback both mark ready. hadPrepare keeps channel init to a
                    // single run for each init call, and later calls only close their dialog.
                    if (hadPrepare) {
                        dialog.dismiss();
                    } else {
                        hadPrepare = true;
                        channelProxy.init(activity, new IInitListener() {
                            @Override
                            public void onSuccess(String data) {
                                dialog.dismiss();
                                iInitListener.onSuccess(data);
                            }

                            @Override
                            public void onFail(String data) {
                                dialog.dismiss();
                                iInitListener.onFail(data);
                            }
                        });
                    }
                }
            });
        } else {
            // Without a proxy the failure is reported at once and no dialog is shown.
            iInitListener.onFail("获取渠道代理类失败!请检查配置!");
        }

    }

    /**
     * 登录
     */
    public void login(Activity activity, ILoginListener iLoginListener) {
        LogUtil.i("Gamble_Life", "login");

        // With no proxy the login listener is never called, so the caller gets no answer at all.
        if (channelProxy != null)
            channelProxy.login(activity, iLoginListener);
    }

    /**
     * 添加登出监听
     */
    public void addLogoutListener(ILogoutListener listener) {
        LogUtil.i("Gamble_Life", "logout");

        if (channelProxy != null)
            channelProxy.addLogoutListener(listener);
    }

    /**
     * 登出
     */
    public void logout(Activity activity) {
        LogUtil.i("Gamble_Life", "logout");

        if (channelProxy != null)
            channelProxy.logout(activity);
    }

    public void submitRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, ISubmitRoleInfoListener submitRoleInfoListener) {
        LogUtil.i("Gamble_Life", "submitRoleInfo");

        // As with pay and the other game actions below, the listener reaches the channel
        // unchanged; only the channel decides when it is called.
        if (channelProxy != null)
            channelProxy.submitRoleInfo(activity, gameRoleInfo, submitRoleInfoListener);
    }

    /**
     * 支付
     */
    public void pay(Activity activity, GamePayParams payParam, IPayListener iPayListener) {
        LogUtil.i("Gamble_Life", "pay");

        if (channelProxy != null)
            channelProxy.pay(activity, payParam, iPayListener);
    }

    /**
     * 添加退出监听
     */
    public void addExitListener(IExitListener listener) {
        LogUtil.i("Gamble_Life", "addExitListener");

        // The listener is registered with the channel, so the channel's exit flow decides when it
        // fires.
        if (channelProxy != null)
            channelProxy.addExitListener(listener);
    }

    /**
     * 退出
     */
    public void exit(Activity activity) {
        LogUtil.i("Gamble_Life", "exit");

        if (channelProxy != null)
            channelProxy.exit(activity);
    }

    /**
     * 实名验证
     */
    public void doIdentify() {
        LogUtil.i("Gamble_Life", "identify");

        if (channelProxy != null)
            channelProxy.doIdentify();
    }

    /**
     * 获取渠道ID
     */
    public int getChannelID() {
        LogUtil.i("Gamble_Life", "getChannelID");

        // 0 is returned when no channel proxy was loaded.
        if (channelProxy != null)
            return channelProxy.getChannelID();
        else
            return 0;
    }

    /**
     * 获取包ID
     */
    public String getPackageID() {
        LogUtil.i("Gamble_Life", "getPackageID");

        // Read straight from the config, so it works without a channel proxy, but it needs
        // ConfigReaderUtil.init to have run in onApplicationAttachBaseContext.
        return ConfigReaderUtil.getSDKParam("Gamble_PackageID");
    }

}
