package com.talneto.wdxxrs.cachewebviewlib.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 缓存后缀配置: which file extensions the web cache fetches and keeps. Others, media files (streamed
 * by the player, often in ranges) among them, are left to the WebView unless added here.
 */
public class CacheExtensionConfig {
    private final Set<String> cached = new HashSet<>(Arrays.asList("html", "htm", "js", "css", "png", "jpg",
            "jpeg", "gif", "webp", "bmp", "ico", "svg", "woff", "woff2", "otf", "eot", "txt", "xml"));

    /** Caches files with this extension ("json" or ".json"), a media one too. */
    public CacheExtensionConfig addExtension(String extension) {
        cached.add(clean(extension));
        return this;
    }

    public boolean canCache(String extension) {
        return cached.contains(clean(extension));
    }

    public boolean isHtml(String extension) {
        String ext = clean(extension);
        return ext.equals("html") || ext.equals("htm");
    }

    private static String clean(String extension) {
        return extension == null ? "" : extension.replace(".", "").trim().toLowerCase(Locale.ROOT);
    }
}
