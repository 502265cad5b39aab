/*
 * Turns WebView resource requests into OkHttp calls. The builder fixes the cache location, size,
 * timeouts, cache type and asset settings, and the constructor builds one client whose network
 * interceptor reads the KEY_CACHE header. fetch checks the url and its extension, adds the headers
 * recorded by recordLoad, then serves a matching asset or else asks the OkHttp cache or the
 * network. initAssetsData must run before any asset can be served, because the list starts empty.
 */
package com.talneto.wdxxrs.cachewebviewlib;

import android.content.Context;
import android.content.res.AssetManager;
import android.webkit.MimeTypeMap;

import com.talneto.wdxxrs.cachewebviewlib.config.CacheExtensionConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Okio;

/**
 * The web cache's core, free of WebView types: one OkHttp client with a disk cache under the cache
 * path (entry files named by okhttp3.Cache.key(url)) answers the requests a WebView hands over.
 * Each WebView type has its own WebViewCacheInterceptorInst over one of these.
 */
public class WebViewCacheInterceptor {
    /** Request header HttpCacheInterceptor reads: the ordinal of the CacheType. */
    public static final String KEY_CACHE = "WebResourceInterceptor-Key-Cache";

    private final Context context;
    private final File cachePath;
    /**
     * Owned by this instance; clearCache empties it through evictAll.
     */
    private final Cache cache;
    private final OkHttpClient client;
    private final CacheType cacheType;
    private final CacheControl cacheControl;
    private final CacheExtensionConfig config;
    private final String assetsDir;
    private final boolean assetsSuffixMod;
    private final boolean debug;
    /**
     * Replaced as a whole by initAssetsData; it is volatile so that fetch on another thread sees
     * the new list.
     */
    private volatile List<String> assets = Collections.emptyList();
    /**
     * origin, referer and userAgent are written by recordLoad and read by fetch, possibly from
     * another thread.
     */
    private volatile String origin;
    private volatile String referer;
    private volatile String userAgent;

    WebViewCacheInterceptor(Builder builder) {
        context = builder.context;
        cachePath = builder.cachePath;
        cacheType = builder.cacheType;
        cacheControl = builder.cacheControl;
        config = builder.config;
        assetsDir = builder.assetsDir;
        assetsSuffixMod = builder.assetsSuffixMod;
        debug = builder.debug;
        // The cache and client are built once, so changing the builder after build has no effect
        // on this instance.
        cache = new Cache(cachePath, builder.cacheSize);
        client = new OkHttpClient.Builder()
                .cache(cache)
                .connectTimeout(builder.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(builder.readTimeout, TimeUnit.SECONDS)
                .addNetworkInterceptor(new HttpCacheInterceptor())
                .build();
    }

    /**
     * The resource at url, from the assets, the cache or the server; null when the WebView should
     * load it itself: not http(s), an extension not cached, or a failure.
     */
    public Response fetch(String url) {
        // A null url, or one that is not http(s), fails to parse, and the WebView then loads it
        // itself.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            return null;
        }
        String ext = extension(httpUrl);
        // For example, .../app.js is handled here only if the config allows the extension "js".
        if (!config.canCache(ext)) {
            return null;
        }
        // The cache type travels as its ordinal in text form, so reordering the CacheType
        // constants changes what HttpCacheInterceptor receives.
        Request.Builder builder = new Request.Builder().url(httpUrl).header(KEY_CACHE, "" + cacheType.ordinal());
        // recordLoad always sets referer and origin together, so checking referer covers both.
        if (referer != null) {
            builder.header("Origin", origin).header("Referer", referer);
        }
        if (userAgent != null) {
            builder.header("User-Agent", userAgent);
        }
        if (cacheControl != null && config.isHtml(ext)) {
            // the page itself follows the caller's rule; its resources are cached by cacheType
            builder.cacheControl(cacheControl);
        }
        Request request = builder.build();
        String asset = asset(httpUrl.encodedPath().substring(1));
        try {
            if (asset != null) {
                CacheWebViewLog.d("from assets: " + url, debug);
                // A synthetic 200 response with the asset stream as its body and unknown length
                // (-1); whoever receives it must close the body.
                return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create(MediaType.parse(mimeType(url)), -1,
                                Okio.buffer(Okio.source(context.getAssets().open(asset))))).build();
            }
            // execute blocks until the answer arrives, so fetch must not run on the main thread.
            Response response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                // Closing frees the connection before loading is handed back to the WebView.
                response.close();
                return null;
            }
            // cacheResponse is non-null when the cache supplied the answer or took part in
            // validating it.
            CacheWebViewLog.d((response.cacheResponse() != null ? "from cache: " : "from server: ") + url, debug);
            return response;
        } catch (IOException e) {
            CacheWebViewLog.d("failed: " + url + " " + e, debug);
            return null;
        }
    }

    public String mimeType(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // Unknown or missing extensions fall back to application/octet-stream.
        String type = httpUrl == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(httpUrl));
        return type == null ? "application/octet-stream" : type;
    }

    /** Remembers the page being loaded: later requests carry its Origin, Referer and User-Agent. */
    public void recordLoad(String url, String userAgent) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl != null) {
            int port = httpUrl.port();
            origin = httpUrl.scheme() + "://" + httpUrl.host() + (port == HttpUrl.defaultPort(httpUrl.scheme()) ? "" : ":" + port);
            referer = url;
            // Overwritten on each page load, so all later fetches carry the latest page's values.
            this.userAgent = userAgent;
        }
    }

    public File getCachePath() {
        return cachePath;
    }

    public void clearCache() {
        try {
            // Failures are only logged and never reach the caller.
            cache.evictAll();
        } catch (IOException e) {
            CacheWebViewLog.d("clear failed: " + e, debug);
        }
    }

    /** Lists the files under the assets dir, which are then served in place of the server's. */
    public void initAssetsData() {
        // Without an assets dir the list stays empty, and no request is served from assets.
        if (assetsDir != null) {
            List<String> files = new ArrayList<>();
            listAssets(context.getAssets(), assetsDir, files);
            // The full list is built first and then published in one assignment, so fetch never
            // sees a partial list.
            assets = files;
        }
    }

    private static void listAssets(AssetManager manager, String dir, List<String> files) {
        try {
            String[] names = manager.list(dir);
            // A name that lists no children is treated as a file, so an empty directory is added
            // to the list as well.
            if (names == null || names.length == 0) {
                files.add(dir);
            } else {
                for (String name : names) {
                    // Paths stay relative to the assets root: dir "web" and name "js" give
                    // "web/js", and with "" the name stands alone.
                    listAssets(manager, dir.isEmpty() ? name : dir + "/" + name, files);
                }
            }
        } catch (IOException e) {
            // A listing error drops only that branch, and the rest of the walk continues.
            CacheWebViewLog.d("assets: " + e);
        }
    }

    /** The asset for a url path: the same path under the assets dir, or in suffix mode one it ends with. */
    private String asset(String path) {
        for (String file : assets) {
            // Strips the "dir/" prefix, so with dir "web" the file "web/js/app.js" becomes
            // "js/app.js".
            String name = assetsDir.isEmpty() ? file : file.substring(assetsDir.length() + 1);
            // In suffix mode, "js/app.js" also matches the path "v2/js/app.js"; the first match in
            // list order wins.
            if (assetsSuffixMod ? path.endsWith(name) : path.equals(name)) {
                return file;
            }
        }
        return null;
    }

    private static String extension(HttpUrl url) {
        List<String> segments = url.pathSegments();
        // pathSegments always holds at least one entry; it is "" for a path ending in '/', which
        // yields no extension.
        String name = segments.get(segments.size() - 1);
        int dot = name.lastIndexOf('.');
        // Only the text after the last dot counts, lowercased: a.min.js and APP.JS both give "js".
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static class Builder {
        private final Context context;
        private File cachePath;
        /**
         * 100 MB in bytes.
         */
        private long cacheSize = 100 * 1024 * 1024;
        private long connectTimeout = 20;
        private long readTimeout = 20;
        /**
         * FORCE unless setCacheType changes it.
         */
        private CacheType cacheType = CacheType.FORCE;
        private CacheControl cacheControl;
        /**
         * A default config unless one is set; fetch asks it which extensions to cache and which
         * count as html.
         */
        private CacheExtensionConfig config = new CacheExtensionConfig();
        private String assetsDir;
        private boolean assetsSuffixMod;
        private boolean debug;

        public Builder(Context context) {
            // Only the application context is kept, so the interceptor never holds on to an
            // activity.
            this.context = context.getApplicationContext();
            // Defaults to web_cache inside the app's cache dir.
            cachePath = new File(context.getCacheDir(), "web_cache");
        }

        /** true: an asset serves every url whose path ends with its path under the assets dir. */
        public Builder isAssetsSuffixMod(boolean suffixMod) {
            assetsSuffixMod = suffixMod;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setCachePath(File cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        /** A size of 0 or less keeps the default (100 MB). */
        public Builder setCacheSize(long cacheSize) {
            if (cacheSize > 0) {
                this.cacheSize = cacheSize;
            }
            return this;
        }

        public Builder setConnectTimeoutSecond(long seconds) {
            // Both timeouts are in seconds and default to 20.
            connectTimeout = seconds;
            return this;
        }

        public Builder setReadTimeoutSecond(long seconds) {
            readTimeout = seconds;
            return this;
        }

        public Builder setCacheType(CacheType cacheType) {
            this.cacheType = cacheType;
            return this;
        }

        /** The cache rule for the html pages themselves. */
        public Builder setCacheControl(CacheControl cacheControl) {
            this.cacheControl = cacheControl;
            return this;
        }

        /** Serves files under this assets dir ("" = all assets) in place of the server's. */
        public Builder setAssetsDir(String dir) {
            assetsDir = dir;
            return this;
        }

        public Builder setCacheExtensionConfig(CacheExtensionConfig config) {
            this.config = config;
            return this;
        }

        public WebViewCacheInterceptor build() {
            // Each call builds a separate interceptor with its own Cache and client over the
            // configured path.
            return new WebViewCacheInterceptor(this);
        }
    }
}
