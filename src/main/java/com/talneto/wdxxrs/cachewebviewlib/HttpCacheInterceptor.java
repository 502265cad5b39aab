package com.talneto.wdxxrs.cachewebviewlib;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络缓存拦截器
 * 根据请求头中的缓存类型决定是否修改响应：
 * 普通缓存则保留服务器返回的响应头，
 * 否则强制加上 30 天的缓存，请求一次之后，往后均为缓存读取
 */
class HttpCacheInterceptor implements Interceptor {

    /**
     * The header is read before proceed, so the request's own value decides the outcome, whatever
     * the server sends back.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {

        // 获取请求
        Request request = chain.request();
        // 获取请求头中自带的缓存类型
        String cacheKey = request.header(WebViewCacheInterceptor.KEY_CACHE);
        // 执行请求返回响应
        Response response = chain.proceed(request);

        // 请求头标记为普通缓存时，直接返回原响应
        if (!TextUtils.isEmpty(cacheKey) && cacheKey.equals(CacheType.NORMAL.ordinal() + "")) {
            return response;
        }

        // 修改服务器返回的响应头，强制缓存
        return response.newBuilder()
                // 移除http1.0的缓存控制响应头
                .removeHeader("pragma")
                // 移除http1.1的缓存控制响应头
                .removeHeader("Cache-Control")
                // 强制缓存，设置缓存的有效时间为30天
                .header("Cache-Control", "max-age=" + 3600 * 24 * 30)
                // 构建返回新的响应对象
                .build();
    }
}
