package com.talneto.wdxxrs.cachewebviewlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.talneto.wdxxrs.H5Runner;
import com.talneto.wdxxrs.H5Shell;
import com.talneto.wdxxrs.cachewebviewlib.config.CacheExtensionConfig;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;

import gamepage.GamePage;

/** The web cache's own rules, through the X5 entry point, against the game page stand-in. */
@RunWith(H5Runner.class)
public class WebCacheTest {
    private static final GamePage page = H5Shell.page();

    private static WebViewCacheInterceptorInst cache(CacheExtensionConfig config) {
        Context app = RuntimeEnvironment.getApplication();
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(app);
        builder.setCachePath(new File(app.getCacheDir(), "cache_path_name")).setCacheSize(Integer.MIN_VALUE)
                .setCacheType(CacheType.FORCE);
        builder.setAssetsDir("");
        builder.setCacheExtensionConfig(config);
        WebViewCacheInterceptorInst.getInstance().init(builder);
        WebViewCacheInterceptorInst.getInstance().initAssetsData();
        return WebViewCacheInterceptorInst.getInstance();
    }

    private static String body(WebResourceResponse response) throws Exception {
        return new String(response.getData().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void addedExtensionsMediaOnesTooAreFetchedButNotFailuresOrOtherSchemes() throws Exception {
        WebViewCacheInterceptorInst cache = cache(new CacheExtensionConfig());
        int before = page.hits("res/map.json") + page.hits("res/intro.mp4");
        assertNull(cache.interceptRequest(page.file("res/map.json")));
        assertNull(cache.interceptRequest(page.file("res/intro.mp4")));
        assertNull(cache.interceptRequest("data:text/html,hi.html"));
        assertNull(cache.interceptRequest(page.file("res/missing.js")));
        assertEquals(before, page.hits("res/map.json") + page.hits("res/intro.mp4"));

        cache = cache(new CacheExtensionConfig().addExtension("json").addExtension(".MP4"));
        WebResourceResponse json = cache.interceptRequest(page.file("res/map.json"));
        assertEquals("application/json", json.getMimeType());
        assertEquals("{\"name\":\"level1\",\"size\":[20,15]}", body(json));
        assertNotNull(cache.interceptRequest(page.file("res/intro.mp4")));
    }

    @Test
    public void aFileInTheAssetsIsServedWithoutTheNetwork() throws Exception {
        WebViewCacheInterceptorInst cache = cache(new CacheExtensionConfig());
        WebResourceResponse png = cache.interceptRequest(page.file("splash_image/splash.png"));
        assertEquals("image/png", png.getMimeType());
        assertEquals(RuntimeEnvironment.getApplication().getAssets().open("splash_image/splash.png").readAllBytes().length,
                png.getData().readAllBytes().length);
        assertEquals(0, page.hits("splash_image/splash.png"));
    }
}
