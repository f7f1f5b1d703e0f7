// Stand-in for a channel's sign-in and billing SDK, which is not rebuilt here: the ChannelProxy that
// the config key GambleImp names. It signs in a local user, answers every payment as unpaid unless a
// test has set it paid, and logs each call it gets under the tag Gamble_Channel.
package com.fensatia.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.fensatia.proxy.beans.GamePayParams;
import com.fensatia.proxy.beans.GameRoleInfo;
import com.fensatia.proxy.callbacks.IExitListener;
import com.fensatia.proxy.callbacks.IInitListener;
import com.fensatia.proxy.callbacks.ILoginListener;
import com.fensatia.proxy.callbacks.ILogoutListener;
import com.fensatia.proxy.callbacks.IPayListener;
import com.fensatia.proxy.callbacks.ISubmitRoleInfoListener;
import com.fensatia.proxy.proxy.ChannelProxy;
import com.fensatia.proxy.utils.ConfigReaderUtil;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class StandInChannelProxy implements ChannelProxy {
    private static final String TAG = "Gamble_Channel";

    /**
     * Static, so setPaid(true) holds for every instance and for later tests until it is reset.
     */
    private static boolean paid = false;

    private final List<ILogoutListener> logoutListeners = new ArrayList<>();
    private final List<IExitListener> exitListeners = new ArrayList<>();
    private boolean initialized;
    private String uid;

    /** Billing answers unpaid until a test sets it paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    private void log(String call) {
        Log.i(TAG, call);
    }

    @Override
    public void onApplicationAttachBaseContext(Application application, Context context) {
        log("onApplicationAttachBaseContext");
    }

    @Override
    public void onApplicationCreate(Application application) {
        log("onApplicationCreate");
    }

    @Override
    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        log("onApplicationConfigurationChanged");
    }

    @Override
    public void onApplicationTerminate(Application application) {
        log("onApplicationTerminate");
    }

    @Override
    public void onStart() {
        log("onStart");
    }

    @Override
    public void onResume() {
        log("onResume");
    }

    @Override
    public void onPause() {
        log("onPause");
    }

    @Override
    public void onStop() {
        log("onStop");
    }

    @Override
    public void onRestart() {
        log("onRestart");
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
    }

    @Override
    public void onBackPressed() {
        log("onBackPressed");
        notifyExit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult " + requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode);
    }

    @Override
    public void onNewIntent(Intent intent) {
        log("onNewIntent");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        log("onConfigurationChanged");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        log("onWindowFocusChanged " + hasFocus);
    }

    @Override
    public String getChannelName() {
        return "StandIn";
    }

    @Override
    public void init(Activity activity, IInitListener listener) {
        log("init");
        try {
            String url = ConfigReaderUtil.getSDKParam("gamble_H5_URL");
            initialized = true;
            listener.onSuccess(new JSONObject().put("gamble_H5_URL", URLEncoder.encode(url, "UTF-8")).toString());
        } catch (Exception e) {
            listener.onFail("init failed: " + e);
        }
    }

    @Override
    public void login(Activity activity, ILoginListener listener) {
        log("login");
        if (!initialized) {
            listener.onFail("not initialized");
            return;
        }
        try {
            if (uid == null) uid = UUID.randomUUID().toString();
            listener.onSuccess(new JSONObject().put("uid", uid).put("token", UUID.randomUUID().toString()).toString());
        } catch (Exception e) {
            listener.onFail("login failed: " + e);
        }
    }

    @Override
    public void addLogoutListener(ILogoutListener listener) {
        logoutListeners.add(listener);
    }

    @Override
    public void logout(Activity activity) {
        log("logout");
        uid = null;
        for (ILogoutListener listener : logoutListeners)
            listener.onLogout(true);
    }

    @Override
    public void submitRoleInfo(Activity activity, GameRoleInfo role, ISubmitRoleInfoListener listener) {
        log("submitRoleInfo server=" + role.getServerId() + " roleId=" + role.getRoleId()
                + " roleName=" + role.getRoleName() + " roleLevel=" + role.getRoleLevel()
                + " roleCreateTime=" + role.getRoleCreateTime() + " roleLevelUpTime=" + role.getRoleLevelUpTime());
        listener.onSuccess();
    }

    @Override
    public void pay(Activity activity, GamePayParams payParams, IPayListener listener) {
        log("pay order=" + payParams.getGameOrderID() + " product=" + payParams.getProductName()
                + " price=" + payParams.getTotalPrice());
        if (paid)
            listener.onSuccess(payParams.getGameOrderID());
        else
            listener.onFail("unpaid");
    }

    @Override
    public void addExitListener(IExitListener listener) {
        exitListeners.add(listener);
    }

    @Override
    public void exit(Activity activity) {
        log("exit");
        notifyExit();
    }

    private void notifyExit() {
        for (IExitListener listener : exitListeners)
            listener.onExit();
    }

    @Override
    public void doIdentify() {
        log("doIdentify");
    }

    @Override
    public int getChannelID() {
        return Integer.parseInt(ConfigReaderUtil.getSDKParam("Gamble_ChannelID"));
    }
}
