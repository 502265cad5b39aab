/*
 * Test helpers for the in-house SDK that one channel wraps. reset clears the SDK's singletons and
 * stops leftover requests between tests, and Events collects callbacks that tests await by index.
 * The flows build on each other: next turns the last started intent into a live activity, and
 * reply and playLogin drive the login page's bridge. payOnCashier walks the native picker and the
 * cashier page. channelJobs chains login, pay, a role report and logout on MainActivity, checking
 * each against both servers.
 */
package com.garmevan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.example.yumingmodule.MainActivity;
import com.garmevan.sdk.activity.ContainerActivity;
import com.garmevan.sdk.activity.WebPayView;
import com.garmevan.sdk.activity.YouFeiWebViewActivity;
import com.garmevan.sdk.cachewebviewlib.utils.ResourceIdUtil;
import com.garmevan.sdk.imp.middle.YoFiSdkImp;
import com.garmevan.sdk.imp.middle.common.HttpUtils;
import com.garmevan.sdk.imp.middle.common.SQLFunction;
import com.garmevan.sdk.imp.middle.common.WebAPI;
import com.garmevan.sdk.imp.middle.manager.UserManager;
import com.garmevan.sdk.utils.CommonUtils;
import com.garmevan.sdk.web.WebAPICallback;
import com.norretia.juhesdk.Harness;
import com.norretia.juhesdk.activity.JuheSplashActivity;
import com.norretia.juhesdk.middle.common.Constants;
import com.norretia.juhesdk.middle.data.GameData;
import com.norretia.juhesdk.sdk.JuheSDK;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import garmevanserver.GarmeVanServer;
import okhttp3.OkHttpClient;
import juheserver.Vendors;

/**
 * The in-house SDK's side of the tests: a fresh SDK state per test (called from Harness.reset),
 * a recorder of its callbacks, and the login page played as it talks to the SDK.
 */
public final class GarmeVanHarness {
    private GarmeVanHarness() {
    }

    public static void reset() {
        Harness.garmevan().reset();
        // The static imp held by SDKLoader is cleared, so no test reuses the previous one.
        Harness.clearStatic(SDKLoader.class, "imp");
        // The last test's requests are cancelled and its SDK stays the instance until a new one is
        // made, its loops told to stop, so the replies still on their way find it and end there
        try {
            // The client field is private, so reflection reads it. A missing field is a setup
            // error and fails with IllegalStateException.
            Field client = HttpUtils.class.getDeclaredField("mOkHttpClient");
            client.setAccessible(true);
            ((OkHttpClient) client.get(HttpUtils.getInstance())).dispatcher().cancelAll();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (YoFiSdkImp.instance() != null) {
            YoFiSdkImp.instance().setLoginOut(true);
        }
        Harness.clearStatic(UserManager.class, "sharedUserManager");
        Harness.clearStatic(CommonUtils.class, "instance");
        SQLFunction.content = null;
    }

    /** Records what the in-house SDK calls back: "success:data", "failed:code", "login:json", ... */
    public static final class Events implements IFlashCallback, OnLoginCallback {
        /**
         * Appended in callback order. A test notes the size before an action and awaits that
         * index.
         */
        public final List<String> events = new ArrayList<>();

        @Override
        public void onSuccess(String data) {
            events.add("success:" + data);
        }

        @Override
        public void onFailed(int failCode) {
            events.add("failed:" + failCode);
        }

        @Override
        public void onLoginSuccess(String obj) {
            events.add("login:" + obj);
        }

        @Override
        public void onLoginFailed(int failCode) {
            events.add("loginFailed:" + failCode);
        }

        @Override
        public void onLogoutSuccess(String obj) {
            events.add("logout:" + obj);
        }

        @Override
        public void onTapTapMomentMessage(boolean haveMsg) {
            events.add("moment:" + haveMsg);
        }

        @Override
        public void onHaveNewMessages() {
            events.add("messages");
        }

        /**
         * Waits until more than n events have arrived and returns the one at index n. Indexes
         * start at zero, so await(0) is the first callback.
         */
        public String await(int n) {
            Harness.await("callback " + (n + 1), () -> events.size() > n);
            return events.get(n);
        }
    }

    /** Creates the activity that from started last, as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails with the actual intent when nothing or another class was started.
        // getNextStartedActivity consumes the intent, so each start can be taken only once.
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " to be started, got " + intent);
        }
        // The activity is built with that intent, so it sees the extras it was started with.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static WebView webView(YouFeiWebViewActivity page) {
        // The WebView's id is resolved by name at run time through ResourceIdUtil.
        return page.findViewById(ResourceIdUtil.getId(page, "wv"));
    }

    /** The page's bridge call with a callback name, and the reply the SDK gives it (callback's arguments). */
    public static String reply(YouFeiWebViewActivity page, String method) throws Exception {
        // The nanoTime suffix makes the callback name unique, so an earlier reply on the same
        // WebView can't match.
        String callback = "cb" + System.nanoTime();
        // The bridge method is invoked by name through reflection, with a JSON argument naming the
        // callback, as the page's script would call it.
        YouFeiWebViewActivity.class.getMethod(method, String.class).invoke(page, "{\"callback\":\"" + callback + "\"}");
        String start = "javascript:" + callback + "(";
        Harness.await(method + "'s reply", () -> String.valueOf(shadowOf(webView(page)).getLastLoadedUrl()).startsWith(start));
        String js = shadowOf(webView(page)).getLastLoadedUrl();
        // The reply is loaded as a javascript: url calling the callback. Cutting the prefix and
        // the closing parenthesis leaves the argument text: javascript:cb1(abc) gives abc.
        return js.substring(start.length(), js.length() - 1);
    }

    /**
     * Plays the login page: it asks the SDK for the header, signs the device's guest in at the
     * server with the header's guest account (player/login), and hands the result to the bridge's
     * loginSuccess. Returns what the server gave the page.
     */
    public static JSONObject playLogin(YouFeiWebViewActivity page) throws Exception {
        // The first two characters of the reply come before the header JSON and are skipped.
        JSONObject header = new JSONObject(reply(page, "getHeader").substring(2));
        JSONObject[] answer = new JSONObject[1];
        // Only the header's guest, device, channel, package and version fields are passed; the
        // other arguments stay empty or null.
        WebAPI.login(header.getInt("guestLoginType"), header.getString("guestLoginName"), header.getString("guestLoginPassword"),
                "", "", header.getString("yofiDeviceId"), "", header.getInt("yofiChannelId"), header.getString("yofiPackageName"),
                header.getString("yofiVersion"), null, null, null, new WebAPICallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        answer[0] = response;
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        throw new AssertionError("player/login: " + code + " " + msg);
                    }
                });
        Harness.await("player/login", () -> answer[0] != null);
        JSONObject data = answer[0].getJSONObject("data");
        // The server's data is wrapped as method and param and handed to loginSuccess as if the
        // page had called it.
        page.loginSuccess(new JSONObject().put("method", "loginSuccess").put("param", data).toString());
        return data;
    }

    /** The demo's main activity started on the channel Harness.reset chose, once its init is done. */
    public static MainActivity demo() {
        // Counting stage 102 reports first means the wait ends only on a report from this launch.
        int before = Harness.stages("v1/report/sdkStage", "102");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Harness.await("init", () -> Harness.stages("v1/report/sdkStage", "102") > before);
        return main;
    }

    /** Logs in through JuheSDK, playing the in-house login page; returns the game's login JSON. */
    public static JSONObject channelLogin(MainActivity main, Harness.Recorder rec) throws Exception {
        // The recorder's size before login is the index of the login callback awaited below.
        int n = rec.events.size();
        JuheSDK.login(main, rec);
        // Login opens the in-house page, which is played to completion before the game's callback
        // is read.
        playLogin(next(main, YouFeiWebViewActivity.class));
        String login = rec.await(n);
        if (!login.startsWith("login:")) {
            throw new AssertionError(login);
        }
        return new JSONObject(login.substring("login:".length()));
    }

    /**
     * After a pay call: the in-house order, paid on the WeChat cashier page from the native
     * picker, and the cashier closed. Returns the in-house order.
     */
    public static Map<String, String> payOnCashier(Activity game, int ordersBefore) {
        GarmeVanServer server = Harness.garmevan();
        // Waits for both the server's new order and the picker's start, so next finds the intent.
        Harness.await("the in-house order", () -> server.orders().size() > ordersBefore && shadowOf(game).peekNextStartedActivity() != null);
        Map<String, String> order = server.orders().get(ordersBefore);
        ContainerActivity picker = next(game, ContainerActivity.class);
        picker.findViewById(ResourceIdUtil.getId(picker, "radio_wechat")).performClick();
        picker.findViewById(ResourceIdUtil.getId(picker, "btn_pay")).performClick();
        WebPayView cashier = next(picker, WebPayView.class);
        server.pay(order.get("orderId"));
        // payResult gets the JSON the page would send: code 0 with the order's own amount.
        cashier.payResult("{\"code\":0,\"data\":{\"amount\":\"" + order.get("amount") + "\"}}");
        // Idling runs what payResult posted to the main thread before the cashier is closed.
        shadowOf(Looper.getMainLooper()).idle();
        cashier.findViewById(ResourceIdUtil.getId(cashier, "btn_close")).performClick();
        return order;
    }

    /**
     * The forms the in-house server stand-in received at path whose key has the given value: what
     * a test waits on, so that a request an earlier test left on its way can't stand in for it.
     */
    public static List<Map<String, String>> received(String path, String key, String value) {
        // A form without the key never matches, because value is compared with a null.
        List<Map<String, String>> forms = new ArrayList<>();
        for (Map<String, String> f : Harness.garmevan().received(path)) {
            if (value.equals(f.get(key))) {
                forms.add(f);
            }
        }
        return forms;
    }

    /** Launches the splash, waits for the consent dialog and returns it, with the splash. */
    public static Dialog consent(Activity[] splash) {
        // The splash goes into splash[0], so the caller keeps it while the dialog comes back as
        // the return value.
        splash[0] = Robolectric.buildActivity(JuheSplashActivity.class).setup().get();
        return Harness.awaitConsent();
    }

    /**
     * The jobs of a channel that wraps the in-house SDK, through JuheSDK: login through the
     * in-house page and the juhe server, a paid order on the cashier, a role report to both
     * servers, and logout, which reaches the game logoutDelayMs after the in-house SDK's.
     * Returns the game's login JSON.
     */
    public static JSONObject channelJobs(MainActivity main, int logoutDelayMs) throws Exception {
        Harness.Recorder rec = new Harness.Recorder();
        JSONObject login = channelLogin(main, rec);
        // The in-house token identifies the in-house account, whose uid must equal the userId the
        // game received.
        String inHouseToken = YoFiSdkImp.instance().getAccessToken();
        assertEquals(Vendors.account(inHouseToken).uid, login.getString("userId"));

        GarmeVanServer server = Harness.garmevan();
        int before = server.orders().size();
        // With a fresh recorder, login was index 0, so the pay result is index 1 and the logout
        // index 2.
        JuheSDK.pay(main, Harness.payInfo("6"), rec);
        Map<String, String> order = payOnCashier(main, before);
        assertEquals("success:pay success", rec.await(1));
        List<Map<String, String>> juheOrders = Harness.server().orders();
        // The newest juhe order is this payment's, and its id travels as the in-house order's
        // cpOrderId, linking the two.
        assertEquals(juheOrders.get(juheOrders.size() - 1).get("juheOrderId"), order.get("cpOrderId"));
        assertEquals(inHouseToken, order.get("accessToken"));

        GameData role = new GameData();
        role.setRoleId("7");
        role.setRoleName("赵云");
        role.setRoleLevel(45);
        role.setServerId("1");
        role.setServerName("三国1区");
        JuheSDK.submitGameData(role, Constants.SUBMIT_TYPE.CREATE.getValue());
        String juheToken = login.getString("accessToken");
        // Each server's report is matched by its own token, so reports left by other tests don't
        // count.
        Harness.await("both role reports", () -> Harness.reports("v1/report/createRole").stream()
                .anyMatch(r -> juheToken.equals(r.get("accessToken")))
                && !received("report/createRole", "accessToken", inHouseToken).isEmpty());

        JuheSDK.logout();
        // The in-house logout shows through its saved flag. After it, the server no longer treats
        // the in-house token as live.
        Harness.await("the in-house logout", () -> main.getSharedPreferences("YoFiSdk", Activity.MODE_PRIVATE).getBoolean("logout", false));
        assertFalse(server.isLive(inHouseToken));
        // Advancing the main looper's clock by logoutDelayMs lets the delayed logout reach the
        // game as the third event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(logoutDelayMs));
        assertEquals("logout:success", rec.await(2));
        return login;
    }
}
