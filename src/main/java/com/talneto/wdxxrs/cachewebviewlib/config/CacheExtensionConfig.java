/*
 * Keeps the set of extensions the cache may store, starting with common page, script, style,
 * image, font and text types. addExtension grows the set and returns the config, so calls chain.
 */
package com.talneto.wdxxrs.cachewebviewlib.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 缓存后缀配置: which file extensions (lowercase, without the dot) the web cache fetches and keeps.
 * Others, media files (streamed by the player, often in ranges) among them, are left to the WebView
 * unless added here.
 */
public class CacheExtensionConfig {
    private final Set<String> cached = new HashSet<>(Arrays.asList("html", "htm", "js", "css", "png", "jpg",
            "jpeg", "gif", "webp", "bmp", "ico", "svg", "woff", "woff2", "otf", "eot", "txt", "xml"));

    /** Caches files with this extension, e.g. "json", a media one too. */
    public CacheExtensionConfig addExtension(String extension) {
        cached.add(extension);
        return this;
    }

    /**
     * Matching is exact and case-sensitive, so the caller must pass the extension lowercased and
     * without the dot; "PNG" or ".png" is not cached.
     */
    public boolean canCache(String extension) {
        return cached.contains(extension);
    }

    public boolean isHtml(String extension) {
        return extension.equals("html") || extension.equals("htm");
    }
}
