/*
 * Hosts an H5 game in a full-screen WebView and connects the page to the GambleSDK singleton in
 * both directions. onCreate builds the views, configures the WebView and registers the GambleJS
 * bridge, then starts SDK init. When init succeeds, the game URL is read from the returned JSON
 * and loaded with a random query parameter. Page script calls GambleJSInterface to log in, switch
 * account, pay, submit role data and exit, and SDK results come back as calls to global JS
 * functions. gameUrl and hasLogin are shared by the SDK callbacks, the reload button and loadUrl,
 * and every Activity lifecycle, permission and result callback is forwarded to the SDK.
 */
package com.fensatia.h5pack;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fensatia.proxy.GambleSDK;
import com.fensatia.proxy.beans.GamePayParams;
import com.fensatia.proxy.beans.GameRoleInfo;
import com.fensatia.proxy.callbacks.IExitListener;
import com.fensatia.proxy.callbacks.IInitListener;
import com.fensatia.proxy.callbacks.ILoginListener;
import com.fensatia.proxy.callbacks.ILogoutListener;
import com.fensatia.proxy.callbacks.IPayListener;
import com.fensatia.proxy.callbacks.ISubmitRoleInfoListener;
import com.fensatia.proxy.utils.LogUtil;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GambleH5WebView extends Activity {
    /**
     * Always set to this in onCreate, so the anonymous listeners and the bridge can pass the
     * Activity to the SDK.
     */
    private Activity mActivity;
    private WebView mWebView;
    /**
     * Stays null until SDK init succeeds; a loadUrl call before then throws inside its try block
     * and only logs, so the reload button does nothing useful until init has finished.
     */
    private String gameUrl;
    private Button btnRefresh;
    /**
     * Set to true on login success and never cleared in this class; it only decides whether the
     * reload button also logs out.
     */
    private boolean hasLogin = false;
    private TextView loadingText;
    /**
     * Built once in initSDK and reused for every GambleLogin call from the page. No page is loaded
     * before init succeeds, which is after this is assigned, so page script can't reach
     * GambleLogin while it is still null.
     */
    private ILoginListener loginListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;
        // 去除顶部TITLE
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Order matters: initView creates mWebView, setWebViewConfigs configures it, and initSDK
        // comes last because its callbacks use mWebView and loadUrl.
        initView();
        //添加WebView参数配置，以及H5和SDK的交互设置代码
        setWebViewConfigs();
        initSDK();
    }

    private void initView() {
        FrameLayout layout = new FrameLayout(getApplicationContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);
        layout.setBackgroundColor(Color.BLACK);

        mWebView = new WebView(mActivity);
        mWebView.setBackgroundColor(Color.BLACK);
        mWebView.setLayoutParams(new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));

        loadingText = new TextView(mActivity);
        loadingText.setTextColor(0xFFFFA500);
        loadingText.setGravity(Gravity.CENTER);
        // The label is a child of the WebView itself, so it sits over the page content;
        // onPageFinished hides it and the reload button shows it again.
        mWebView.addView(loadingText, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
        layout.addView(mWebView);

        btnRefresh = new Button(mActivity);
        btnRefresh.setText("重新加载游戏");
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the label again and reloads with a new random parameter before hiding the
                // button; a logged-in session is also logged out through the SDK.
                loadingText.setVisibility(View.VISIBLE);
                loadUrl();
                btnRefresh.setVisibility(View.INVISIBLE);
                if (hasLogin) {
                    GambleSDK.getInstance().logout(mActivity);
                }
            }
        });
        // The button is centred over the WebView in the same FrameLayout and starts hidden; only
        // onReceivedError makes it visible.
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        layout.addView(btnRefresh, layoutParam);
        btnRefresh.setVisibility(View.INVISIBLE);
        setContentView(layout);
    }

    private void initSDK() {
        // On success the raw SDK data goes through toJsValue, so a JSON object or array reaches
        // the page as a JS object and any other text arrives as a quoted JS string.
        loginListener = new ILoginListener() {

            @Override
            public void onSuccess(String data) {
                Log.e("Gamble_Common", "登录成功: " + data);
                hasLogin = true;
                callJsFunction("GambleLoginSuccessCallback", toJsValue(data));
            }

            @Override
            public void onFail(String s) {
                // 转义为JS字符串字面量
                callJsFunction("GambleLoginFailCallback", JSONObject.quote(s));
            }
        };

        // On logout the page is told through its global GambleLogoutCallback, then the game URL is
        // reloaded with a new r value so the game starts over.
        GambleSDK.getInstance().addLogoutListener(new ILogoutListener() {
            @Override
            public void onLogout(Boolean isSwitchAccount) {
                mWebView.loadUrl("JavaScript:GambleLogoutCallback()");
                loadUrl();
            }
        });

        // This calls the page's global GambleExitGame function, not the bridge method of the same
        // name, which page script reaches as GambleJS.GambleExitGame.
        GambleSDK.getInstance().addExitListener(new IExitListener() {
            @Override
            public void onExit() {
                mWebView.loadUrl("JavaScript:GambleExitGame()");
            }
        });

        Log.e("Gamble_Common", "Begin init...");
        GambleSDK.getInstance().init(mActivity, new IInitListener() {
            @Override
            public void onSuccess(String data) {
                Log.e("Gamble_Common", data);
                try {
                    // url stays empty when the SDK returns no data; loadUrl then builds a relative
                    // URL such as "?r=12345678". A missing gamble_H5_URL key makes getString
                    // throw, so gameUrl stays null and nothing loads.
                    String url = "";
                    if(!TextUtils.isEmpty(data)) {
                        url = new JSONObject(data).getString("gamble_H5_URL");
                    }
                    // Decoding turns sequences such as %3F back into "?", so the contains check in
                    // loadUrl sees the real query string.
                    url = URLDecoder.decode(url, "UTF-8");
                    gameUrl = url;
                    loadUrl();
                } catch (Exception e) {
                    LogUtil.exception(e);
                }
            }

            @Override
            public void onFail(String s) {
            }
        });
    }

    /**
     * Several settings used here, such as render priority, app cache, plugin state and default
     * zoom, are deprecated WebSettings APIs, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    private void setWebViewConfigs() {
        // 设置WebView的相关属性
        mWebView.getSettings().setRenderPriority(RenderPriority.HIGH);
        // 决定是否执行javascript脚本（默认禁止）
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 设置字符编码集
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        // 设置WebView的字体的缩放大小，默认为100
        mWebView.getSettings().setTextZoom(100);
        // 设置WebView支持概览模式
        mWebView.getSettings().setLoadWithOverviewMode(true);
        //启动应用缓存
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Because LOAD_CACHE_ELSE_NETWORK serves cached copies even when they are stale, the
        // random r parameter added by loadUrl gives each top-level load a new URL, so the entry
        // page is not served from that cache.
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setAppCachePath(mActivity.getFilesDir().getAbsolutePath() + "/static");
        //设置缓存大小，单位为byte
        mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 50);
        //设置垂直方向的滚动条不可见
        mWebView.setVerticalScrollBarEnabled(false);
        //支持HTML5的localstorage功能
        mWebView.getSettings().setDomStorageEnabled(true);
        //支持开启插件播放视频
        mWebView.getSettings().setPluginState(PluginState.ON);
        mWebView.getSettings().setRenderPriority(RenderPriority.HIGH);
        //使用广泛视图
        mWebView.getSettings().setUseWideViewPort(true);
        //支持缩放
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        //隐藏缩放工具
        mWebView.getSettings().setDisplayZoomControls(false);
        //使用单一列方式显示
        mWebView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().supportMultipleWindows();
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setNeedInitialFocus(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setFocusable(true);
        //使下载文件可以在默认浏览器进行下载
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                // Each download is handed to whatever app handles ACTION_VIEW for the URL. If no
                // app can handle it, the exception is caught and logged, and the WebView keeps
                // running.
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    LogUtil.exception(e);
                }
            }
        });
        /**
         * 注册提供给H5使用的JSInterface对象
         */
        mWebView.addJavascriptInterface(new GambleJSInterface(mActivity), "GambleJS");
        // These are exact matches, not ranges: only DENSITY_HIGH (240) gets FAR and only
        // DENSITY_MEDIUM (160) gets MEDIUM. Every other density, such as 320 or 480, falls through
        // to CLOSE.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        final int densityDpi = displayMetrics.densityDpi;
        if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            mWebView.getSettings().setDefaultZoom(ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            mWebView.getSettings().setDefaultZoom(ZoomDensity.MEDIUM);
        } else {
            mWebView.getSettings().setDefaultZoom(ZoomDensity.CLOSE);
        }

        // WebViewClient的使用，用户处理WebView WebView资源加载时触发相关UI操作，WebViewChromeClient用户处理弹窗显示，Title等
        mWebView.setWebViewClient(new WebViewClient() {
            // Only logs the request. The default WebViewClient returns false, so the WebView still
            // loads every navigation itself instead of passing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                LogUtil.e("Gamble_Common",  request.toString());
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.e("Gamble_Common",  url);
                // Runs for every finished page, including one that ended with an error, so the
                // label is hidden either way.
                loadingText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtil.e("Gamble_Common",  url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops the load of the resource whose certificate failed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW); // 不允许https和http混合模式
                    handler.cancel(); // 拒绝无效证书
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This overload is also called for failed subresources, so a single failed image
                // or script can show the reload button while the page is still running.
                super.onReceivedError(view, request, error);
                btnRefresh.setVisibility(View.VISIBLE);
            }
        });
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // webChromeClient is a field initializer, so it is already built when the Activity is
        // constructed, before onCreate reaches this line.
        mWebView.setWebChromeClient(webChromeClient);
    }

    /**
     * Turns SDK data into text that can be pasted straight into a script call. null becomes
     * "null", and {"uid":"1"} passes through as an object literal. Plain text such as abc, or a
     * number such as 123, is quoted as "abc" or "123", so numbers reach the page as strings and
     * stray characters can't break the script syntax.
     */
    private static String toJsValue(String data) {
        if (data == null) {
            return "null";
        }
        try {
            Object value = new JSONTokener(data).nextValue();
            if (value instanceof JSONObject || value instanceof JSONArray) {
                return value.toString();
            }
        } catch (JSONException e) {
            LogUtil.exception(e);
        }
        return JSONObject.quote(data);
    }

    /**
     * Builds name(argument) from text that must already be valid JS. For example,
     * GambleLoginFailCallback with the quoted argument "denied" runs
     * GambleLoginFailCallback("denied"). evaluateJavascript exists from KitKat on; older versions
     * run the same script through a javascript: URL.
     */
    private void callJsFunction(String function, String argument) {
        String script = function + "(" + argument + ")";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(script, null);
        } else {
            mWebView.loadUrl("JavaScript:" + script);
        }
    }

    /**
     * Appends an 8-digit r value: Math.random() is in [0,1), so 9x+1 is in [1,10), and times
     * 10000000 then truncated gives 10000000 to 99999999. "…/g" becomes "…/g?r=N", and "…/g?s=1"
     * becomes "…/g?s=1&r=N". Any exception, including a null gameUrl, is only logged.
     */
    private void loadUrl() {
        try {
            String url;
            if (gameUrl.contains("?")) {
                url = gameUrl + "&r=" + (int)((9.0 * Math.random() + 1.0) * 10000000);
            } else {
                url = gameUrl + "?r=" + (int)((9.0 * Math.random() + 1.0) * 10000000);
            }
            mWebView.loadUrl(url);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * Every override defers to the default behaviour; only console messages are also written to
     * the log.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Puts the message, the script line number and the source into one log entry, so page
            // errors show up in logcat.
            LogUtil.e("Gamble_Common", consoleMessage.message() + " -- From line "
                    + consoleMessage.lineNumber() + " of "
                    + consoleMessage.sourceId());
            return super.onConsoleMessage(consoleMessage);
        }
    };

    public class GambleJSInterface {
        private Activity context;

        public GambleJSInterface() {}

        public GambleJSInterface(Activity context) {
            this.context = context;
        }

        /**
         * Login goes to the SDK straight from the bridge thread; its result reaches the page
         * through the shared loginListener.
         */
        @JavascriptInterface
        public void GambleLogin() {
            LogUtil.e("Gamble_Common",  "GambleLogin");
            //调用登录接口
            GambleSDK.getInstance().login(mActivity, loginListener);
        }

        @JavascriptInterface
        public void GambleSwitchAccount() {
            LogUtil.e("Gamble_Common",  "GambleSwitchAccount");
            //在UI线程登出以切换账号
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GambleSDK.getInstance().logout(mActivity);
                }
            });
        }

        @JavascriptInterface
        public void GamblePay(String priceInfo) {
            GamePayParams payParams = new GamePayParams();
            try {
                LogUtil.e("Gamble_Common",  "GamblePay params: " + priceInfo);
                JSONObject priceJson = new JSONObject(priceInfo);
                payParams.setProductId(priceJson.getString("productId"));
                payParams.setProductName(priceJson.getString("productName"));
                payParams.setProductDesc(priceJson.getString("productDesc"));
                payParams.setTotalPrice(priceJson.getInt("totalPrice"));
                payParams.setPer_price(priceJson.getInt("per_price"));
                payParams.setRatio(priceJson.getInt("ratio"));
                payParams.setBuyNum(priceJson.getInt("buyNum"));
                payParams.setBalance(priceJson.getInt("balance"));
                payParams.setServerId(priceJson.getInt("serverId"));
                payParams.setServerName(priceJson.getString("serverName"));
                payParams.setRoleId(priceJson.getString("roleId"));
                payParams.setRoleName(priceJson.getString("roleName"));
                payParams.setRoleLevel(priceJson.getInt("roleLevel"));
                payParams.setVip(priceJson.getString("vip"));
                payParams.setExtension(priceJson.getString("extension"));
                payParams.setGameOrderID(priceJson.getString("gameOrderID"));
                payParams.setPartyName(priceJson.getString("partyName"));
                // timeStamp is read as a string and then parsed, so the page may send it either as
                // a JSON number such as 12345 or as the string "12345".
                payParams.setTimeStamp(Long.parseLong(priceJson.getString("timeStamp")));
                payParams.setCallBackUrl(priceJson.getString("callBackUrl"));

                // The page only learns success or failure through its global
                // GamblePaySuccessCallback or GamblePayFailCallback; the SDK result string is not
                // passed on.
                GambleSDK.getInstance().pay(mActivity, payParams, new IPayListener() {

                    @Override
                    public void onSuccess(String result) {
                        mWebView.loadUrl("JavaScript:GamblePaySuccessCallback()");
                    }

                    @Override
                    public void onFail(String result) {
                        mWebView.loadUrl("JavaScript:GamblePayFailCallback()");
                    }
                });
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        }

        @JavascriptInterface
        public void GambleSubmitRoleInfo(String roleInfo) {
            GameRoleInfo gameRoleInfo = new GameRoleInfo();
            try {
                JSONObject roleInfoJson = new JSONObject(roleInfo);
                LogUtil.e("Gamble_Common",  "GambleSubmitRoleInfo RoleInfo:" + roleInfoJson);
                gameRoleInfo.setSubmitType(roleInfoJson.getInt("submitType"));
                gameRoleInfo.setServerId(roleInfoJson.getInt("serverId"));
                gameRoleInfo.setServerName(roleInfoJson.getString("serverName"));
                gameRoleInfo.setRoleId(roleInfoJson.getString("roleId"));
                gameRoleInfo.setRoleName(roleInfoJson.getString("roleName"));
                gameRoleInfo.setRoleLevel(roleInfoJson.getInt("roleLevel"));
                gameRoleInfo.setVip(roleInfoJson.getInt("vip"));
                gameRoleInfo.setBalance(roleInfoJson.getInt("balance"));
                gameRoleInfo.setPartyId(roleInfoJson.getInt("partyId"));
                gameRoleInfo.setPartyName(roleInfoJson.getString("partyName"));
                // The key must exist even when its value is empty. An empty value is replaced by
                // the current epoch seconds (for example 123456789000 ms / 1000 gives 123456789),
                // and non-numeric text makes parseInt throw into the catch below.
                if (!TextUtils.isEmpty(roleInfoJson.getString("roleCreateTime"))) {
                    gameRoleInfo.setRoleCreateTime(Integer.parseInt(roleInfoJson.getString("roleCreateTime")));
                } else {
                    gameRoleInfo.setRoleCreateTime((int) (System.currentTimeMillis() / 1000));
                }
                if (!TextUtils.isEmpty(roleInfoJson.getString("roleLevelUpTime"))) {
                    gameRoleInfo.setRoleLevelUpTime(Integer.parseInt(roleInfoJson.getString("roleLevelUpTime")));
                } else {
                    gameRoleInfo.setRoleLevelUpTime((int) (System.currentTimeMillis() / 1000));
                }
                GambleSDK.getInstance().submitRoleInfo(mActivity, gameRoleInfo, new ISubmitRoleInfoListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFail(String errorMsg) {
                    }
                });
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        }

        @JavascriptInterface
        public void GambleExitGame(){
            LogUtil.e("Gamble_Common",  "GambleExitGame");
            // finish is requested first, but System.exit ends the process right away, so later
            // lifecycle callbacks such as onDestroy, and with them the SDK forwarding, are not
            // guaranteed to run.
            GambleH5WebView.this.finish();
            System.exit(0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle method calls super first and then passes the same event to the SDK,
        // keeping the SDK in step with the Activity.
        GambleSDK.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GambleSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GambleSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GambleSDK.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GambleSDK.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GambleSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GambleSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GambleSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        GambleSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the Activity by itself; what happens is left
        // entirely to the SDK.
        GambleSDK.getInstance().onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The SDK also receives this Activity, so it can route the permission result to its own
        // request codes.
        GambleSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // As with permissions, the SDK receives the Activity plus the raw request code, result
        // code and data to handle results from screens it started.
        GambleSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
