package com.talneto.wdxxrs.cachewebviewlib;

/**
 * The enum Cache type.
 */
public enum CacheType {
    /**
     * Normal cache type.
     * <p>
     * 普通缓存
     */
    NORMAL,
    /**
     * Force cache type.
     * <p>
     * 强制缓存，包括读写
     */
    FORCE;
}
