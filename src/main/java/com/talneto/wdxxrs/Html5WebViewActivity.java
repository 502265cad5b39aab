/*
 * Hosts an HTML5 game in a full-screen X5 WebView and connects it to JuheSDK (login, pay,
 * lifecycle) and to a reward-video ad SDK. onCreate shows a splash image and initialises JuheSDK,
 * and only that call's success path runs init(), which sets up the WebView, a caching request
 * interceptor and the first page load. The page calls the @JavascriptInterface methods through the
 * "yofi" object, passing JSON with a "callback" name and a "param". Replies are posted as
 * javascript: URLs that call that name with a status code and optional data. The showGame,
 * loginParam and gameStarted flags keep the clear-cache dialog, pending logins and the loading
 * overlay in step.
 */
package com.talneto.wdxxrs;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoExListener;
import com.norretia.juhesdk.middle.data.GameData;
import com.norretia.juhesdk.middle.data.PayInfo;
import com.norretia.juhesdk.notchlib.NotchScreenManager;
import com.norretia.juhesdk.sdk.IFlashCallback;
import com.norretia.juhesdk.sdk.JuheSDK;
import com.norretia.juhesdk.sdk.OnLoginCallback;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.talneto.wdxxrs.cachewebviewlib.CacheType;
import com.talneto.wdxxrs.cachewebviewlib.WebViewCacheInterceptor;
import com.talneto.wdxxrs.cachewebviewlib.WebViewCacheInterceptorInst;
import com.talneto.wdxxrs.cachewebviewlib.config.CacheExtensionConfig;
import com.talneto.wdxxrs.utils.ShareManager;
import com.talneto.wdxxrs.utils.ToolUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5页面类,主要是封装了与js的接口,以及界面逻辑处理.
 *
 */
public class Html5WebViewActivity extends Activity {
    /**
     * Splash image from the app's assets. showGame() hides it and showStartBGImage() shows it
     * again.
     */
    private ImageView bgImageView;
    /**
     * Loading text under the splash. showLoadingLog sets it to whatever string the page sends, and
     * showGame() hides it.
     */
    private TextView progressLabel;
    private TextView gameReload;
    private TextView clearCacheButton;
    private TextView clearHint;
    /**
     * Built once by showClearDialog and shown again on later taps, so its listeners are attached
     * only once. showGame() dismisses it when the game becomes visible.
     */
    AlertDialog alertDialog;
    /**
     * Assigned only in init(), which runs only after JuheSDK.init succeeds. The bridge methods
     * that use it become reachable only after addJavascriptInterface in that same method.
     */
    private WebView webView;
    SharedPreferences sharedata;
    private static final String TAG = "Html5WebViewActivityTag";
    private static final String TAGAD = "yofiAdTag";
    //保存js回调方法
    private String jsCallback;
    //是否显示游戏界面
    private boolean showGame = true;
    //临时保存用户的登陆参数
    private String loginParam = null;
    //游戏开始
    private boolean gameStarted = false;

    /**
     * Only shows the splash and starts JuheSDK. All WebView setup waits for init(), so if the SDK
     * fails, the activity stays on the splash image and webView remains null.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //取消状态栏,全屏显示
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must run before setContentView. Android rejects a window feature requested after the
        // content view exists.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display awake for as long as this window is shown, so the game is not dimmed
        // during long sessions.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.yofi_html5_webview);
        bgImageView = this.findViewById(R.id.bgImageView);
        // Splash is set before the SDK call so that something is on screen while initialisation is
        // still pending.
        bgImageView.setImageBitmap(ToolUtils.getAssetsImage(this));
        //初始化
        JuheSDK.init(this, new IFlashCallback() {
            @Override
            public void onSuccess(String message) {
                // Runs init() only on success. onFailed is empty, so no retry or message follows a
                // failed initialisation.
                init();
            }

            @Override
            public void onFailed(int code, String message) {

            }
        }, savedInstanceState);
    }

    /**
     * Builds the whole game view in order: crash reporting, the WebView and its buttons, the
     * clients, settings, the bridge, the caching interceptor, the first URL load, notch handling
     * and a background sweep of stale cache files. The interceptor must be initialised before the
     * load at the end, because both the load and every intercepted request go through it.
     */
    private void init() {
        ((MyApplication) getApplication()).initSDK();
        //bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        webView = findViewById(R.id.wv_pay);
        // Lets the game start audio or video without a tap first.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Empties the WebView's own cache, history and form data on every start. Cached game files
        // survive because they are kept by the interceptor in its own directory, not by the
        // WebView.
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        progressLabel = findViewById(R.id.progress_label);
        gameReload = findViewById(R.id.reload);
        gameReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads the current page. Requests again pass through shouldInterceptRequest, so
                // cached files are served from the interceptor.
                webView.reload();
            }
        });
        clearHint = findViewById(R.id.tv_clear);
        clearCacheButton = findViewById(R.id.clearCache);
        clearCacheButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flag is cleared before the dialog opens. A login() call from the page during
                // this time is only stored, and showGame() will not hide the overlay behind the
                // dialog.
                showGame = false;
                showClearDialog();
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                Log.i("JuHeSDK", "setWebViewClient onPageFinished");
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {
                return super.shouldOverrideKeyEvent(webView, keyEvent);
            }

            // Returning true in both branches means the WebView never follows a link by itself.
            // Links on other hosts go to the system, and links on the game's host are loaded
            // through the interceptor.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // only the game's own host gets this view and its bridge; other links open outside
                if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(String.valueOf(
                        ToolUtils.getMetaDataFromApplication(Html5WebViewActivity.this, "YOFI_GAME_URL"))).getHost())) {
                    // A link whose host differs from the host of the YOFI_GAME_URL meta-data is
                    // sent to whatever app handles ACTION_VIEW. The game page stays where it is.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                // Same-host navigation goes through the interceptor's loadUrl, so it is handled
                // like the first load in init().
                WebViewCacheInterceptorInst.getInstance().loadUrl(Html5WebViewActivity.this.webView, url);
                return true;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String resourceUrl = request.getUrl().toString();
                if (resourceUrl.startsWith("http://yofidelfile")) {
                    handleDelete(resourceUrl);
                    byte nullData[] = {};
                    return new WebResourceResponse("text/plain",
                            "utf-8",
                            new ByteArrayInputStream(nullData));
                }
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(resourceUrl);

            }

            // String-only overload that the WebView calls on older platforms. It repeats the same
            // command check and interceptor hand-off, so both paths treat "yofidelfile" URLs the
            // same way.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                if (url.startsWith("http://yofidelfile")) {
                    handleDelete(url);
                    byte nullData[] = {};
                    return new WebResourceResponse("text/plain",
                            "utf-8",
                            new ByteArrayInputStream(nullData));
                }
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
                Log.i("JuHeiSdk", "setWebChromeClient onJsConfirm");
                return super.onJsConfirm(webView, url, message, jsResult);
            }

            // Only logs and never calls super. A page request for a full-screen custom view is
            // therefore ignored.
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                Log.i("JuHeiSdk", "setWebChromeClient onShowCustomView");
                return;
            }

            // Only logs. Since onShowCustomView never displays anything, there is nothing to take
            // down here.
            @Override
            public void onHideCustomView() {
                Log.i("JuHeiSdk", "setWebChromeClient onHideCustomView");
                return;
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                Log.i("JuHeiSdk", "setWebChromeClient onJsAlert");
                return super.onJsAlert(null, url, message, jsResult);
            }

            // Only forwards to super. The progress label is driven by showLoadingLog from the
            // page, not by page load progress.
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
            }
        });
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // File access and DOM storage are enabled together with JavaScript, so the game can keep
        // local state between sessions.
        webSetting.setAllowFileAccess(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE)
                .getPath());
        // Skips the WebView's HTTP cache on every request. Together with clearCache(true) above,
        // this leaves all caching to the interceptor.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Makes every @JavascriptInterface method of this activity callable from the page as
        // yofi.<method>(json). These calls arrive on a WebView background thread, which is why the
        // methods switch to the UI thread with runOnUiThread or webView.post before touching views
        // or calling loadUrl.
        webView.addJavascriptInterface(this, "yofi");

        // Reads the boolean YOFI_IS_DEBUG from the manifest meta-data. If the lookup fails or the
        // key is absent, the value stays false and the release branch below is taken.
        boolean isDebug =false;
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if(appInfo != null && appInfo.metaData != null){
                isDebug = appInfo.metaData.getBoolean("YOFI_IS_DEBUG");
            }
        }catch (Exception e){

        }
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(this);
        builder.isAssetsSuffixMod(false);
        builder.setDebug(false);
        // Interceptor cache lives in a subfolder of the app cache directory.
        // scanAndDeleteCacheFile and deleteFile later get this same folder back through
        // getCachePath().
        builder.setCachePath(new File(getCacheDir(), "cache_path_name"))
                .setCacheSize(Integer.MIN_VALUE)
                .setConnectTimeoutSecond(30)
                .setReadTimeoutSecond(30)
                .setCacheType(CacheType.FORCE)
                .setCacheControl(new CacheControl.Builder().noStore().maxStale(5, TimeUnit.SECONDS).build());
        // File extensions registered with the interceptor's extension config. It is applied only
        // in the release branch below.
        CacheExtensionConfig config = new CacheExtensionConfig();
        config.addExtension("json")
                .addExtension("wave")
                .addExtension("ttf")
                .addExtension("bin")
                .addExtension("atlas")
                .addExtension("mp3")
                .addExtension("ogg")
                .addExtension("zip")
                .addExtension("sk")
                .addExtension("mem");
        // Debug builds turn on remote WebView debugging and leave the assets directory and
        // extension config at the interceptor's defaults. Release builds set both.
        if (isDebug) {
            WebView.setWebContentsDebuggingEnabled(true);
        } else {
            builder.setAssetsDir("");
            builder.setCacheExtensionConfig(config);
        }
        // The singleton gets the builder before initAssetsData and before any loadUrl or
        // interceptRequest call that depends on it.
        WebViewCacheInterceptorInst.getInstance().init(builder);
        WebViewCacheInterceptorInst.getInstance().initAssetsData();
        if (this.getIntent() != null) {
            // Seconds since the epoch, added as "round" so each launch requests a distinct page
            // URL.
            long now = System.currentTimeMillis() / 1000;
            String gameUrl = ToolUtils.getMetaDataFromApplication(this, "YOFI_GAME_URL");
            if (gameUrl != null) {
                String htmlUrl = null;
                // Picks the separator so the query stays valid. A game URL without "?" gets
                // "?round=<now>", and one that already has a query gets "&round=<now>". After this
                // step the URL always has a query, so the later parameters always use "&".
                if(gameUrl.indexOf("?")!=-1){
                     htmlUrl = gameUrl + "&round=" + now;
                }else{
                     htmlUrl = gameUrl + "?round=" + now;
                }
                // Channel id comes from a string resource looked up by name at runtime. If
                // "yofi_game_channel" is absent, getIdentifier returns 0 and getString throws
                // Resources.NotFoundException.
                htmlUrl = htmlUrl + "&channelid=" + this.getResources().getString(
                        this.getResources().getIdentifier("yofi_game_channel", "string", getPackageName()));
                String version = ToolUtils.getAppVersionName(this);
                // The version parameter is added only when a non-empty version name is found. A
                // null or empty name leaves it off.
                if (version != null && version.length() > 0) {
                    htmlUrl = htmlUrl + "&version=" + version;
                }
                Log.d("游戏地址gameUrl", htmlUrl);
                // First page load goes through the interceptor, the same way same-host link
                // navigation does.
                WebViewCacheInterceptorInst.getInstance().loadUrl(webView, htmlUrl);

            } else {
                // No YOFI_GAME_URL meta-data: only a short toast is shown, and the WebView stays
                // blank behind the splash.
                Toast.makeText(this, "配置错误!", Toast.LENGTH_SHORT).show();
            }
        }
        NotchScreenManager.getInstance().setDisplayInNotch(this);

        //单独开子线程进行清理过期缓存文件
        Thread scanThread = new Thread(new Runnable() {
            @Override
            public void run() {
                scanAndDeleteCacheFile();
            }
        });
        // Sweep runs off the UI thread so that listing and deleting many cache files does not
        // stall startup.
        scanThread.start();
    }

    /**
     * 检测并删除过期缓存
     */
    private void scanAndDeleteCacheFile() {
        // Deletes top-level entries in the interceptor's cache folder whose last-modified time is
        // more than 30 days old. Ages are compared in whole seconds.
        long now = System.currentTimeMillis() / 1000;
        File file = WebViewCacheInterceptorInst.getInstance().getCachePath();
        File dir = new File(file.getAbsolutePath());
        // listFiles returns null when the folder does not exist yet or cannot be read. The null
        // check makes that case do nothing.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                long modified = f.lastModified() / 1000;
                long period = now - modified;
                // 30 * 24 * 60 * 60 = 2,592,000 seconds. For example, a file modified 2,592,001
                // seconds ago is deleted, and one modified exactly 2,592,000 seconds ago is kept.
                if (period > 30 * 24 * 60 * 60) {
                    f.delete();
                }
            }
        }
    }

    /**
     * 处理删除 function
     *
     * @param resourceUrl 如: http://yofidelfile?http://11111&http://2222
     */
    private void handleDelete(String resourceUrl) {
        String resource = resourceUrl.replace("http://", "");
        if (resource.startsWith("yofidelfile?") || resource.startsWith("yofidelfile/?")) {
            String paramUrl = resource.replace("yofidelfile?", "");
            paramUrl = paramUrl.replace("yofidelfile/?", "");
            String[] arr = paramUrl.split("&");
            Log.d("startDel", arr.toString());
            for (int i = 0; i < arr.length; i++) {
            }
        } else if (resource.startsWith("yofidelall")) {
            // Any URL that starts with "yofidelall" wipes the whole interceptor cache. This runs
            // on the WebView's request thread, and the empty response is returned only after the
            // wipe finishes.
            deleteDirectory();
        }
    }

    /**
     * 调用js回调方法
     *
     * @param executeCode 执行后的编号
     */
    private void callBack(int executeCode) {
        // jsCallback is read when the Runnable runs, not when callBack is called. If another
        // bridge call changes the field in between, the reply goes to the newer name. With
        // jsCallback "cb" and code 0, the page runs cb(0).
        webView.post(new Runnable() {
            @Override
            public void run() {
                String url = "javascript:" + jsCallback + "(" + executeCode + ")";
                webView.loadUrl(url);
            }
        });
    }

    /**
     * 调用js回调方法,带参数
     *
     * @param executeCode 执行后的编号
     */
    private void callBackParam(int executeCode, int param) {
        // Same as callBack but with a second integer argument. For example, code 0 and param 3
        // produce cb(0,3).
        webView.post(new Runnable() {
            @Override
            public void run() {
                String url = "javascript:" + jsCallback + "(" + executeCode + "," + param + ")";
                webView.loadUrl(url);
            }
        });
    }

    /**
     * Hides the overlay and dismisses the dialog only while showGame is true. While the
     * clear-cache dialog is up it does nothing, so startGame cannot remove the overlay from behind
     * the dialog.
     */
    private void showGame() {
        if (showGame) {
            progressLabel.setVisibility(View.GONE);
            bgImageView.setVisibility(View.GONE);
            gameReload.setVisibility(View.GONE);
            clearCacheButton.setVisibility(View.GONE);
            clearHint.setVisibility(View.GONE);
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }
    }

    /**
     * 通知sdk游戏开始,并返回结果给游戏的回调方法
     *
     * @param paramString 如:{'param':{},'callback':'yofi.loadStart'}
     */
    @JavascriptInterface
    public void startGame(String paramString) {
        // UI changes are posted to the main thread because this method runs on the bridge thread.
        // The callback reply below is posted separately through webView.post.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameStarted = true;
                showGame();
            }
        });
        String paramCallback = null;
        try {
            JSONObject paramObj = new JSONObject(paramString);
            // getString throws when "callback" is missing. The empty catch then leaves
            // paramCallback null, which is turned into "", and no reply is posted.
            if (paramObj.getString("callback") != null && paramObj.getString("callback").length() > 0) {
                paramCallback = paramObj.getString("callback");
            }
        } catch (JSONException e) {
        }
        if (paramCallback == null || paramCallback.length() <= 0) {
            paramCallback = "";
        }
        if (paramCallback != null && paramCallback.length() > 0) {
            final String jsCallback = paramCallback;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Always replies with code 0. Nothing in the UI step above can fail in a way
                    // that would be reported here.
                    String url = "javascript:" + jsCallback + "(0)";
                    webView.loadUrl(url);
                }
            });
        }

    }

    /**
     * 登陆
     */
    @JavascriptInterface
    public void login(String paramString) {
        // While the clear-cache dialog is open, the call is only stored. The dialog's cancel
        // button calls login() again with the stored JSON, and the confirm button reloads the page
        // instead.
        if (!showGame) {
            loginParam = paramString;//点击取消时恢复登陆用户操作
            return;
        }
        String paramCallback = null;
        try {
            JSONObject paramObj = new JSONObject(paramString);
            if (paramObj.getString("callback") != null && paramObj.getString("callback").length() > 0) {
                paramCallback = paramObj.getString("callback");
            }
        } catch (JSONException e) {
        }
        final String jsCallback = (paramCallback != null && paramCallback.length() > 0) ? paramCallback : "";
        // The SDK login starts 100 ms after the bridge call instead of running at once.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                System.out.println("---------->我是handler的延迟操作");
                JuheSDK.login(Html5WebViewActivity.this, new OnLoginCallback() {
                    @Override
                    public void onLoginSuccess(String result) {
                        try {
                            // The SDK result must contain "code", "accessToken" and "msg". If any
                            // of them is missing, JSONException sends the page code 1 through the
                            // catch below, and loginParam stays set.
                            final JSONObject json = new JSONObject(result);
                            int code = json.getInt("code");
                            String accessToken = json.getString("accessToken");
                            String msg = json.getString("msg");
                            loginParam = null;
                            Log.d("LittleDemo", "code:" + code + " | msg:" + msg);
                            if (jsCallback != null && jsCallback.length() > 0) {
                                // SDK code 0 passes the whole result object to the page as a JS
                                // object literal, for example cb(0,{"code":0,...}). Any other SDK
                                // code replies cb(1).
                                if (code == 0) {
                                    webView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            String url = "javascript:" + jsCallback + "(0," + json.toString() + ")";
                                            webView.loadUrl(url);
                                        }
                                    });

                                } else {
                                    webView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            String url = "javascript:" + jsCallback + "(1)";
                                            webView.loadUrl(url);
                                        }
                                    });
                                }
                            }
                            // Runs for every parsed login result, even without a page callback. It
                            // calls a global page function deviceName with the device model in
                            // single quotes.
                            final String modelStr = android.os.Build.MODEL;
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    String url = "javascript:deviceName('" + modelStr + "')";
                                    webView.loadUrl(url);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (jsCallback != null && jsCallback.length() > 0) {
                                webView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        String url = "javascript:" + jsCallback + "(1)";
                                        webView.loadUrl(url);
                                    }
                                });
                            }
                        }
                    }


                    @Override
                    public void onLoginFailed(int errorCode, String info) {
                        // Login failure always maps to code 1, whatever errorCode and info the SDK
                        // gives.
                        if (jsCallback != null && jsCallback.length() > 0) {
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    String url = "javascript:" + jsCallback + "(1)";
                                    webView.loadUrl(url);
                                }
                            });
                        }
                    }


                    @Override
                    public void onLogoutSuccess(String result) {
                        // The listener registered by login also carries later events: logout is
                        // reported to the same callback name with code 4, and new messages with
                        // code 5.
                        if (jsCallback != null && jsCallback.length() > 0) {
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    String url = "javascript:" + jsCallback + "(4)";
                                    webView.loadUrl(url);
                                }
                            });
                        }
                    }

                    @Override
                    public void onHaveNewMessages() {
                        if (jsCallback != null && jsCallback.length() > 0) {
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    String url = "javascript:" + jsCallback + "(5)";
                                    webView.loadUrl(url);
                                }
                            });
                        }
                    }
                });
            }
        }, 100);
    }


    /**
     * 注销
     */
    @JavascriptInterface
    public void logout(String paramString) {
        // The callback name is parsed but no reply is posted from here. In this class, the only
        // code-4 reply to the page is sent from login's onLogoutSuccess.
        String paramCallback = null;
        try {
            JSONObject paramObj = new JSONObject(paramString);
            if (paramObj.getString("callback") != null && paramObj.getString("callback").length() > 0) {
                paramCallback = paramObj.getString("callback");
            }
        } catch (JSONException e) {
        }
        if (paramCallback != null) {
            if (paramCallback.length() > 0) {

            }
        }
        JuheSDK.logout();

    }

    /**
     * 充值
     *
     * @param paramString { "callback": "paySuccess", "param": { "productName": "元宝", "productId": 1, "amount": 100, "serverId": 1, "serverName": "测试", "roleId": 1, "roleName": "测试号", "roleLevel": 3, "cpOrderId": 1535874582, "extraParam": "", } }
     */
    @JavascriptInterface
    public void pay(String paramString) {
        // Builds a PayInfo from "param". org.json getString turns numbers into their text form, so
        // "amount": 100 becomes "100". Only roleLevel is read as an int.
        final PayInfo payInfo = new PayInfo();
        String paramCallback = null;
        try {
            JSONObject paramObj = new JSONObject(paramString);
            if (paramObj.getString("callback") != null && paramObj.getString("callback").length() > 0) {
                paramCallback = paramObj.getString("callback");
            }
            // getJSONObject throws when "param" is missing or is not an object. A missing field
            // inside it stops the filling at that field. In both cases the catch is empty and
            // JuheSDK.pay still runs with whatever was filled in.
            if (paramObj.getJSONObject("param") != null && paramObj.getJSONObject("param").length() > 0) {
                JSONObject param = paramObj.getJSONObject("param");
                payInfo.setCpOrderId(param.getString("cpOrderId"));
                payInfo.setAmount(param.getString("amount"));
                payInfo.setProductId(param.getString("productId"));
                payInfo.setProductName(param.getString("productName"));
                payInfo.setServerId(param.getString("serverId"));
                payInfo.setServerName(param.getString("serverName"));
                payInfo.setRoleId(param.getString("roleId"));
                payInfo.setRoleName(param.getString("roleName"));
                payInfo.setRoleLevel(param.getInt("roleLevel"));
                payInfo.setExtraParam(param.getString("extraParam"));
            }
        } catch (JSONException e) {
        }
        // An absent callback becomes "". Unlike login, the pay handlers below post their reply
        // without checking the name first.
        final String jsCallback = (paramCallback != null && paramCallback.length() > 0) ? paramCallback : "";
        JuheSDK.pay(Html5WebViewActivity.this, payInfo,
                new IFlashCallback() {
                    @Override
                    public void onSuccess(String message) {
                        //充值成功
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Reply codes: 0 for a successful payment and 1 for a failure,
                                // whatever error the SDK reports.
                                String url = "javascript:" + jsCallback + "(0)";
                                webView.loadUrl(url);
                            }
                        });
                    }

                    @Override
                    public void onFailed(int errorCode, String reason) {
                        //充值失败
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                String url = "javascript:" + jsCallback + "(1)";
                                webView.loadUrl(url);
                            }
                        });
                    }
                });
    }

    /**
     * 提交相关角色数据
     *
     * @param paramString { "callback": "submitGameData", "param": { "submitType": 1, "roleId": "22", "roleName": "测试", "roleLevel": 17, "roleCreateTime": 1535874582, "serverId": "71", "serverName": "测试", "battlePoint": 1, "vipLevel": 1, "guildName": "111.jpg", "dataAreas": "" } }
     */
    @JavascriptInterface
    public void submitGameData(String paramString) {
        // Logs the raw JSON, then maps "param" onto GameData and forwards it with submitType,
        // which is passed as a separate argument.
        Log.d("submitGameData", paramString);
        GameData gameData = new GameData();
        try {
            JSONObject paramObj = new JSONObject(paramString);
            // getString on an object value returns its JSON text. This is used only to check that
            // "param" exists and is non-empty before it is read with getJSONObject.
            if (paramObj.getString("param") != null && paramObj.getString("param").length() > 0) {
                JSONObject param = paramObj.getJSONObject("param");
                gameData.setRoleId(param.getString("roleId"));
                gameData.setRoleName(param.getString("roleName"));
                gameData.setRoleLevel(param.getInt("roleLevel"));
                // roleCreateTime is read as text and parsed to a long, so both 1535874582 and
                // "1535874582" give 1535874582L.
                gameData.setRoleCreateTime(Long.valueOf(param.getString("roleCreateTime")));
                gameData.setServerId(param.getString("serverId"));
                gameData.setServerName(param.getString("serverName"));
                gameData.setBattlePoint(param.getInt("battlePoint"));
                gameData.setVipLevel(param.getInt("vipLevel"));
                // Reached only after every field above was read. Any missing key jumps to the
                // empty catch, and nothing is submitted.
                JuheSDK.submitGameData(gameData, param.getInt("submitType"));
            }
        } catch (JSONException e) {
        }
    }

    /**
     * 记录用户当前阶段，进行数据统计
     *
     * @param paramString { "callback": "gameStage", "param": "GameLoad" }
     */
    @JavascriptInterface
    public void gameStage(String paramString) {
        try {
            JSONObject paramObj = new JSONObject(paramString);
            if (paramObj.getString("param") != null && paramObj.getString("param").length() > 0) {
                // The stage string, such as "GameLoad", is forwarded as is. A missing or empty
                // "param" sends nothing.
                JuheSDK.gameStage(paramObj.getString("param"));
            }
        } catch (JSONException e) {
        }
    }

    /**
     * 获取SDK名称
     *
     * @param paramString { "callback": "getSDKName", "param": 2 }
     */
    @JavascriptInterface
    public void getSDKName(String paramString) {
        String paramCallback = null;
        try {
            JSONObject paramObj = new JSONObject(paramString);
            if (paramObj.getString("callback") != null && paramObj.getString("callback").length() > 0) {
                paramCallback = paramObj.getString("callback");
            }
        } catch (JSONException e) {
        }
        if (paramCallback == null || paramCallback.length() <= 0) {
            paramCallback = "";
        }
        if (paramCallback != null && paramCallback.length() > 0) {
            final String jsCallback = paramCallback;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Always replies with code 0 and the fixed name string.
                    String url = "javascript:" + jsCallback + "(0,'YoFiSDK')";
                    webView.loadUrl(url);
                }
            });
        }
    }

    /**
     * 获取服务器状态
     *
     * @param paramString { "callback": "getServerState", "param": 2 }
     */
    @JavascriptInterface
    public void getServerState(String paramString) {
        String paramCallback = null;
        try {
            JSONObject paramObj = new JSONObject(paramString);
            if (paramObj.getString("callback") != null && paramObj.getString("callback").length() > 0) {
                paramCallback = paramObj.getString("callback");
            }
        } catch (JSONException e) {
        }
        final String jsCallback = (paramCallback != null && paramCallback.length() > 0) ? paramCallback : "";
        // SDK callbacks may arrive on any thread, so each reply is posted through webView.post.
        JuheSDK.getServerState(this, new IFlashCallback() {
            @Override
            public void onSuccess(String message) {
                try {
                    final JSONObject json = new JSONObject(message);
                    // Return value is discarded. The call only checks that "state" exists and is
                    // an int; otherwise the catch replies cb(1) instead of passing the object on.
                    json.getInt("state");
                    if (jsCallback != null && jsCallback.length() > 0) {
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                // On success, the whole SDK JSON is passed to the page, for
                                // example cb(0,{"state":...}).
                                String url = "javascript:" + jsCallback + "(0," + json.toString() + ")";
                                webView.loadUrl(url);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (jsCallback != null && jsCallback.length() > 0) {
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                String url = "javascript:" + jsCallback + "(1)";
                                webView.loadUrl(url);
                            }
                        });
                    }
                }

            }

            @Override
            public void onFailed(int errorCode, String reason) {
                if (jsCallback != null && jsCallback.length() > 0) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            String url = "javascript:" + jsCallback + "(1)";
                            webView.loadUrl(url);
                        }
                    });
                }
            }
        });
    }

    /**
     * 分析数据,收集事件参数
     */
    @JavascriptInterface
    public void eventRecord(String paramString) {
        Bundle eventParam = new Bundle();
        try {
            JSONObject paramObj = new JSONObject(paramString);
            // Copies every key of "param" except "name" into a Bundle as strings. Non-string
            // values arrive as their text, and a nested object arrives as its JSON text. The
            // "name" value is read but not stored.
            if (paramObj.getJSONObject("param") != null && paramObj.getJSONObject("param").length() > 0) {
                JSONObject param = paramObj.getJSONObject("param");
                Iterator<String> keys = param.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (key.equals("name")) {
                        param.getString("name");
                    } else {
                        eventParam.putString(key, param.getString(key));
                    }
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * 获取电话号码
     *
     * @param paramString { "callback": "getPhoneNum", "param": null }
     */
    @JavascriptInterface
    public void getPhoneNum(String paramString) {
        String paramCallback = null;
        try {
            JSONObject paramObj = new JSONObject(paramString);
            if (paramObj.getString("callback") != null && paramObj.getString("callback").length() > 0) {
                paramCallback = paramObj.getString("callback");
            }
        } catch (JSONException e) {
        }
        if (paramCallback == null || paramCallback.length() <= 0) {
            paramCallback = "";
        }
        if (paramCallback != null && paramCallback.length() > 0) {
            final String jsCallback = paramCallback;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // phoneNum is a fixed empty string, so the else branch runs and the page
                    // always receives (1).
                    String phoneNum = "";
                    if (!TextUtils.isEmpty(phoneNum)) {
                        String url = "javascript:" + jsCallback + "(0," + phoneNum + ")";
                        webView.loadUrl(url);
                    } else {
                        String url = "javascript:" + jsCallback + "(1)";
                        webView.loadUrl(url);
                    }
                }
            });
        }
    }

    /**
     * 获取年龄
     */
    @JavascriptInterface
    public void getAge(String paramString) {
        String paramCallback = null;
        try {
            JSONObject paramObj = new JSONObject(paramString);
            if (paramObj.getString("callback") != null && paramObj.getString("callback").length() > 0) {
                paramCallback = paramObj.getString("callback");
            }
        } catch (JSONException e) {
        }
        if (paramCallback == null || paramCallback.length() <= 0) {
            paramCallback = "";
        }
        if (paramCallback != null && paramCallback.length() > 0) {
            final String jsCallback = paramCallback;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Always replies cb(0,0). No age is looked up.
                    String url = "javascript:" + jsCallback + "(0," + 0 + ")";
                    webView.loadUrl(url);
                }
            });
        }
    }

    /**
     * 开启游戏中心
     */
    @JavascriptInterface
    public void showUserCenter(String paramString) {
        // The page's argument is ignored. The SDK call runs on the bridge thread.
        JuheSDK.showUserCenter();
    }

    /**
     * Brings back the splash, loading label, reload and clear-cache controls, and replies 0.
     * Unlike showGame(), it ignores the showGame flag.
     */
    @JavascriptInterface
    public void showStartBGImage(String paramString) {
        //显示下载进度
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressLabel.setText(getString(R.string.game_loading));
                progressLabel.setVisibility(View.VISIBLE);
                bgImageView.setVisibility(View.VISIBLE);
                gameReload.setVisibility(View.VISIBLE);
                clearCacheButton.setVisibility(View.VISIBLE);
                clearHint.setVisibility(View.VISIBLE);
            }
        });
        String paramCallback = null;
        try {
            JSONObject paramObj = new JSONObject(paramString);
            if (paramObj.getString("callback") != null && paramObj.getString("callback").length() > 0) {
                paramCallback = paramObj.getString("callback");
            }
        } catch (JSONException e) {
        }
        if (paramCallback == null || paramCallback.length() <= 0) {
            paramCallback = "";
        }
        if (paramCallback != null && paramCallback.length() > 0) {
            final String jsCallback = paramCallback;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    String url = "javascript:" + jsCallback + "(0)";
                    webView.loadUrl(url);
                }
            });
        }
    }

    @JavascriptInterface
    public void showContactAndroid(String paramString) {
        String paramCallback = null;
        String roleId = null;
        String roleName = null;
        String serverId = null;
        String serverName = null;
        try {
            JSONObject paramObj = new JSONObject(paramString);
            // getJSONObject("param") runs before the callback is read. Without "param", nothing is
            // parsed at all. A missing role or server field stops the parsing at that field and
            // leaves the later ones null.
            JSONObject param = paramObj.getJSONObject("param");
            if (paramObj.getString("callback") != null && paramObj.getString("callback").length() > 0) {
                paramCallback = paramObj.getString("callback");
            }
            if (param.getString("roleId") != null && param.getString("roleId").length() > 0) {
                roleId = param.getString("roleId");
            }
            if (param.getString("roleName") != null && param.getString("roleName").length() > 0) {
                roleName = param.getString("roleName");
            }
            if (param.getString("serverId") != null && param.getString("serverId").length() > 0) {
                serverId = param.getString("serverId");
            }
            if (param.getString("serverName") != null && param.getString("serverName").length() > 0) {
                serverName = param.getString("serverName");
            }
        } catch (JSONException e) {
        }
        if (paramCallback != null) {
            if (paramCallback.length() > 0) {

            }
        }
        // serverName is not required, so it may reach showContact as null. If roleId, roleName or
        // serverId is missing, nothing is shown. The parsed callback name is never answered.
        if (roleId != null && roleName != null && serverId != null) {
            JuheSDK.showContact(roleId, roleName, serverId, serverName);
        }


    }

    /**
     * 是否游客账号
     */
    @JavascriptInterface
    public void isTourist(String paramString) {
        // Fixed to false, so the reply is always cb(0,0).
        Boolean isTourist = false;
        String paramCallback = null;
        try {
            JSONObject paramObj = new JSONObject(paramString);
            if (paramObj.getString("callback") != null && paramObj.getString("callback").length() > 0) {
                paramCallback = paramObj.getString("callback");
            }
        } catch (JSONException e) {
        }
        //0代表不是游客，1代表游客
        if (paramCallback == null || paramCallback.length() <= 0) {
            paramCallback = "";
        }
        if (paramCallback != null && paramCallback.length() > 0) {
            final String jsCallback = paramCallback;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    String url = "javascript:" + jsCallback + "(0," + (isTourist ? "1" : "0") + ")";
                    webView.loadUrl(url);
                }
            });
        }
    }

    /**
     * 获取版本号
     */
    @JavascriptInterface
    public void getVersion(String paramString) {
        // Read on the bridge thread before parsing. The posted Runnable captures the result and
        // replies cb(0,'<versionName>'), or cb(1) when the name is null or empty.
        String version = ToolUtils.getAppVersionName(this);
        String paramCallback = null;
        try {
            JSONObject paramObj = new JSONObject(paramString);
            if (paramObj.getString("callback") != null && paramObj.getString("callback").length() > 0) {
                paramCallback = paramObj.getString("callback");
            }
        } catch (JSONException e) {
        }
        if (paramCallback == null || paramCallback.length() <= 0) {
            paramCallback = "";
        }
        if (paramCallback != null && paramCallback.length() > 0) {
            final String jsCallback = paramCallback;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (version != null && version.length() > 0) {
                        String url = "javascript:" + jsCallback + "(0,'" + version + "')";
                        webView.loadUrl(url);
                    } else {
                        //获取失败
                        String url = "javascript:" + jsCallback + "(1)";
                        webView.loadUrl(url);
                    }

                }
            });
        }
    }


    @JavascriptInterface
    public void showLoadingLog(String paramString) {
        // Starts as "", so a missing or empty "param" clears the label instead of leaving the old
        // text.
        String text = "";
        try {
            JSONObject paramObj = new JSONObject(paramString);
            if (paramObj.getString("param") != null && paramObj.getString("param").length() > 0) {
                text = paramObj.getString("param");
            }
        } catch (JSONException e) {
        }
        final String value = text;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressLabel.setText(value);
            }
        });
    }

    /**
     * 清理缓存,完成后回调
     */
    @JavascriptInterface
    public void clearCache(String paramString) {
        // The Handler runs on the message after the background deletion ends. Only then is the
        // callback parsed and cb(0) posted, so the page learns of completion only once the cache
        // is really empty.
        Handler handler = new Handler() {
            //接收到消息后处理
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String paramCallback = null;
                try {
                    JSONObject paramObj = new JSONObject(paramString);
                    if (paramObj.getString("callback") != null && paramObj.getString("callback").length() > 0) {
                        paramCallback = paramObj.getString("callback");
                    }
                } catch (JSONException e) {
                }
                if (paramCallback == null || paramCallback.length() <= 0) {
                    paramCallback = "";
                }
                if (paramCallback != null && paramCallback.length() > 0) {
                    final String jsCallback = paramCallback;
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            String url = "javascript:" + jsCallback + "(0)";
                            webView.loadUrl(url);
                        }
                    });
                }
            }
        };
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                //耗时操作，完成之后发送消息给Handler
                deleteDirectory();
                // The message carries no data. what = 0 is set but never checked, because the
                // handler treats any message as completion.
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        });
        thread.start();
    }

    /**
     * Does nothing and never replies.
     */
    @JavascriptInterface
    public void shareImage(String paramString) {
    }

    /**
     * 跳转外部链接 param { "param":{"url":"...","weburl":"..."}}
     * @param paramString
     * @return void
     */
    @JavascriptInterface
    public void openOuterLinks(String paramString) {
        // "url" is read before "weburl". If "url" is missing, the exception happens before webUrl
        // is set, so the fallback passes "". If "url" parses but "weburl" is missing, the fallback
        // gets "" as well.
        String webUrl = "";
        try {
            JSONObject paramObj = new JSONObject(paramString);
            JSONObject param = paramObj.getJSONObject("param");
            String url = param.getString("url");
            webUrl = param.getString("weburl");

            ShareManager.getInstance(this).openSina(url);

        } catch (Exception e) {
            e.printStackTrace();
            // Also runs when the first openSina call throws, because the catch covers every
            // Exception, not only JSON errors.
            ShareManager.getInstance(this).openSina(webUrl);
        }

    }

    /**
     * 游戏查询加载版本号,回调返回版本值
     * @param paramString
     * @return void
     */
    @JavascriptInterface
    public void queryLoadingVersion(String paramString) {
        Log.d("queryLoadingVersion", "");
        String paramCallback = null;
        try {
            JSONObject paramObj = new JSONObject(paramString);
            // getString is read with no emptiness check. A missing key prints the stack trace and
            // leaves paramCallback null, so no reply is posted.
            paramCallback = paramObj.getString("callback");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (paramCallback == null || paramCallback.length() <= 0) {
            paramCallback = "";
        }
        if (paramCallback != null && paramCallback.length() > 0) {
            final String jsCallback = paramCallback;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Always replies cb(0,2).
                    String url = "javascript:" + jsCallback + "(0,2)";
                    webView.loadUrl(url);
                }
            });
        }
    }

    /**
     * 是否开启聚合广告
     *
     * @param paramString
     * @return void
     */
    @JavascriptInterface
    public void isJuheAd(String paramString) {
        Log.d("isJuheAd", "");
        String paramCallback = null;
        try {
            JSONObject paramObj = new JSONObject(paramString);
            paramCallback = paramObj.getString("callback");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (paramCallback == null || paramCallback.length() <= 0) {
            paramCallback = "";
        }
        if (paramCallback != null && paramCallback.length() > 0) {
            final String jsCallback = paramCallback;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Always replies cb(0,1). No setting is consulted.
                    String url = "javascript:" + jsCallback + "(0,1)";
                    webView.loadUrl(url);
                }
            });
        }
    }

    /**
     * 是否开启场景广告
     *
     * @param paramString .
     * @return void
     */
    @JavascriptInterface
    public void isSceneAd(String paramString) {
        Log.d("isSceneAd", "");
        String paramCallback = null;
        try {
            JSONObject paramObj = new JSONObject(paramString);
            paramCallback = paramObj.getString("callback");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (paramCallback == null || paramCallback.length() <= 0) {
            paramCallback = "";
        }
        if (paramCallback != null && paramCallback.length() > 0) {
            final String jsCallback = paramCallback;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Always replies cb(0,1), the same answer as isJuheAd.
                    String url = "javascript:" + jsCallback + "(0,1)";
                    webView.loadUrl(url);
                }
            });
        }
    }

    /**
     * 保存图片
     *
     * @param paramString .
     * @return void
     */
    @JavascriptInterface
    public void saveImage(String paramString) {
        // Sets the shared jsCallback, then decodes "imageData" with Base64.DEFAULT. BitmapFactory
        // returns null for bytes that are not an image. The ShareManager listener is registered
        // before saveToGallery, so the state it reports is passed to callBack and reaches the page
        // as cb(state).
        try {
            JSONObject paramObj = new JSONObject(paramString);
            jsCallback = paramObj.getString("callback");
            JSONObject param = paramObj.getJSONObject("param");
            String base64Img = param.getString("imageData");
            byte[] imageBytes = Base64.decode(base64Img, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            String imgName = param.getString("imageName");
            ShareManager.getInstance(this).setCallBack(new ShareManager.ShareInterface() {
                @Override
                public void onShareResult(int state) {
                    callBack(state);
                }
            });
            ShareManager.getInstance(this).saveToGallery(bitmap, imgName);
        } catch (JSONException e) {
        }
    }

    /**
     * The single ad object used by both loadRewardVideoAd and rewardVideo. Each new create
     * replaces it.
     */
    private ATRewardVideoAd myRewardVideoAd;
    /**
     * Decides the reply when the ad closes. onReward or onRewardedVideoAdPlayEnd set it to true
     * (reply 0); otherwise the reply is 2. rewardVideo resets it before each show.
     */
    private boolean videoPlayEnd = false;
    private boolean videotaptapPlayEnd = false;

    /**
     * Reward Video预加载(不做回调)
     *
     * @param paramString .
     * @return void
     */
    @JavascriptInterface
    public void loadRewardVideoAd(String paramString) {
        // "param" here is a JSON array, and only its first element is used. A new ad object
        // replaces any existing one before load() is called. An empty codeId makes
        // createRewardVideoAd return null, which clears myRewardVideoAd.
        Log.d(TAG, "调用了loadRewardVideoAd");
        try {
            JSONObject jsonObject = new JSONObject(paramString);
            JSONArray paramArray = jsonObject.getJSONArray("param");
            if (paramArray.length() > 0) {
                JSONObject param = paramArray.getJSONObject(0);
                myRewardVideoAd = createRewardVideoAd(param);
                if (myRewardVideoAd != null) {
                    myRewardVideoAd.load();
                }
            }

        } catch (JSONException e) {
        }
    }

    /**
     * 播放激励视频,广告未就绪时加载并回调(1)
     *
     * @param paramString .
     * @return void
     */
    @JavascriptInterface
    public void rewardVideo(String paramString) {
        // Sets the shared jsCallback first, so the ad listener's later replies go to this call's
        // callback.
        try {
            JSONObject jsonObject = new JSONObject(paramString);
            jsCallback = jsonObject.getString("callback");
            JSONObject param = jsonObject.getJSONObject("param");
            String codeId = param.getString("codeId");
            String sceneId = param.getString("sceneId");
            ATRewardVideoAd.entryAdScenario(codeId, sceneId); //进入广告场景
            //聚合广告
            if (myRewardVideoAd != null && myRewardVideoAd.isAdReady()) {
                videoPlayEnd = false;
                myRewardVideoAd.show(Html5WebViewActivity.this, sceneId);
            } else {

                if (myRewardVideoAd != null) {
                    ATAdStatusInfo info = myRewardVideoAd.checkAdStatus();
                    if (!info.isLoading()) {
                        myRewardVideoAd.load();
                    }
                } else {
                    myRewardVideoAd = createRewardVideoAd(param);
                    myRewardVideoAd.load();
                }

                JSONObject result = new JSONObject();
                try {
                    // Busy reply: code 1 plus an object with "code" 1009 and a message. The page
                    // receives cb(1,{"code":1009,"msg":...}).
                    result.put("code", 1009);
                    result.put("msg", "正在加载请稍后再试");
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            String url = "javascript:" + jsCallback + "(1," + result.toString() + ")";
                            webView.loadUrl(url);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 直接回调成功(0)
     *
     * @param paramString .
     * @return void
     */
    @JavascriptInterface
    public void donotCallPreLoad(String paramString) {
        Log.d("donotCallPreLoad", "");
        try {
            JSONObject paramObj = new JSONObject(paramString);
            // Sets the shared callback name and replies 0 at once through callBack.
            jsCallback = paramObj.getString("callback");
            callBack(0);
        } catch (JSONException e) {
        }
    }

    /**
     * Overrides Context.deleteFile, so any caller of deleteFile on this activity gets this logic
     * instead of deleting from the app's private files directory. It deletes the two cache files
     * named md5(filePath) + ".0" and ".1" in the interceptor's cache folder.
     */
    @SuppressLint("LongLogTag")
    @Override
    public boolean deleteFile(String filePath) {

        String fileName = ToolUtils.md5(filePath);
        File file = WebViewCacheInterceptorInst.getInstance().getCachePath();
        File dir = new File(file.getAbsolutePath());
        File file0 = new File(dir, fileName + ".0");
        // result becomes true only if ".0" exists and is deleted. The "&=" then keeps it true only
        // if deleting ".1" also succeeds, when ".1" exists. If ".0" is missing, the result stays
        // false even when ".1" is deleted.
        Boolean result = false;
        if (file0.isFile() && file0.exists()) {
            result = file0.delete();
        }
        File file1 = new File(dir, fileName + ".1");
        if (file1.isFile() && file1.exists()) {
            result &= file1.delete();
        }
        // The path is logged only when the result is false.
        Log.d("deleteFile:", result == true ? "true" : "false   filePath:" + filePath);
        return result;
    }

    /**
     * Clears the whole interceptor cache. It is called from the dialog on the UI thread, from
     * clearCache's worker thread and from handleDelete on the WebView's request thread.
     */
    public void deleteDirectory() {
        WebViewCacheInterceptorInst.getInstance().clearCache();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the navigation bar again on every resume, since returning from another screen can
        // bring it back. Each lifecycle method forwards to the matching JuheSDK hook after calling
        // super.
        ToolUtils.hideBottomUIMenu(this);
        JuheSDK.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        JuheSDK.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JuheSDK.onDestroy(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        JuheSDK.onStop(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("TAG", "调用了onActivityResult:requestCode= "+requestCode+"resultCode="+resultCode);
        JuheSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super.onKeyDown. The platform's default back handling, which would
        // finish the activity, never starts, and leaving is left to JuheSDK.exitGame(). Other keys
        // go to super as usual.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                JuheSDK.exitGame();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 弹窗提示是否清理缓存
     */
    private void showClearDialog() {
        // The dialog cannot be dismissed by tapping outside, so one of its two buttons always runs
        // and restores showGame to true.
        if (alertDialog != null) {
            alertDialog.show();
            return;
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(false);
        alert.setTitle("清理缓存");
        alert.setMessage("确定要清理缓存么");
        alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Cancel restores showGame. If a login arrived while the dialog was open, the
                // overlay is hidden and that login is run again. Otherwise the overlay is hidden
                // only if the game had already started.
                showGame = true;
                if (loginParam != null) {
                    showGame();//重新显示登陆及游戏界面
                    login(loginParam);
                } else if (gameStarted) {
                    showGame();
                }
            }
        });
        alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Confirm wipes the interceptor cache, restores showGame and reloads, so the game
                // files are downloaded again.
                deleteDirectory();//清理
                showGame = true;//关闭清理页面,显示下载页面
                webView.reload();// 重载游戏
            }
        });
        alert.create();
        alertDialog = alert.show();


    }


    /**
     * Returns null when codeId is empty. Because the catch covers every exception, it also returns
     * null when "codeId" or "extra" is missing. "extra" is passed to the ad SDK as the
     * "user_custom_data" local extra.
     */
    private ATRewardVideoAd createRewardVideoAd(JSONObject param) {
        try {
            String codeId = param.getString("codeId");
            if (codeId == null || codeId.length() == 0) {
                return null;
            }
            String extra = param.getString("extra");
            final ATRewardVideoAd rewardVideoAd = new ATRewardVideoAd(Html5WebViewActivity.this, codeId);
            Map<String, Object> customData = new HashMap<>();
            customData.put("user_custom_data", extra);
            rewardVideoAd.setLocalExtra(customData);
            rewardVideoAd.setAdListener(new ATRewardVideoExListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    Log.i(TAGAD, "onRewardedVideoAdLoaded");
                }

                @Override
                public void onAgainReward(ATAdInfo atAdInfo) {

                }

                @Override
                public void onRewardedVideoAdFailed(AdError adError) {
                    Log.i(TAGAD, "onRewardedVideoAdFailed error:" + adError.getFullErrorInfo());
                }

                @Override
                public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                    // Starts loading the next ad as soon as one begins playing, so a later
                    // rewardVideo call is more likely to find a ready ad.
                    rewardVideoAd.load();
                    Log.i(TAGAD, "onRewardedVideoAdPlayStart:\n" + entity.toString());
                }

                @Override
                public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                    Log.i(TAGAD, "onRewardedVideoAdPlayEnd:\n" + entity.toString());
                    videoPlayEnd = true;

                }

                @Override
                public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                    Log.i(TAGAD, "onRewardedVideoAdPlayFailed error:" + adError.getFullErrorInfo());
                    videoPlayEnd = false;
                    // Play failure replies 1 through callBack, using the current jsCallback.
                    callBack(1);
                }

                @Override
                public void onRewardedVideoAdClosed(ATAdInfo entity) {
                    Log.i(TAGAD, "onRewardedVideoAdClosed:\n" + entity.toString());
                    // Replies 0 when the reward was granted or playback ended, and 2 when the user
                    // closed the ad early.
                    if (videoPlayEnd) {
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                String url = "javascript:" + jsCallback + "(0)";
                                webView.loadUrl(url);
                            }
                        });
                    } else {
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                String url = "javascript:" + jsCallback + "(2)";
                                webView.loadUrl(url);
                            }
                        });
                    }
                }

                @Override
                public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                    Log.i(TAGAD, "onRewardedVideoAdPlayClicked:\n" + entity.toString());
                }

                @Override
                public void onReward(ATAdInfo entity) {
                    Log.e(TAGAD, "onReward:\n" + entity.toString());
                    // Sets the same flag as onRewardedVideoAdPlayEnd, so either event is enough
                    // for the closed handler to reply 0.
                    videoPlayEnd = true;
                }


                @Override
                public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean success) {
                    Log.i(TAGAD, "onDeeplinkCallback:" + atAdInfo.toString() + "--status:" + success);
                }

                @Override
                public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {

                }

                @Override
                public void onRewardedVideoAdAgainPlayClicked(ATAdInfo atAdInfo) {

                }

                @Override
                public void onRewardedVideoAdAgainPlayEnd(ATAdInfo atAdInfo) {

                }

                @Override
                public void onRewardedVideoAdAgainPlayFailed(AdError adError, ATAdInfo atAdInfo) {

                }

                @Override
                public void onRewardedVideoAdAgainPlayStart(ATAdInfo atAdInfo) {

                }
            });
            return rewardVideoAd;
        } catch (Exception e) {

        }
        return null;
    }
}
