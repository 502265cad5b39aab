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
import com.norretia.juhesdk.middle.common.Constants;
import com.norretia.juhesdk.middle.data.GameData;
import com.norretia.juhesdk.middle.data.PayInfo;
import com.norretia.juhesdk.middle.manager.ConfigManager;
import com.norretia.juhesdk.sdk.IFlashCallback;
import com.norretia.juhesdk.sdk.JuheSDK;
import com.norretia.juhesdk.sdk.OnLoginCallback;
import com.norretia.juhesdk.sdk.SDKLoader;
import com.norretia.juhesdk.utils.CommonUtils;
import com.garmevan.sdk.GarmeVanHarness;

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

import garmevanserver.GarmeVanServer;
import juheserver.JuheServer;
import juheserver.Vendors;

/**
 * Shared by the tests and the demo run: one server stand-in for the JVM with juhe.server pointing
 * at it, a fresh SDK state per test, the channel choice, and waits that run the main looper.
 */
public final class Harness {
    public static final String APP_KEY = "demo-app-key";
    /** The in-house SDK's app key, its YOFI_APPKEY setting. */
    public static final String GARMEVAN_KEY = "garmevan-app-key";
    /**
     * Both fields stay null until the first server() call sets them together; garmevan is read
     * only after server() has run.
     */
    private static JuheServer server;
    private static GarmeVanServer garmevan;

    /**
     * Synchronized so that concurrent first callers start a single pair of servers and set the
     * properties once.
     */
    public static synchronized JuheServer server() {
        if (server == null) {
            try {
                server = new JuheServer(APP_KEY);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            server.start();
            System.setProperty("juhe.server", server.url());
            try {
                garmevan = new GarmeVanServer(GARMEVAN_KEY);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            garmevan.start();
            System.setProperty("garmevan.server", garmevan.url());
        }
        return server;
    }

    /** The in-house SDK's server stand-in, started beside the juhe one. */
    public static GarmeVanServer garmevan() {
        server();
        return garmevan;
    }

    /**
     * Clears the SDK's cached singletons; a channel other than null is written into the "Juhe"
     * preferences as ConfigManager's first run would.
     */
    public static void reset(Integer channel) {
        server().setUpdate(0, "", "");
        Vendors.setPaid(false);
        // Nulling these static fields makes each class's next instance() call build a fresh
        // object; if a field is renamed, getDeclaredField fails and reset throws
        // IllegalStateException.
        clearStatic(ConfigManager.class, "instance");
        clearStatic(SDKLoader.class, "imp");
        clearStatic(CommonUtils.class, "instance");
        GarmeVanHarness.reset();
        Context app = RuntimeEnvironment.getApplication();
        if (channel != null) {
            // commit() writes synchronously, so ConfigManager.init below already reads the seeded
            // appid 1001, the channel and the initialized flag.
            app.getSharedPreferences("Juhe", Context.MODE_PRIVATE).edit()
                    .putInt("JUHE_APPID", 1001).putInt("JUHE_CHANNEL", channel)
                    .putString("JUHE_APPKEY", APP_KEY).putBoolean("JUHE_INITIALIZED", true).commit();
        }
        // This runs after the preferences are written in either case; with a null channel, init
        // sees whatever the preferences already hold.
        ConfigManager.instance().init(app);
        if (channel != null) {
            // The channel's app hook, as JuHeApplication.attachBaseContext and onCreate run it
            IAppApi hook = SDKLoader.instance().getApp(channel);
            try {
                // The hook is stored in the application's private iAppApi field, so the
                // application object must be a JuHeApplication or f.set fails.
                Field f = JuHeApplication.class.getDeclaredField("iAppApi");
                f.setAccessible(true);
                f.set(app, hook);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            // attachBaseContext runs before initApp, the same order the application lifecycle
            // gives them.
            hook.attachBaseContext(app);
            hook.initApp();
        }
    }

    /** Records what the SDK calls back, in order: "success:msg", "failed:code:msg", "login:json", ... */
    public static final class Recorder implements IFlashCallback, OnLoginCallback {
        /**
         * Every callback appends here in arrival order, and one Recorder can span several SDK
         * calls, so indexes keep counting up across requests.
         */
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
            // For example, await(0) waits until at least one event exists and returns
            // events.get(0); a timeout reports "callback 1".
            Harness.await("callback " + (n + 1), () -> events.size() > n);
            return events.get(n);
        }
    }

    /** A static field of a stand-in, such as a listener the game registered for the vendor's own events. */
    public static Object readStatic(Class<?> cls, String name) {
        try {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void clearStatic(Class<?> cls, String name) {
        try {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until the condition holds; fails after thirty seconds, a guard only, long
     * enough for a machine busy with other builds.
     */
    public static void await(String what, BooleanSupplier condition) {
        // The deadline is fixed once, thirty thousand milliseconds from entry; time spent inside
        // idle() counts against it.
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            // Idling before each check runs tasks already posted to the main thread, so a
            // condition that depends on a main-thread callback can become true on the first pass
            // without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // The short sleep gives network and worker threads time to post their results
                // between looper passes.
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
        // getNextStartedActivity removes the intent from the shadow's queue, so the lambda stores
        // it in next[0] rather than reading it a second time.
        await("the splash to start the game", () -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the demo from its splash and waits until init has reported stage 102. */
    public static <T extends Activity> T startDemo(Class<T> main) {
        // Counting existing stage-102 reports first means a 102 left over from an earlier run does
        // not satisfy the wait; with two before, it waits for a third.
        int before = stages("v1/report/sdkStage", "102");
        T activity = Robolectric.buildActivity(main, runSplash()).setup().get();
        await("init", () -> stages("v1/report/sdkStage", "102") > before);
        return activity;
    }

    /**
     * Starts the demo from its splash and answers the channel's consent dialog; after "agree"
     * waits until init has reported stage 102.
     */
    public static <T extends Activity> T startDemo(Class<T> main, boolean agree) {
        int before = stages("v1/report/sdkStage", "102");
        T activity = Robolectric.buildActivity(main, runSplash()).setup().get();
        awaitConsent();
        // On refusal it clicks tv_noagree, idles once and returns without waiting for init, since
        // no stage-102 report is awaited then.
        if (!agree) {
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_noagree).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        }
        agree();
        await("init", () -> stages("v1/report/sdkStage", "102") > before);
        return activity;
    }

    /** Waits until the consent dialog (layout juhexieyi) shows. */
    public static Dialog awaitConsent() {
        // Requiring a showing dialog that contains tv_agree keeps some other dialog that happens
        // to be latest from passing as the consent dialog.
        await("the consent dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Reports the role's login through JuheSDK and returns the form the server received. */
    public static Map<String, String> reportRoleLogin() {
        GameData role = new GameData();
        role.setRoleId("7");
        role.setRoleName("赵云");
        role.setRoleLevel(45);
        role.setServerId("1000001");
        role.setServerName("三国一区");
        // The size before submitting is the index of the new report, so get(before) returns this
        // submission and not an older one.
        int before = reports("v1/report/roleLogin").size();
        JuheSDK.submitGameData(role, Constants.SUBMIT_TYPE.LOGIN.getValue());
        await("the role report", () -> reports("v1/report/roleLogin").size() > before);
        return reports("v1/report/roleLogin").get(before);
    }

    /**
     * A channel's jobs after init, as a game calls them through JuheSDK: login, a pay while the
     * vendor leaves it unpaid, one after the test sets it paid, then the create-role report.
     * Returns "login:userId:channelId" from the login JSON, the two pay callbacks, then
     * "charged:amount" of the vendor's last charge.
     */
    public static List<String> loginPayAndReport(Activity main) {
        List<String> events = new ArrayList<>();
        try {
            JSONObject login = user(login(main));
            events.add("login:" + login.getString("userId") + ":" + login.getInt("channelId"));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        events.addAll(payUnpaidThenPaid(main, "6"));
        events.add("charged:" + lastCharge().amount);
        // Counting first so that the wait below only passes on the report triggered by this click.
        int before = reports("v1/report/createRole").size();
        main.findViewById(R.id.createBtn).performClick();
        await("the role report", () -> reports("v1/report/createRole").size() > before);
        return events;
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
            // The page class is loaded by the name in the started intent and built with that same
            // intent; setup() runs its creation lifecycle, which is where any result it sets is
            // recorded.
            page = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (handBack) {
            // The page's result code and intent go back to the game activity under the request
            // code it used, which is how Android delivers a finished page's result.
            shadowOf(main).callOnActivityResult(started[0].requestCode, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        }
    }

    /** The latest login request the server stand-in got. */
    public static Map<String, String> lastLogin() {
        List<Map<String, String>> logins = reports("user/getLoginToken");
        return logins.get(logins.size() - 1);
    }

    /** Clicks "agree" on the consent dialog (layout juhexieyi) that is showing. */
    public static void agree() {
        Dialog consent = ShadowDialog.getLatestDialog();
        // The idle afterwards runs whatever the click posted to the main thread before the caller
        // continues.
        consent.findViewById(R.id.tv_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through JuheSDK and waits for the result; the recorder gets the later account events too. */
    public static Recorder login(Activity activity) {
        return login(activity, null);
    }

    /** The same, with the vendor's own sign-in page (or null) finished after the request. */
    public static Recorder login(Activity activity, Runnable vendorPage) {
        Recorder login = new Recorder();
        JuheSDK.login(activity, login);
        // The vendor page is finished between the request and the wait, because the login callback
        // arrives only after that page hands its result back.
        if (vendorPage != null) {
            vendorPage.run();
        }
        login.await(0);
        return login;
    }

    /** The login JSON a successful login handed the game. */
    public static JSONObject user(Recorder login) throws JSONException {
        // Expects the first event to be a "login:" entry; if the first callback was a failure, the
        // remaining text is not JSON and this throws JSONException.
        return new JSONObject(login.events.get(0).substring("login:".length()));
    }

    /**
     * Pays through JuheSDK twice, first with the vendor unpaid, then paid, and checks that each
     * vendor charge is for the order the server has just created; returns the two results.
     */
    public static List<String> payUnpaidThenPaid(Activity activity, String amount) {
        return payUnpaidThenPaid(activity, amount, null);
    }

    /** The same, with the vendor's own checkout page (or null) finished after each request. */
    public static List<String> payUnpaidThenPaid(Activity activity, String amount, Runnable vendorPage) {
        Recorder pay = new Recorder();
        // The same recorder serves both rounds, so the unpaid round's result is event 0 and the
        // paid round's is event 1.
        for (boolean paid : new boolean[]{false, true}) {
            Vendors.setPaid(paid);
            JuheSDK.pay(activity, payInfo(amount), pay);
            if (vendorPage != null) {
                vendorPage.run();
            }
            pay.await(paid ? 1 : 0);
            Vendors.Charge charge = lastCharge();
            // The check ties the vendor's newest charge to the server's newest order by
            // juheOrderId and also requires its paid flag to match the round.
            if (!lastOrder().get("juheOrderId").equals(charge.orderId) || charge.paid != paid) {
                throw new AssertionError("the vendor charge is not for the server's order: " + charge.orderId);
            }
        }
        return pay.events;
    }

    /**
     * Pays once while the server answers createOrder with code 0 and an empty data object; returns
     * the pay callback's first event.
     */
    public static String payOnAnEmptyOrder(Activity activity) {
        // The queued answer applies to the next createOrder request only, which is the pay made
        // just below.
        server().answerNext("pay/createOrder", JuheServer.ok(new com.alibaba.fastjson.JSONObject()));
        Recorder pay = new Recorder();
        JuheSDK.pay(activity, payInfo("6"), pay);
        return pay.await(0);
    }

    /** The server's newest order. */
    public static Map<String, String> lastOrder() {
        List<Map<String, String>> orders = server().orders();
        return orders.get(orders.size() - 1);
    }

    /** The newest charge a vendor stand-in made. */
    public static Vendors.Charge lastCharge() {
        List<Vendors.Charge> charges = Vendors.charges();
        return charges.get(charges.size() - 1);
    }

    /** A pay request as a game makes one, for the given amount in yuan. */
    public static PayInfo payInfo(String amount) {
        PayInfo payInfo = new PayInfo();
        // nanoTime makes each call's cp order id distinct, so repeated pays in one test never
        // reuse an id.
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

    /**
     * Counts only the reports at this path whose stage field equals the given stage; reports
     * without a stage field are not counted.
     */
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
