package com.norretia.juhesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.example.yumingmodule.R;
import com.norretia.juhesdk.activity.JuheSplashActivity;
import com.norretia.juhesdk.app.JuHeApplication;
import com.norretia.juhesdk.interfaces.IAppApi;
import com.norretia.juhesdk.middle.data.PayInfo;
import com.norretia.juhesdk.middle.manager.ConfigManager;
import com.norretia.juhesdk.sdk.IFlashCallback;
import com.norretia.juhesdk.sdk.JuheSDK;
import com.norretia.juhesdk.sdk.OnLoginCallback;
import com.norretia.juhesdk.sdk.SDKLoader;
import com.norretia.juhesdk.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import juheserver.JuheServer;
import juheserver.Vendors;

/**
 * Shared by the tests and the demo run: one server stand-in for the JVM with juhe.server pointing
 * at it, a fresh SDK state per test, the channel choice, and waits that run the main looper.
 */
public final class Harness {
    public static final String APP_KEY = "demo-app-key";
    private static JuheServer server;

    public static synchronized JuheServer server() {
        if (server == null) {
            try {
                server = new JuheServer(APP_KEY);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            server.start();
            System.setProperty("juhe.server", server.url());
        }
        return server;
    }

    /**
     * Clears the SDK's cached singletons; a channel other than null is written into the "Juhe"
     * preferences as ConfigManager's first run would.
     */
    public static void reset(Integer channel) {
        server().setUpdate(0, "", "");
        Vendors.setPaid(false);
        clearStatic(ConfigManager.class, "instance");
        clearStatic(SDKLoader.class, "imp");
        clearStatic(CommonUtils.class, "instance");
        Context app = RuntimeEnvironment.getApplication();
        if (channel != null) {
            app.getSharedPreferences("Juhe", Context.MODE_PRIVATE).edit()
                    .putInt("JUHE_APPID", 1001).putInt("JUHE_CHANNEL", channel)
                    .putString("JUHE_APPKEY", APP_KEY).putBoolean("JUHE_INITIALIZED", true).commit();
        }
        ConfigManager.instance().init(app);
        if (channel != null) {
            // The channel's app hook, as JuHeApplication.attachBaseContext and onCreate run it
            IAppApi hook = SDKLoader.instance().getApp(channel);
            try {
                Field f = JuHeApplication.class.getDeclaredField("iAppApi");
                f.setAccessible(true);
                f.set(app, hook);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            hook.attachBaseContext(app);
            hook.initApp();
        }
    }

    /** Records what the SDK calls back, in order: "success:msg", "failed:code:msg", "login:json", ... */
    public static final class Recorder implements IFlashCallback, OnLoginCallback {
        public final List<String> events = new ArrayList<>();

        @Override
        public void onSuccess(String message) {
            events.add("success:" + message);
        }

        @Override
        public void onFailed(int code, String message) {
            events.add("failed:" + code + ":" + message);
        }

        @Override
        public void onLoginSuccess(String message) {
            events.add("login:" + message);
        }

        @Override
        public void onLoginFailed(int code, String message) {
            events.add("loginFailed:" + code + ":" + message);
        }

        @Override
        public void onLogoutSuccess(String message) {
            events.add("logout:" + message);
        }

        @Override
        public void onHaveNewMessages() {
            events.add("messages");
        }

        /** Waits for the next event after the first n and returns it. */
        public String await(int n) {
            Harness.await("callback " + (n + 1), () -> events.size() > n);
            return events.get(n);
        }
    }

    private static void clearStatic(Class<?> cls, String name) {
        try {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Launches the splash as the launcher does and returns the intent it starts. */
    public static Intent runSplash() {
        ActivityController<JuheSplashActivity> splash = Robolectric.buildActivity(JuheSplashActivity.class).setup();
        Intent[] next = new Intent[1];
        await("the splash to start the game", () -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the demo from its splash and waits until init has reported stage 102. */
    public static <T extends Activity> T startDemo(Class<T> main) {
        int before = stages("v1/report/sdkStage", "102");
        T activity = Robolectric.buildActivity(main, runSplash()).setup().get();
        await("init", () -> stages("v1/report/sdkStage", "102") > before);
        return activity;
    }

    /** Starts the demo from its splash, agrees to the channel's consent dialog and waits for init (stage 102). */
    public static <T extends Activity> T startDemoAgreed(Class<T> main) {
        int before = stages("v1/report/sdkStage", "102");
        T activity = Robolectric.buildActivity(main, runSplash()).setup().get();
        await("the consent dialog", () -> ShadowDialog.getLatestDialog() != null);
        agree();
        await("init", () -> stages("v1/report/sdkStage", "102") > before);
        return activity;
    }

    /**
     * Runs the vendor page (a stand-in activity) that the SDK started for a result from the game's
     * activity and, when handBack, hands its result back to that activity as Android does.
     */
    public static void finishVendorPage(Activity main, boolean handBack) {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // plain starts (such as the splash's) are logged with request code -1; they are passed over
        await("the vendor page", () -> (started[0] = shadowOf(main).getNextStartedActivityForResult()) != null
                && started[0].requestCode >= 0);
        Intent intent = started[0].intent;
        Activity page;
        try {
            page = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (handBack) {
            shadowOf(main).callOnActivityResult(started[0].requestCode, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        }
    }

    /**
     * Pays as a game does while the vendor answers unpaid, then once the test has set it paid;
     * vendorPage (or null) finishes the vendor's own page after each request. Returns the two
     * results the recorder got.
     */
    public static String[] payUnpaidThenPaid(Activity main, Recorder rec, String amount, Runnable vendorPage) {
        String[] results = new String[2];
        for (int i = 0; i < 2; i++) {
            Vendors.setPaid(i == 1);
            int n = rec.events.size();
            JuheSDK.pay(main, payInfo(amount), rec);
            if (vendorPage != null) {
                vendorPage.run();
            }
            results[i] = rec.await(n);
        }
        List<Map<String, String>> orders = server().orders();
        List<Vendors.Charge> charges = Vendors.charges();
        if (!orders.get(orders.size() - 1).get("juheOrderId").equals(charges.get(charges.size() - 1).orderId)) {
            throw new AssertionError("the vendor was not charged for the server's order");
        }
        return results;
    }

    /** Clicks the demo's "create role" button and returns the report the server stand-in got. */
    public static Map<String, String> createRole(Activity main) {
        int before = reports("v1/report/createRole").size();
        main.findViewById(R.id.createBtn).performClick();
        await("the role report", () -> reports("v1/report/createRole").size() > before);
        return reports("v1/report/createRole").get(before);
    }

    /**
     * Logs in as a game does and returns the login JSON; vendorPage (or null) finishes the vendor's
     * sign-in page. The login must name the channel and the user of the vendor account whose token
     * the request's extension carries under tokenKey.
     */
    public static JSONObject login(Activity main, Recorder rec, int channel, String tokenKey, Runnable vendorPage)
            throws JSONException {
        int n = rec.events.size();
        JuheSDK.login(main, rec);
        if (vendorPage != null) {
            vendorPage.run();
        }
        String event = rec.await(n);
        if (!event.startsWith("login:")) {
            throw new AssertionError(event);
        }
        JSONObject login = new JSONObject(event.substring("login:".length()));
        Vendors.Account account = Vendors.account(new JSONObject(lastLogin().get("extension")).getString(tokenKey));
        if (login.getInt("channelId") != channel || account == null || !account.uid.equals(login.getString("userId"))) {
            throw new AssertionError("not the vendor's account on channel " + channel + ": " + login);
        }
        return login;
    }

    /** The latest login request the server stand-in got. */
    public static Map<String, String> lastLogin() {
        List<Map<String, String>> logins = reports("user/getLoginToken");
        return logins.get(logins.size() - 1);
    }

    /** Clicks "agree" on the consent dialog (layout juhexieyi) that is showing. */
    public static void agree() {
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.tv_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A pay request as a game makes one, for the given amount in yuan. */
    public static PayInfo payInfo(String amount) {
        PayInfo payInfo = new PayInfo();
        payInfo.setCpOrderId("cp" + System.nanoTime());
        payInfo.setAmount(amount);
        payInfo.setProductId("com.mlbb.zuanshi6");
        payInfo.setProductName("60钻石");
        payInfo.setServerId("1");
        payInfo.setServerName("测试服1");
        payInfo.setRoleId("1");
        payInfo.setRoleName("测试1");
        payInfo.setRoleLevel(10);
        payInfo.setExtraParam("");
        return payInfo;
    }

    public static int stages(String path, String stage) {
        int n = 0;
        for (Map<String, String> r : server().reports(path)) {
            if (stage.equals(r.get("stage"))) {
                n++;
            }
        }
        return n;
    }

    public static List<Map<String, String>> reports(String path) {
        return server().reports(path);
    }
}
