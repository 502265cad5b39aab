/*
 * Lazily creates one OkHttp wrapper for the process that sends GET, form-POST and JSON-POST
 * requests and reports through MyCallBack. Each public method builds a Request, then
 * requestNetWork calls onLoadingBefore on the caller's thread and queues the call. The body is
 * read on OkHttp's worker thread, and exactly one of onSuccess, onError or onFailure is posted to
 * the main thread. POST requests take their identity headers from YoFiSdkImp when they are built,
 * and an optional system property redirects all traffic to another host.
 */
package com.garmevan.sdk.imp.middle.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garmevan.sdk.imp.middle.YoFiSdkImp;
import com.garmevan.sdk.utils.CommonUtils;

import java.io.IOException;
import java.util.Iterator;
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

/**
 * 封装OKhttp的工具类
 */
public class HttpUtils {
    /**
     * volatile so the double-checked locking in getInstance never lets another thread see a partly
     * built instance.
     */
    private static volatile HttpUtils instance;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private OkHttpClient mOkHttpClient;
    private Handler mHandler;
    private static final String LOG_TAG = "WebAPI";
    //单例模式
    private HttpUtils() {
        // Connects and reads time out after 10 seconds and writes after 30. A timeout ends in
        // onFailure.
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS);
        // The system property garmevan.server (e.g. http://127.0.0.1:8081) sends every request to
        // that server, keeping its path and query.
        final HttpUrl server = HttpUrl.parse(System.getProperty("garmevan.server", ""));
        // HttpUrl.parse returns null when the value is not an http or https URL, and then no
        // interceptor is installed.
        if (server != null) {
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    HttpUrl url = request.url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
                    return chain.proceed(request.newBuilder().url(url).build());
                }
            });
        }
        mOkHttpClient = builder.build();
        // Bound to the main looper so every MyCallBack result method runs on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
    }
    public static HttpUtils getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from building two clients.
        if (instance == null) {
            synchronized (HttpUtils.class){
                if (instance == null){
                    instance = new HttpUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Get方式请求
     *
     * @param url
     * @param callBack
     */
    public void Get(String url, final MyCallBack callBack) {
        // GET requests get no headers, unlike both kinds of POST.
        Request request = buildRequestForGet(url);
        requestNetWork(request, callBack);
    }

    /**
     * Post请求,表单行请求
     *
     * @param url
     * @param callBack
     */
    public void PostWithFormData(String url, Map<String, String> params, final MyCallBack callBack) {
        Request request = buildRequestForPostByForm(url, params);
        requestNetWork(request, callBack);
    }

    /**
     * Post请求,josn数据格式
     *
     * @param url
     * @param callBack
     */
    public void PostWithJson(String url,String json, final MyCallBack callBack) {
        Request request = buildRequestForPostByJson(url,json);
        requestNetWork(request, callBack);
    }



    /**
     * Wrap request for Post/Content-Type: application/json
     *
     * @param url
     * @param json
     * @return
     */
    private Request buildRequestForPostByJson(String url, String json) {
        // The same body is sent in every branch. The JSON is parsed only to find a top-level
        // accessToken to copy into a header.
        RequestBody body = RequestBody.create(JSON, json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("accessToken")){
                String token = jsonObject.getString("accessToken");
                // JSON requests carry only clientId and, when present, accessToken. They lack the
                // device, system, version, channel and package headers that form requests send.
                return new Request.Builder()
                        .url(url)
                        .addHeader("clientId", YoFiSdkImp.instance().getAppId())
                        .addHeader("accessToken", token)
                        .post(body)
                        .build();

            }else{
                return new Request.Builder()
                        .url(url)
                        .addHeader("clientId", YoFiSdkImp.instance().getAppId())
                        .post(body)
                        .build();
            }

        } catch (JSONException e) {

           // Reached when the string is not a JSON object, such as a JSON array. The body is still
           // sent as given, only without an accessToken header.
           return new Request.Builder()
                    .url(url)
                    .addHeader("clientId", YoFiSdkImp.instance().getAppId())
                    .post(body)
                    .build();
        }

    }

    /**
     * Wrap request for Post/Content-Type: application/x-www-form-urlencoded
     *
     * @param url
     * @param params
     * @return
     */
    private Request buildRequestForPostByForm(String url, Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        // A null map gives an empty form body and no token header.
        if (params != null) {
            Iterator<String> it = params.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                String value = params.get(key);
                builder.add(key, value);
            }
        }
        FormBody body = builder.build();
        // The token stays in the form body as well. It is copied to a header only when it is
        // non-empty, so an empty string yields the request without that header.
        String token = params != null ? params.get("accessToken") : null;
        if (token != null && token.length() > 0) {
            // yofiSystem is SYSTEM_TYPE.ANDROID as text, "1". The version name and package name
            // both come from YoFiSdkImp's main activity.
            return new Request.Builder()
                    .url(url)
                    .addHeader("clientId", YoFiSdkImp.instance().getAppId())
                    .addHeader("accessToken", token)
                    .addHeader("yofiDeviceId", YoFiSdkImp.instance().getImei())
                    .addHeader("yofiSystem", Constants.SYSTEM_TYPE.ANDROID.getValue() + "")
                    .addHeader("yofiSdkVersion", Constants.CLIENT_VERSION)
                    .addHeader("yofiVersion", CommonUtils.instance().getAppVersionName(YoFiSdkImp.instance().getMainActivity()))
                    .addHeader("yofiChannelId", YoFiSdkImp.instance().getAppChannel() + "")
                    .addHeader("yofiPackageName", YoFiSdkImp.instance().getMainActivity().getPackageName())
                    .post(body)
                    .build();
        } else {
            return new Request.Builder()
                    .url(url)
                    .addHeader("clientId", YoFiSdkImp.instance().getAppId())
                    .addHeader("yofiDeviceId", YoFiSdkImp.instance().getImei())
                    .addHeader("yofiSystem", Constants.SYSTEM_TYPE.ANDROID.getValue() + "")
                    .addHeader("yofiSdkVersion", Constants.CLIENT_VERSION)
                    .addHeader("yofiVersion", CommonUtils.instance().getAppVersionName(YoFiSdkImp.instance().getMainActivity()))
                    .addHeader("yofiChannelId", YoFiSdkImp.instance().getAppChannel() + "")
                    .addHeader("yofiPackageName", YoFiSdkImp.instance().getMainActivity().getPackageName())
                    .post(body)
                    .build();

        }
    }

    /**
     * Wrap request for Get
     *
     * @param url
     * @return
     */
    private Request buildRequestForGet(String url) {

        return new Request.Builder()
                .url(url)
                .get()
                .build();
    }

    /**
     * Request network
     *
     * @param request
     * @param callBack
     */
    private void requestNetWork(final Request request, final MyCallBack callBack) {
        // Runs on the calling thread before the call is queued, so it sees the request even if the
        // call fails at once.
        callBack.onLoadingBefore(request);
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Error with Network
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(request, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                // Read on the OkHttp worker thread. string() consumes and closes the body, so
                // onError receives a response whose body is already read. A read that breaks off
                // ends in onFailure like any other I/O error.
                final String responseString;
                try {
                    // Reading here keeps network I/O off the main thread, and the later runnable
                    // captures only the resulting string.
                    responseString = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }

                try {
                    // Any exception from the debug check or the logging is swallowed, so the
                    // result is still delivered.
                    if (YoFiSdkImp.instance().getIsDebug()) {
                        // the access token header is left out of the log
                        Log.d(LOG_TAG, "url =" + call.request().url().toString() + "\nonResponse=\n " + responseString + "\n requstHeader=\n" + call.request().headers().newBuilder().removeAll("accessToken").build().toString());
                    }
                } catch (Exception e) {
                }
                // isSuccessful covers codes 200 to 299, so a 404 or 500 goes to onError. onSuccess
                // receives only the body text, without status or headers.
                if (response.isSuccessful()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(responseString);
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
