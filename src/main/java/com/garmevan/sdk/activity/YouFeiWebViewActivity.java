/*
 * Hosts the SDK's account web page in a full-screen WebView and bridges it to the native SDK.
 * onCreate sets up the view and clients, then init configures settings, exposes this activity to
 * the page as SDKBridge, starts the shared WebViewCacheInterceptorInst, loads the start URL and
 * prunes old cache files on a background thread. The page calls the @JavascriptInterface methods
 * to fetch device and app headers, read the clipboard, start TapTap login, report stages, or
 * report login, logout, binding and close. Replies to the page go through javascript: URLs posted
 * to the WebView, and the callback name for TapTap results is kept in a field between calls. The
 * back key is swallowed, so only the page's closeWebView, logout or loginSuccess calls close the
 * activity.
 */
package com.garmevan.sdk.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.TapLoginHelper;
import com.garmevan.sdk.IFlashCallback;
import com.garmevan.sdk.GarmeVanSDK;
import com.talneto.wdxxrs.cachewebviewlib.CacheType;
import com.talneto.wdxxrs.cachewebviewlib.WebViewCacheInterceptor;
import com.garmevan.sdk.cachewebviewlib.WebViewCacheInterceptorInst;
import com.talneto.wdxxrs.cachewebviewlib.config.CacheExtensionConfig;
import com.garmevan.sdk.cachewebviewlib.utils.ResourceIdUtil;
import com.garmevan.sdk.imp.middle.YoFiSdkImp;
import com.garmevan.sdk.imp.middle.common.SQLFunction;
import com.garmevan.sdk.imp.middle.common.WebAPI;
import com.garmevan.sdk.imp.middle.data.Content;
import com.garmevan.sdk.imp.middle.manager.UserManager;
import com.garmevan.sdk.notchlib.NotchScreenManager;
import com.garmevan.sdk.utils.AndroidBug5497Workaround;
import com.garmevan.sdk.utils.CommonUtils;
import com.garmevan.sdk.utils.ToastUtils;
import com.garmevan.sdk.web.WebAPICallback;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class YouFeiWebViewActivity extends YofiBaseActivity {

    /**
     * Shared by onCreate, init and every reply to the page; the bridge methods reach it from the
     * JavaScript thread, so the replies post their loadUrl calls to it.
     */
    private WebView webView;
    /**
     * Start page from the "url" extra; its host also decides which links stay inside this WebView.
     */
    private String url = "";
    /**
     * Taken from the "isLoginOut" extra (false when absent) and only passed to the page as
     * "yofiLogout" in getHeader.
     */
    private boolean isLoginOut;

    /**
     * requestWindowFeature must run before setContentView, because window features can't be
     * requested once content is added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //请求无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout and the "wv" view are looked up by name through ResourceIdUtil rather than
        // through R constants.
        setContentView(ResourceIdUtil.getLayout(this, "yofi_webview"));
        AndroidBug5497Workaround.assistActivity(this);
        NotchScreenManager.getInstance().setDisplayInNotch(this);
        isLoginOut = getIntent().getBooleanExtra("isLoginOut", false);
        Log.v("onCreate", "onCreate");
        Log.v("isLoginOut", isLoginOut + "");

        url = getIntent().getStringExtra("url");
        webView = findViewById(ResourceIdUtil.getId(this, "wv"));
        //WebView透明背景
        webView.setBackgroundColor(Color.TRANSPARENT);
        //WebView背景透明
        webView.getBackground().setAlpha(0);
        //WebView视频播放功能
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        //清理所有缓存
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        // Routes navigation and resource loading through the cache interceptor and intercepts the
        // special cache-clearing URLs.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }

            // Always returns true, so the WebView never loads a link itself: same-host links are
            // loaded through the interceptor and all others are handed to an ACTION_VIEW intent.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //SDK页面（getWebUrl 配置的域名，或 garmevan.server 指向的测试服务器）在本页打开，其他网站交给系统浏览器
                String host = Uri.parse(url).getHost();
                // A link stays in the page when its host matches the start URL's host or the host
                // of the "garmevan.server" system property; a null host, such as from a mailto:
                // link, always goes to the external intent.
                if (host != null && (host.equals(Uri.parse(YouFeiWebViewActivity.this.url).getHost())
                        || host.equals(Uri.parse(System.getProperty("garmevan.server", "")).getHost()))) {
                    WebViewCacheInterceptorInst.getInstance().loadUrl(webView, url);
                } else {
                    // With no app to handle the intent, startActivity throws
                    // ActivityNotFoundException; it is caught, so the tap just does nothing.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            // Called on API 21 and later; the overload below taking a String serves older
            // WebViews, so both carry the same logic.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                //拦截清缓存请求，其余请求交给缓存拦截器处理
                String url = request.getUrl().toString();
                if (url.startsWith("http://yofidelfile")) {
                    handleDelete(url);
                    byte[] returnByte = {};//清缓存结束
                    return new WebResourceResponse("text/plain", "utf-8",
                            new ByteArrayInputStream(returnByte));
                }

                // Every other request is handed to the interceptor, which decides whether to serve
                // it from its disk cache.
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                //拦截清缓存请求，其余请求交给缓存拦截器处理
                if (url.startsWith("http://yofidelfile")) {
                    handleDelete(url);
                    byte[] returnByte = {};//清缓存结束
                    return new WebResourceResponse("text/plain", "utf-8",
                            new ByteArrayInputStream(returnByte));
                }

                return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
            }

        });

        //设置WebChromeClient 类
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Log.i("YiFiSdk", "setWebChromeClient onJsConfirm");
                return super.onJsConfirm(view, url, message, result);
            }

            // 全屏播放配置
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                Log.i("YiFiSdk", "setWebChromeClient onShowCustomView");
            }

            @Override
            public void onHideCustomView() {
                Log.i("YiFiSdk", "setWebChromeClient onHideCustomView");
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.i("YiFiSdk", "setWebChromeClient onJsAlert");
                return super.onJsAlert(null, url, message, result);
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

        });


        // init has to run after setWebViewClient so the first load already goes through the
        // intercepting client.
        init();
    }

    /**
     * Order matters: the interceptor is initialized and its assets data prepared before loadUrl,
     * because shouldInterceptRequest reads the same singleton during the first load.
     */
    private void init() {
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the SDKBridge calls and for the javascript: URLs used to
        // answer the page.
        settings.setJavaScriptEnabled(true);
        // 是否可使用Javascript打开窗口，默认false
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 是否允许访问文件，默认允许
        settings.setAllowFileAccess(true);
        // 是否支持缩放,默认为true
        settings.setSupportZoom(true);
        // 设置内置缩放控件  若为false，则该WebView不可缩放
        settings.setBuiltInZoomControls(true);
        // 支持viewport
        settings.setUseWideViewPort(true);
        // 是否可使用多窗口
        settings.setSupportMultipleWindows(false);
        // 应用可以有缓存
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        // getDir creates the app-private directories when they don't exist, so the paths passed
        // here are always valid.
        settings.setAppCachePath(getDir("appcache", Activity.MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(getDir("geolocation", Activity.MODE_PRIVATE).getPath());
        // 缓存模式如下：
        // LOAD_DEFAULT: 根据cache-control决定是否从网络上取数据。
        // LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        // LOAD_NO_CACHE:不使用缓存，只从网络获取数据.
        // LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //让JavaScript可访问Application接口（与H5交互用）
        webView.addJavascriptInterface(this, "SDKBridge");


        //初始化缓存配置
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(this);
        // Configures the interceptor: files are kept under getCacheDir()/cache_path_name,
        // connections and reads time out after 30 seconds, CacheType.FORCE is used, and the
        // extensions listed are added as cacheable types.
        builder.isAssetsSuffixMod(false);
        //关闭Log
        builder.setDebug(false);
        //设置缓存文件路径
        builder.setCachePath(new File(getCacheDir(), "cache_path_name"))
                //设置缓存大小
                .setCacheSize(Integer.MIN_VALUE)
                //设置连接超时时间
                .setConnectTimeoutSecond(30)
                //设置读取超时时间
                .setReadTimeoutSecond(30)
                //设置缓存类型
                .setCacheType(CacheType.FORCE);
        /**
         * 配置自定义缓存类型
         */
        CacheExtensionConfig config = new CacheExtensionConfig();
        //添加自定义缓存后缀
        config.addExtension("json")
                .addExtension("wave")
                .addExtension("ttf")
                .addExtension("bin")
                .addExtension("atlas")
                .addExtension("mp3")
                .addExtension("ogg")
                .addExtension("zip")
                .addExtension("mem");
        /**
         * 设置Assets目录路径
         */
        builder.setAssetsDir("");
        builder.setCacheExtensionConfig(config);
        //初始化
        WebViewCacheInterceptorInst.getInstance().init(builder);
        // Must follow init, which builds the interceptor this call works on.
        WebViewCacheInterceptorInst.getInstance().initAssetsData();

        //load URL
        Log.v("YofiSdk url =", url);
        // The first page is loaded through the interceptor, like every later in-page navigation.
        WebViewCacheInterceptorInst.getInstance().loadUrl(webView, url);

        //另开线程扫描并删除过期缓存文件
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread because listing and deleting many files could stall the
                // page.
                scanAndDeleteCacheFile();
            }
        }).start();

    }

    //扫描并删除所有缓存目录中的过期缓存文件
    private void scanAndDeleteCacheFile() {
        //删除最后修改时间超过30天的文件
        long timestamp = System.currentTimeMillis() / 1000;
        // Reads the path set by init, so this runs only after init has configured the interceptor.
        File cachePath = WebViewCacheInterceptorInst.getInstance().getCachePath();
        File[] files = new File(cachePath.getAbsolutePath()).listFiles();
        // listFiles returns null when the directory doesn't exist yet or can't be read, so nothing
        // is deleted then.
        if (null == files) {
            return;
        }
        // Only the top level of the directory is scanned; entries are compared by last-modified
        // time in whole seconds.
        for (File cacheFile : files) {
            //删除已经过期的文件
            if (timestamp - cacheFile.lastModified() / 1000 > 30 * 24 * 60 * 60) {
                // The limit is 30 × 24 × 60 × 60 = 2,592,000 seconds; a file last changed 31 days
                // ago is 2,678,400 seconds old and is deleted, one changed 29 days ago is kept.
                cacheFile.delete();
            }
        }
    }

    //处理清除缓存逻辑
    private void handleDelete(String url) {
        String path = url.replace("http://", "");
        // Both the "yofidelfile?" and "yofidelfile/?" forms are accepted; a path starting with
        // "yofidelall" instead clears the whole interceptor cache.
        if (path.startsWith("yofidelfile?") || path.startsWith("yofidelfile/?")) {
            path = path.replace("yofidelfile?", "").replace("yofidelfile/?", "");
            // Continuing the example, the remainder "a=1&b=2" splits into "a=1" and "b=2".
            String[] params = path.split("&");
            Log.d("startDel", params.toString());
            for (int i = 0; i < params.length; i++) {
            }

        } else if (path.startsWith("yofidelall")) {
            //删除文件目录
            deleteDirectory();
        }
    }

    //删除指定目录
    public void deleteDirectory() {
        // Clears the interceptor's cache; the WebView's own cache is cleared separately in
        // onCreate.
        WebViewCacheInterceptorInst.getInstance().clearCache();
    }

    //页面调用- 获取请求头参数
    @JavascriptInterface
    public void getHeader(String params) {
        // The same unique ID is sent as the device ID, the Android ID and the guest login name,
        // and the guest password is its MD5 hash.
        String guestLoginName = CommonUtils.instance().getUniqueID(YouFeiWebViewActivity.this);
        String guestLoginPassword = CommonUtils.instance().md5(guestLoginName);
        String guestLoginType = "8";

        String openUDID = CommonUtils.instance().getUniqueID(YouFeiWebViewActivity.this);
        String macAddress = CommonUtils.instance().getMac(YouFeiWebViewActivity.this);

        int errCode = 0;
        // Invalid JSON, a missing "callback" key or a failure while building the data lands in the
        // empty catch, so the page gets no reply.
        try {
            JSONObject jsonObject = new JSONObject(params);
            //1、拿到callback 拿到回调函数的名字
            String callback = jsonObject.getString("callback");

            //2、数据
            JSONObject jsonData = new JSONObject();
            jsonData.put("clientId", YoFiSdkImp.instance().getAppId());
            jsonData.put("appKey", YoFiSdkImp.instance().getAppKey());
            jsonData.put("isShowGuest", YoFiSdkImp.instance().isShowGuest());
            jsonData.put("isShowTaptap", YoFiSdkImp.instance().isShowTapTap());
            jsonData.put("isShowThirdLogin", YoFiSdkImp.instance().isShowThirdLogin());
            jsonData.put("yofiSystem", "1");
            jsonData.put("yofiSdkVersion", "2.1.5");
            jsonData.put("yofiVersion", CommonUtils.instance().getAppVersionName(YouFeiWebViewActivity.this));
            jsonData.put("yofiDeviceId", openUDID);
            jsonData.put("yofiChannelId", YoFiSdkImp.instance().getAppChannel());
            jsonData.put("yofiOaid", YoFiSdkImp.instance().getOaid());
            jsonData.put("yofiMac", macAddress);
            jsonData.put("yofiAndroidId", openUDID);
            jsonData.put("yofiPackageName", getPackageName());
            // Tells the page whether this activity was opened with the "isLoginOut" extra set.
            jsonData.put("yofiLogout", isLoginOut);
            jsonData.put("loginWithoutAccount", YoFiSdkImp.instance().getLoginWithoutAccount());
            jsonData.put("guestLoginName", guestLoginName);
            jsonData.put("guestLoginPassword", guestLoginPassword);
            // Sent as the number 8, not the string "8".
            jsonData.put("guestLoginType", Integer.valueOf(guestLoginType));

            //处理数据，回复页面  异步的
            final String jsMsg = String.format("javascript:%s(%d,%s)", callback, errCode, jsonData.toString());

            // The reply has the form javascript:NAME(0,{...}); with callback "onHeader" it becomes
            // "javascript:onHeader(0,{"clientId":...})", so the data arrives as an object literal.
            Log.d("YouFeiWebViewActivity", "getHeader: ====" + callback);
            if (!TextUtils.isEmpty(callback)) {
                // Bridge methods run on a WebView background thread, while loadUrl must run on the
                // UI thread, hence the post.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(jsMsg);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Consumes the back key so the page can't be dismissed this way; dispatchKeyEvent and the
     * empty onBackPressed below block the same key as well.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The notch setting is applied again on every resume, not only in onCreate.
        NotchScreenManager.getInstance().setDisplayInNotch(this);
    }

    //拦截返回键
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back events are consumed before reaching any view, including the WebView, so the page's
        // own history navigation is never triggered by the key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    //页面调用- 退出登录
    @JavascriptInterface
    public void logout(String params) {
        // Only acts when the JSON's "method" is "logout"; invalid JSON or a missing key is
        // silently ignored.
        try {
            JSONObject jsonObject = new JSONObject(params);
            String method = jsonObject.getString("method");
            if (method.equals("logout")) {
                //3、处理功能 - 退出登录
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // commit writes synchronously, so the "logout" flag is already stored when
                        // the logout callback below runs.
                        getSharedPreferences("YoFiSdk", Context.MODE_PRIVATE).edit().putBoolean("logout", true).commit();

                        //关闭浮点
                        YoFiSdkImp.instance().hideFloat();
                        YoFiSdkImp.instance().setLoginOut(true);
                        YoFiSdkImp.instance().getLoginCallback().onLogoutSuccess("");
                        UserManager.instance().clearSession();
                        // Closes the activity last, after the float is hidden, the SDK is flagged
                        // as logged out, the listener is told and the session is cleared.
                        finish();
                    }
                });
            }
        } catch (Exception e) {
        }
    }


    //页面调用- 绑定手机成功回调
    @JavascriptInterface
    public void bindSuccess(String params) {
        // Requires both "method" and a "param" object; a missing "phone" throws JSONException
        // before the number is stored or the callback fires.
        try {
            JSONObject jsonObject = new JSONObject(params);
            String method = jsonObject.getString("method");
            JSONObject param = jsonObject.getJSONObject("param");
            if (method.equals("bindSuccess")) {
                String phone = param.getString("phone");
                UserManager.instance().setPhoneNumber(phone);
                // Runs on the JavaScript bridge thread, so the bind callback is not invoked on the
                // UI thread.
                YoFiSdkImp.instance().getBindCallBack().onSuccess("");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //页面调用- 关闭WebView
    @JavascriptInterface
    public void closeWebView(String params) {
        // Lets the page close the activity; since the back key is blocked, this is one of the ways
        // out besides logout and loginSuccess.
        try {
            JSONObject jsonObject = new JSONObject(params);
            String method = jsonObject.getString("method");
            if (method.equals("closeWebView")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //页面调用- 成功登录回调调用
    @JavascriptInterface
    public void loginSuccess(String params) {
        // Reads the login fields the page sends, stores them in YoFiSdkImp and UserManager, then
        // on the UI thread tells the game, updates the SDK state and closes.
        try {
            JSONObject jsonObject = new JSONObject(params);
            String method = jsonObject.getString("method");

            // "param" is read before the method check, so a call without it fails even for other
            // method names and never reaches the onLoginFailed branch.
            JSONObject param = jsonObject.getJSONObject("param");
            if (method.equals("loginSuccess")) {
                Log.d("loginSuccess", "js调用登录成功");
                //3、登录功能
                int loginType = 0;
                // Every field is optional: strings default to "", loginType and isRegGame to 0,
                // and isAuthentication to true.
                if (param.has("loginType")) {
                    loginType = param.getInt("loginType");
                }
                String userId = "";
                if (param.has("userId")) {
                    userId = param.getString("userId");
                }
                String uuid = "";
                if (param.has("uuid")) {
                    uuid = param.getString("uuid");
                }
                String phone = "";
                if (param.has("phone")) {
                    phone = param.getString("phone");
                }
                String age = "";
                if (param.has("age")) {
                    age = param.getString("age");
                }
                String nickname = "";
                if (param.has("nickname")) {
                    nickname = param.getString("nickname");
                }
                String token = "";
                if (param.has("accessToken")) {
                    token = param.getString("accessToken");
                }
                int isRegGame = 0;
                if (param.has("isRegGame")) {
                    isRegGame = param.getInt("isRegGame");
                }

                boolean isAuthentication = true;
                if (param.has("isAuthentication")) {
                    isAuthentication = param.getBoolean("isAuthentication");
                }

                //游戏 用户信息 public param
                final String finalNickname = nickname;
                // These setters and the heartbeat run on the bridge thread before anything is
                // posted to the UI thread.
                YoFiSdkImp.instance().setNickname(nickname);
                YoFiSdkImp.instance().setUserId(userId);
                YoFiSdkImp.instance().setUuid(uuid);
                final String finalToken = token;
                YoFiSdkImp.instance().setAccessToken(token);
                YoFiSdkImp.instance().setLoginOut(false);
                YoFiSdkImp.instance().heartbeat();
                //存储 用户信息 用户敏感信息 private param
                UserManager.instance().setPhoneNumber(phone);
                // An empty age becomes 0; an age that isn't an integer throws here, and the outer
                // catch then ends the call before the login callback, with the values above
                // already set.
                UserManager.instance().setAge(TextUtils.isEmpty(age) ? 0 : Integer.parseInt(age));
                // loginType 0, including a missing loginType, marks the user as a tourist and is
                // reported as isGuest true below.
                UserManager.instance().setTourist(loginType == 0);
                UserManager.instance().setAuthen(isAuthentication);
                // Clears the stored "logout" flag that the logout method sets.
                getSharedPreferences("YoFiSdk", Context.MODE_PRIVATE).edit().putBoolean("logout", false).commit();

                setChatMsg(token);
                final String finalUserId = userId;
                // With a guest login the game receives
                // {"code":0,"accessToken":"<token>","msg":"ok","isGuest":true,"uuid":"<uuid>"} as
                // a string.
                final JSONObject jsonData = new JSONObject();
                jsonData.put("code", 0);
                jsonData.put("accessToken", finalToken);
                jsonData.put("msg", "ok");
                if (loginType == 0) {
                    //游客
                    jsonData.put("isGuest", true);
                } else {
                    //正常
                    jsonData.put("isGuest", false);
                }
                jsonData.put("uuid", uuid);
                final int finalIsRegGame = isRegGame;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only isRegGame 1 records the "Complete_Registration" event.
                        if (finalIsRegGame == 1) {//新注册用户
                            YoFiSdkImp.instance().eventRecord("Complete_Registration", new HashMap<>());
                        }

                        // The toast is shown on the SDK's main activity because this activity
                        // finishes right after.
                        ToastUtils.showToast(YoFiSdkImp.instance().getMainActivity(), "欢迎归来," + finalNickname);

                        YoFiSdkImp.instance().getLoginCallback().onLoginSuccess(jsonData.toString());
                        YoFiSdkImp.instance().sdkStage(80);

                        // The session is queried only after getInitParams succeeds; a failure is
                        // ignored.
                        YoFiSdkImp.instance().getInitParams(new IFlashCallback() {
                            @Override
                            public void onSuccess(String jsonObject) {
                                YoFiSdkImp.instance().querySession(finalUserId);
                            }

                            @Override
                            public void onFailed(int errorCode) {

                            }
                        });

                        showFloatButton(finalToken);

                        // Finishing last keeps this activity alive while the callbacks above run.
                        finish();

                    }
                });
            } else {
                // Any "method" other than "loginSuccess" reports failure with code -1.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        YoFiSdkImp.instance().getLoginCallback().onLoginFailed(-1);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //获取最大消息id  和消息id
    private void setChatMsg(final String accessToken) {
        // Makes sure SQLFunction.content exists and holds the current content ID before the
        // message query.
        long contentId;
        if (SQLFunction.content != null) {
            contentId = SQLFunction.getContentId(YouFeiWebViewActivity.this);
            SQLFunction.content.setId(contentId);
        } else {
            SQLFunction.content = new Content(SQLFunction.getContentId(YouFeiWebViewActivity.this));
            contentId = SQLFunction.getContentId(YouFeiWebViewActivity.this);
        }

        // Called before SQLFunction.MAX_MSG_ID is read for the query below.
        SQLFunction.getMaxMsgId(YouFeiWebViewActivity.this);
        // With a content ID of 0 no message query is sent.
        if (contentId != 0) {
            WebAPI.queryMessage(accessToken, contentId, SQLFunction.MAX_MSG_ID, new WebAPICallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        response.getInt("code");
                        response.getString("msg");
                        JSONObject data = response.getJSONObject("data");
                        if (data.has("list")) {
                            data.getJSONArray("list").length();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    Log.d("error", message);
                }
            });
        }
    }

    /**
     * Asks GarmeVanSDK to show the float only when a main activity exists and the SDK flag allows
     * it.
     */
    private void showFloatButton(String token) {
        //自动打开浮点 发送一个消息
        Boolean isShowFloatButton = YoFiSdkImp.instance().getIsShowFloatButton();
        Activity activity = YoFiSdkImp.instance().getMainActivity();
        if (activity != null && isShowFloatButton) {
            Intent intent = new Intent();
            Bundle extras = new Bundle();
            // The function code, token and gravity go to GarmeVanSDK.execute as intent extras; the
            // result callbacks are empty.
            extras.putInt("FUNCTION_CODE", 4);
            extras.putString("ACCESS_TOKEN", token);
            extras.putInt("GRAVITY", 7);
            intent.putExtras(extras);
            GarmeVanSDK.execute(activity, intent, new IFlashCallback() {
                @Override
                public void onSuccess(String jsonObject) {
                }

                @Override
                public void onFailed(int errorCode) {

                }
            });
        }
    }

    //页面调用- TapTap登录
    @JavascriptInterface
    public void taptapLogin(String params) {
        // Stores the page's callback name in callBack, which sendToWeb later uses to deliver the
        // TapTap result.
        try {
            JSONObject jsonObject = new JSONObject(params);
            //1、拿到callback 拿到回调函数的名字
            callBack = jsonObject.getString("callback");
            tapTapLogin();
        } catch (Exception e) {
        }
    }

    /**
     * Shared by taptapLogin, sendToWeb and onActivityResult; while it is null or empty, sendToWeb
     * sends nothing.
     */
    private String callBack;

    //注册回调函数
    private void tapTapLogin() {

        // The result listener is registered before startTapLogin so it is in place when the login
        // flow reports back.
        TapLoginHelper.registerLoginCallback(new TapLoginHelper.TapLoginResultCallback() {
            @Override
            public void onLoginSuccess(AccessToken accessToken) {
                try {
                    JSONObject data = new JSONObject();
                    // The token fields are sent as one JSON string; sendToWeb then wraps that
                    // string as the "code" value, so the page gets
                    // {"code":"{\"access_token\":...}"} and must parse it again.
                    data.put("access_token", accessToken.access_token);
                    data.put("kid", accessToken.kid);
                    data.put("mac_key", accessToken.mac_key);

                    sendToWeb(data.toString());
                } catch (Exception e) {
                }
            }

            @Override
            public void onLoginCancel() {

            }

            // Errors go straight to the game's login callback with the TapTap error code, not to
            // the page; a cancel is ignored.
            @Override
            public void onLoginError(AccountGlobalError accountGlobalError) {
                Log.v("loginerror", accountGlobalError.getMessage());
                YoFiSdkImp.instance().getLoginCallback().onLoginFailed(accountGlobalError.getCode());
            }

        });

        // Starts the TapTap login flow from this activity, asking for the "public_profile"
        // permission.
        TapLoginHelper.startTapLogin(this, "public_profile");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 100 with RESULT_OK sends its "token" extra to the page through
        // the same stored callback.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            sendToWeb(data.getStringExtra("token"));
        }
    }

    /**
     * Wraps the given string as {"code":...} and calls the page function named in callBack with
     * error code 0, posted to the UI thread like the other replies.
     */
    private void sendToWeb(final String code) {
        int errCode = 0;
        try {
            JSONObject data = new JSONObject();
            data.put("code", code);
            //处理数据，回复页面  异步的
            if (!TextUtils.isEmpty(callBack)) {
                final String jsMsg = String.format("javascript:%s(%d,%s)", callBack, errCode, data.toString());
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(jsMsg);
                    }
                });
            }
        } catch (Exception e) {
        }
    }


    /**
     * Requires a "method" key, though its value isn't checked, and an integer "param", which is
     * passed to sdkStage; bad input is only logged.
     */
    @JavascriptInterface
    public void sdkMaidian(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            jsonObject.getString("method");
            YoFiSdkImp.instance().sdkStage(jsonObject.getInt("param"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //页面调用- 获取剪贴板内容
    @JavascriptInterface
    public void getPasteData(String params) {
        // The clipboard is read on the bridge thread before the JSON is parsed, so it is read even
        // when the call turns out to be invalid.
        String pasteContent = getClipboardContent(this);
        int errCode = 0;
        String jsMsg = "";
        try {
            JSONObject jsonObject = new JSONObject(params);
            //1、拿到callback 拿到回调函数的名字
            String callback = jsonObject.getString("callback");

            //2、数据
            JSONObject jsonData = new JSONObject();
            jsonData.put("content", pasteContent);
            errCode = 0;

            // An empty or null clipboard replies with only the error code, such as
            // "javascript:cb(1)".
            if (TextUtils.isEmpty(pasteContent)) {
                errCode = 1;
                jsMsg = String.format("javascript:%s(%d)", callback, errCode);
            } else {
                errCode = 0;
                // Otherwise the reply is "javascript:cb(0,{"content":"..."})".
                jsMsg = String.format("javascript:%s(%d,%s)", callback, errCode, jsonData.toString());
            }

            //处理数据，回复页面  异步的
            if (!TextUtils.isEmpty(callback)) {
                final String finalJsMsg = jsMsg;
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(finalJsMsg);
                    }
                });
            }
        } catch (Exception e) {
        }
    }


    /**
     * Returns the first clip item as text, or null when there is no clipboard service, no clip, no
     * items or no text.
     */
    public static String getClipboardContent(Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            ClipData clip = clipboardManager.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                ClipData.Item item = clip.getItemAt(0);

                if (item != null) {
                    // coerceToText also turns URI and intent items into text, so non-text clips
                    // still yield a string.
                    CharSequence text = item.coerceToText(context);
                    if (text != null) {
                        return text.toString();
                    }

                }
            }
        }
        return null;
    }

    //屏蔽返回键
    @Override
    public void onBackPressed() {
    }
}
