package com.talneto.wdxxrs.cachewebviewlib;

/**
 * 资源拦截器
 */
public interface ResourceInterceptor {
    /**
     * 拦截 url
     *
     * @param url 需要拦截的资源 url
     * @return true，已拦截，false，不拦截
     */
    boolean interceptor(String url);
}
