/*
 * Wraps one process-wide WebViewCacheInterceptor so the SDK's WebView pages can be served from its
 * cache. init must come first. Until a builder has been built, every call does nothing,
 * interceptRequest returns null so the WebView fetches the url itself, and getCachePath returns
 * null. loadUrl records the page and its user agent with the interceptor before loading it.
 * interceptRequest later turns the interceptor's OkHttp Response into a WebResourceResponse with
 * copied headers, the interceptor's MIME type and the body stream.
 */
package com.garmevan.sdk.cachewebviewlib;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.talneto.wdxxrs.cachewebviewlib.WebViewCacheInterceptor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * The web cache for the system WebView (the SDK's own pages): one WebViewCacheInterceptor for the
 * process, answered in android.webkit's types.
 */
public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst instance = new WebViewCacheInterceptorInst();
    /**
     * volatile so an interceptor built on one thread is seen by the WebView's request threads;
     * null until init.
     */
    private volatile WebViewCacheInterceptor interceptor;

    public static WebViewCacheInterceptorInst getInstance() {
        return instance;
    }

    /**
     * Replaces any earlier interceptor, so calling init twice keeps only the second.
     */
    public void init(WebViewCacheInterceptor.Builder builder) {
        interceptor = builder.build();
    }

    public void initAssetsData() {
        if (interceptor != null) {
            interceptor.initAssetsData();
        }
    }

    /** Loads url in the WebView; the cache remembers it as the page its later requests come from. */
    public void loadUrl(WebView webView, String url) {
        if (interceptor != null) {
            // Recorded before loadUrl so the page's first subresource requests already find their
            // origin page and user agent.
            interceptor.recordLoad(url, webView.getSettings().getUserAgentString());
        }
        webView.loadUrl(url);
    }

    /** The response for a request the WebView hands over, or null to let it load the url itself. */
    public WebResourceResponse interceptRequest(String url) {
        // Read once into a local so a concurrent init can't swap the interceptor between fetch and
        // mimeType.
        WebViewCacheInterceptor core = interceptor;
        Response response = core == null ? null : core.fetch(url);
        if (response == null) {
            return null;
        }
        Map<String, String> headers = new HashMap<>();
        for (String name : response.headers().names()) {
            // Each name keeps a single value, since OkHttp's header(name) gives the last one when
            // a header repeats.
            headers.put(name, response.header(name));
        }
        // HTTP/2 responses carry no reason phrase, and WebResourceResponse refuses an empty one,
        // so "OK" is used instead.
        String reason = response.message().isEmpty() ? "OK" : response.message();
        // The body stream is handed over unread and the WebView reads it, so the Response is not
        // closed here.
        return new WebResourceResponse(core.mimeType(url), "utf-8", response.code(), reason, headers,
                response.body().byteStream());
    }

    public File getCachePath() {
        WebViewCacheInterceptor core = interceptor;
        return core == null ? null : core.getCachePath();
    }

    public void clearCache() {
        if (interceptor != null) {
            interceptor.clearCache();
        }
    }
}
