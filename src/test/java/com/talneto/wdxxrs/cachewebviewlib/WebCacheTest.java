package com.talneto.wdxxrs.cachewebviewlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.talneto.wdxxrs.H5Runner;
import com.talneto.wdxxrs.H5Shell;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import gamepage.GamePage;

/** The web cache's own rules, through the X5 entry point, against the game page stand-in. */
@RunWith(H5Runner.class)
public class WebCacheTest {
    /**
     * The JVM-wide page from H5Shell, so its hit counts may include other classes' requests. The
     * splash image check expects no earlier request for that path.
     */
    private static final GamePage page = H5Shell.page();

    private static WebViewCacheInterceptorInst cache() {
        Context app = RuntimeEnvironment.getApplication();
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(app);
        builder.setCachePath(new File(app.getCacheDir(), "cache_path_name")).setCacheSize(Integer.MIN_VALUE)
                .setCacheType(CacheType.FORCE);
        builder.setAssetsDir("");
        // Each test re-initialises the same singleton rather than making a new instance.
        WebViewCacheInterceptorInst.getInstance().init(builder);
        WebViewCacheInterceptorInst.getInstance().initAssetsData();
        return WebViewCacheInterceptorInst.getInstance();
    }

    @Test
    public void failuresAndOtherSchemesAreLeftToTheWebView() {
        WebViewCacheInterceptorInst cache = cache();
        int before = page.hits("res/missing.js");
        assertNull(cache.interceptRequest(page.file("res/missing.js")));
        assertEquals(before + 1, page.hits("res/missing.js"));
        // A data: URL is not fetched, whatever its path ends with.
        assertNull(cache.interceptRequest("data:text/html,hi.html"));
    }

    @Test
    public void aFileInTheAssetsIsServedWithoutTheNetwork() throws Exception {
        WebViewCacheInterceptorInst cache = cache();
        WebResourceResponse png = cache.interceptRequest(page.file("splash_image/splash.png"));
        assertEquals("image/png", png.getMimeType());
        assertEquals(RuntimeEnvironment.getApplication().getAssets().open("splash_image/splash.png").readAllBytes().length,
                png.getData().readAllBytes().length);
        assertEquals(0, page.hits("splash_image/splash.png"));
    }
}
