/*
 * OkHttp interceptor that rewrites each outgoing request to carry Cache-Control max-age=60 before
 * passing it down the chain, so a cached response up to 60 seconds old may satisfy it.
 */
package com.talneto.wdxxrs.cachewebviewlib;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 设置本地缓存的拦截器
 * 缓存有效期为 60s
 */
class LocalCacheInterceptor implements Interceptor {

    /**
     * cacheControl sets the request's Cache-Control header, replacing any directive the caller had
     * already put there.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {

        // 获取请求
        Request request = chain.request();
        // 初始化缓存构造器，设置最大有效缓存时间 60s
        CacheControl cacheControl = new CacheControl.Builder().maxAge(60, TimeUnit.SECONDS).build();
        // 创建带缓存控制的新请求
        Request newCacheRequest = request.newBuilder().cacheControl(cacheControl).build();

        // 返回 proceed
        return chain.proceed(newCacheRequest);
    }
}
