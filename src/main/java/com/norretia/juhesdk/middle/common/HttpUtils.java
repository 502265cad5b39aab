/*
 * Wraps one shared OkHttp client in a lazily created singleton and turns GET, form POST and JSON
 * POST calls into asynchronous requests whose results arrive on the Android main thread. Each
 * public method builds a Request and hands it to requestNetWork. That method calls
 * onLoadingBefore, enqueues the call, reads the body on OkHttp's worker thread and posts
 * onSuccess, onError or onFailure through a main-looper Handler. Both POST builders add a clientId
 * header from ConfigManager and an accessToken header when a token is present. Form posts also
 * carry a JSON baseData header that describes the device and app.
 */
package com.norretia.juhesdk.middle.common;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.norretia.juhesdk.middle.manager.ConfigManager;
import com.norretia.juhesdk.sdk.JuheSDK;
import com.norretia.juhesdk.utils.CommonUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * volatile makes the double-checked locking in getInstance safe, so other threads never see a
     * partly constructed instance.
     */
    private static volatile HttpUtils instance;
    private OkHttpClient mOkHttpClient;
    private Handler mHandler;

    /**
     * The first check skips the lock once the instance exists; the second, inside the lock, stops
     * two racing threads from both constructing one.
     */
    public static HttpUtils getInstance() {
        if (instance == null) {
            synchronized (HttpUtils.class) {
                if (instance == null) {
                    instance = new HttpUtils();
                }
            }
        }
        return instance;
    }

    private HttpUtils() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        // The system property juhe.server (e.g. http://127.0.0.1:8080) sends every request to
        // that server, keeping its path and query.
        final HttpUrl server = HttpUrl.parse(System.getProperty("juhe.server", ""));
        // HttpUrl.parse returns null for the empty default or any unparsable value, so the
        // rewriting interceptor is added only when the property holds a valid http or https URL.
        if (server != null) {
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request r = chain.request();
                    // server.port() gives the scheme's default port when the property names none,
                    // so an http value without a port sends requests to port 80.
                    HttpUrl url = r.url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
                    return chain.proceed(r.newBuilder().url(url).build());
                }
            });
        }
        mOkHttpClient = builder.build();
        // Bound to the main looper, so every callback except onLoadingBefore runs on the UI
        // thread, whatever thread started the request.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void Get(final String url, final MyCallBack back) {
        requestNetWork(buildRequestForGet(url), back);
    }

    public void PostWithFormData(final String url, final Map<String, String> params, final MyCallBack back) {
        requestNetWork(buildRequestForPostByForm(url, params), back);
    }

    public void PostWithJson(final String url, final String json, final MyCallBack back) {
        requestNetWork(buildRequestForPostByJson(url, json), back);
    }

    /**
     * The JSON is parsed only to look for accessToken; the body is sent exactly as given.
     */
    private Request buildRequestForPostByJson(String url, String json) {
        RequestBody body = RequestBody.create(JSON, json);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            if (jsonObject.has("accessToken")) {
                return new Request.Builder().url(url)
                        .addHeader("clientId", String.valueOf(ConfigManager.instance().getAppId()))
                        .addHeader("accessToken", jsonObject.getString("accessToken"))
                        .post(body)
                        .build();
            } else {
                return new Request.Builder().url(url)
                        .addHeader("clientId", String.valueOf(ConfigManager.instance().getAppId()))
                        .post(body)
                        .build();
            }
        } catch (JSONException e) {
            // If the text is not a JSON object, for example an array, the request is still sent,
            // with a clientId header but no accessToken header.
            return new Request.Builder().url(url)
                    .addHeader("clientId", String.valueOf(ConfigManager.instance().getAppId()))
                    .post(body)
                    .build();
        }
    }

    private Request buildRequestForPostByForm(String url, Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> p : params.entrySet()) {
                builder.add(p.getKey(), p.getValue());
            }
        }

        // Stays empty if building the JSON throws, and the baseData header is then sent as an
        // empty string.
        String baseStr = "";
        JSONObject baseData = new JSONObject();
        try {
            String os_version = android.os.Build.VERSION.RELEASE;
            String model = android.os.Build.MODEL;
            String sdk_version = JuheSDK.getChannelSDKVersion();
            String app_version = CommonUtils.instance().getAppVersionName();
            String sub_channel = CommonUtils.instance().getGameChannelId();
            String device_id = CommonUtils.instance().getmDeviceId();

            baseData.put("os", "1");
            baseData.put("os_version", os_version);
            baseData.put("sdk_version", sdk_version);
            baseData.put("device_model", model);
            baseData.put("app_version", app_version);
            baseData.put("sub_channel", sub_channel);//渠道
            baseData.put("device_id", device_id);
            baseStr = baseData.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody formBody = builder.build();
        // The token stays in the form fields as well, so it travels both in the body and in the
        // header.
        String accessToken = params != null ? params.get("accessToken") : null;
        // An empty token counts as absent, so no empty accessToken header is sent.
        if (null == accessToken || accessToken.length() <= 0) {

            return new Request.Builder().url(url)
                    .addHeader("clientId", String.valueOf(ConfigManager.instance().getAppId()))
                    .addHeader("baseData", baseStr)
                    .post(formBody)
                    .build();
        } else {
            return new Request.Builder().url(url)
                    .addHeader("clientId", String.valueOf(ConfigManager.instance().getAppId()))
                    .addHeader("accessToken", accessToken)
                    .addHeader("baseData", baseStr)
                    .post(formBody)
                    .build();
        }
    }

    /**
     * Unlike the POST builders, this sends no clientId, accessToken or baseData header.
     */
    private Request buildRequestForGet(String url) {
        return new Request.Builder().url(url).get().build();
    }

    private void requestNetWork(final Request request, final MyCallBack callBack) {
        // Runs synchronously on the caller's thread before the call is queued, so it is not moved
        // to the main thread.
        callBack.onLoadingBefore(request);
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // string() does blocking I/O and closes the body, so it runs here on the worker
                // thread. onError therefore receives a response whose body is already consumed; a
                // read that breaks off is reported as a failure.
                final String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    // Sends a broken body read through the same main-thread failure path as a
                    // connection error.
                    onFailure(call, e);
                    return;
                }
                // isSuccessful means a status from 200 to 299; any other status, such as 404 or
                // 500, goes to onError rather than onSuccess.
                if (response.isSuccessful()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(body);
                        }
                    });
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onError(response);
                        }
                    });
                }
            }
        });
    }
}
