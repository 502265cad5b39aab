package com.talneto.wdxxrs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.WebResourceResponse;

import com.norretia.juhesdk.Harness;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.WebView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import gamepage.GamePage;

/**
 * Shared by the H5 shell's tests and its run: the game page stand-in that YOFI_GAME_URL is pointed
 * at, the start from the launcher, and what the WebView was asked to load.
 */
public final class H5Shell {
    /**
     * Created once and kept for the whole JVM, so hit counts grow across tests; callers compare
     * against a count read first.
     */
    private static GamePage page;

    /**
     * Synchronized so concurrent first calls make and start only one page. A failing constructor
     * surfaces as IllegalStateException and leaves page null, so the next call tries again.
     */
    public static synchronized GamePage page() {
        if (page == null) {
            try {
                page = new GamePage();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            page.start();
        }
        return page;
    }

    /** Points YOFI_GAME_URL at the stand-in, starts from the splash and waits for init. */
    public static Html5WebViewActivity start() {
        // prepare runs first so the metadata and the emptied URL list are in place before the
        // splash starts.
        prepare();
        return Harness.startDemo(Html5WebViewActivity.class);
    }

    /** A fresh SDK state, YOFI_GAME_URL pointed at the stand-in. */
    public static void prepare() {
        Harness.reset(null);
        Context app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("YOFI_GAME_URL", page().url());
        // Bugly reports to the server stand-in (which answers 404), not to its own hosts
        CrashReport.setServerUrl(Harness.server().url() + "/bugly");
        // Emptied here so index 0 of the list is the first URL loaded after this start.
        Loads.urls.clear();
    }

    /** The system WebView the X5 WebView falls back to under Robolectric. */
    public static android.webkit.WebView systemView(Html5WebViewActivity activity) {
        // The cast assumes getView returns the system WebView, which the shadow lookups below
        // need.
        return (android.webkit.WebView) ((WebView) activity.findViewById(R.id.wv_pay)).getView();
    }

    /** What the page's object "yofi" is bound to, as the page calls it. */
    public static Html5WebViewActivity yofi(Html5WebViewActivity activity) {
        return (Html5WebViewActivity) shadowOf(systemView(activity)).getJavascriptInterface("yofi");
    }

    /** Requests url as the WebView does, through the activity's WebViewClient; null = loaded by the WebView. */
    public static WebResourceResponse request(Html5WebViewActivity activity, String url) {
        android.webkit.WebView view = systemView(activity);
        // Calls the client directly rather than through a load, so the result is what the
        // activity's interception returns for url.
        return shadowOf(view).getWebViewClient().shouldInterceptRequest(view, url);
    }

    /** Waits until the WebView has been asked to run "javascript:" + a call that starts so; returns the call. */
    public static String awaitCall(String start) {
        // A one-slot array, because the lambda may only capture effectively final locals.
        String[] call = new String[1];
        Harness.await(start, () -> {
            // Iterating a synchronized list needs a lock on the list itself, since loadUrl may add
            // to it meanwhile.
            synchronized (Loads.urls) {
                for (String url : Loads.urls) {
                    if (url.startsWith("javascript:" + start)) {
                        // For example, "javascript:onLogin(4)" with start "onLogin(4)" yields
                        // "onLogin(4)"; the first matching URL wins.
                        call[0] = url.substring("javascript:".length());
                        return true;
                    }
                }
            }
            return false;
        });
        return call[0];
    }

    /** Records every url the WebView loads, the page's "javascript:" callbacks among them. */
    @Implements(android.webkit.WebView.class)
    public static class Loads extends ShadowWebView {
        /**
         * Static and emptied only by prepare, so it collects loads from every WebView in the
         * process.
         */
        public static final List<String> urls = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // Recorded before the shadow's own handling, keeping the list in load order.
            urls.add(url);
            super.loadUrl(url);
        }
    }
}
