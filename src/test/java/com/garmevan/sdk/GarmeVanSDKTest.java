/*
 * Robolectric tests that drive GarmeVanSDK's public calls from a bare Activity and check the
 * results against the GarmeVanServer returned by Harness.garmevan(), which records each request by
 * path and form fields and holds the orders it made. SDK callbacks land in one Events collector as
 * "kind:payload" strings in arrival order, so each test reads them by index or waits for them with
 * await. Most flows start with init and a guest login played through the login page, and the
 * payment tests build on that state. Work the SDK schedules runs only when a test idles the main
 * Looper, and network replies are waited for with Harness.await.
 */
package com.garmevan.sdk;

import static com.garmevan.sdk.GarmeVanHarness.next;
import static com.garmevan.sdk.GarmeVanHarness.playLogin;
import static com.garmevan.sdk.GarmeVanHarness.received;
import static com.garmevan.sdk.GarmeVanHarness.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.SharedPreferences;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.game.GameReportHelper;
import com.garmevan.sdk.activity.ContainerActivity;
import com.garmevan.sdk.activity.WebPayView;
import com.garmevan.sdk.cachewebviewlib.utils.ResourceIdUtil;
import com.garmevan.sdk.imp.middle.YoFiSdkImp;
import com.garmevan.sdk.imp.middle.data.GameData;
import com.garmevan.sdk.imp.middle.data.PayInfo;
import com.garmevan.sdk.imp.middle.dialog.FloatDialog;
import com.garmevan.sdk.imp.middle.dialog.LoadingDialog;

import com.garmevan.sdk.activity.YouFeiWebViewActivity;
import com.norretia.juhesdk.Harness;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import garmevanserver.GarmeVanServer;
import juheserver.Vendors;

/**
 * The in-house SDK as a game calls it (GarmeVanSDK), against its server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GarmeVanSDKTest {
    /**
     * Shared by every SDK call in a test and never reset by setUp, so a test that calls setUp
     * again must clear it itself. The index of a callback in events.events is its order of
     * arrival.
     */
    private final GarmeVanHarness.Events events = new GarmeVanHarness.Events();
    /**
     * Replaced on every setUp; tests both configure it (update, cashier, state, expiry) and read
     * back what the SDK sent it.
     */
    private GarmeVanServer server;
    /**
     * Built through setup(), so it is a resumed Activity; the SDK starts its pages from it, and
     * tests collect them with next(game, ...) or peekNextStartedActivity.
     */
    private Activity game;

    @Before
    public void setUp() {
        // Reset runs before the server is fetched, so the recorded requests and orders start empty
        // for this test.
        Harness.reset(null);
        server = Harness.garmevan();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Counts the requests recorded on a path whose field key equals value; for example,
     * count("report/sdkStage", "stage", "10") == 1 means exactly one stage-10 report was sent.
     */
    private int count(String path, String key, String value) {
        return received(path, key, value).size();
    }

    @Test
    public void initStoresTheConfigReportsTheDeviceAndStage10() {
        GarmeVanSDK.init(game, true, events);
        // Read without waiting, so init's success callback is already in the list when init
        // returns.
        assertEquals("success:", events.events.get(0));
        // Init writes the config it fetched into the "YoFiSdk" preferences; the channel is stored
        // as an int, the rest as strings.
        SharedPreferences prefs = game.getSharedPreferences("YoFiSdk", Context.MODE_PRIVATE);
        assertEquals("2001", prefs.getString("YOFI_APPID", ""));
        assertEquals("garmevan-app-key", prefs.getString("YOFI_APPKEY", ""));
        assertEquals(1, prefs.getInt("YOFI_CHANNEL", 0));
        assertFalse(prefs.getString("YOFI_IMEI", "").isEmpty());
        // The reports go out asynchronously, so they are polled; each path must have been hit
        // exactly once.
        Harness.await("the reports", () -> count("report/sdkStage", "stage", "10") == 1
                && server.received("report/deviceModel").size() == 1 && server.received("gameConfig/update").size() == 1);
        // The OAID arrives later than init, and the same value is then written to the preferences.
        Harness.await("the OAID", () -> !GarmeVanSDK.getOaid().isEmpty());
        assertEquals(GarmeVanSDK.getOaid(), prefs.getString("YOFI_OAID", ""));
    }

    @Test
    public void loginOpensThePageWhoseBridgeSignsThePlayerIn() throws Exception {
        GarmeVanSDK.init(game, true, events);
        GarmeVanSDK.login(game, events);
        // next takes the next activity the game started and checks its class.
        YouFeiWebViewActivity page = next(game, YouFeiWebViewActivity.class);
        assertEquals("https://cdn.sdk.example/sdkvue/#/", shadowOf(webView(page)).getLastLoadedUrl());
        // playLogin signs in as a guest through the page's bridge and returns the data the server
        // gave the page.
        JSONObject data = playLogin(page);
        // Index 1, because index 0 is init's success; the "login:" prefix is stripped so the rest
        // parses as JSON.
        JSONObject login = new JSONObject(events.await(1).substring("login:".length()));
        assertEquals(0, login.getInt("code"));
        assertEquals(data.getString("accessToken"), login.getString("accessToken"));
        assertEquals(data.getString("uuid"), login.getString("uuid"));
        assertTrue(login.getBoolean("isGuest"));
        // The page finishes itself once the login is handed to the game.
        assertTrue(page.isFinishing());
        String token = data.getString("accessToken");
        // After a login the SDK sends one heartbeat, one session poll and stage 80, each with the
        // new token.
        Harness.await("heartbeat and session poll", () -> count("playerCenter/heartbeat", "accessToken", token) == 1
                && count("playerCenter/chat/querySession", "accessToken", token) == 1 && count("report/sdkStage", "stage", "80") == 1);
    }

    /** Init and a guest login played through the page; returns what the server gave the page. */
    private JSONObject loggedIn() throws Exception {
        GarmeVanSDK.init(game, true, events);
        GarmeVanSDK.login(game, events);
        JSONObject data = playLogin(next(game, YouFeiWebViewActivity.class));
        // Index 1 is the login callback, after init's success at index 0.
        events.await(1);
        String token = data.getString("accessToken");
        // Waiting for the session poll lets the login's follow-up requests settle before a test
        // starts counting its own.
        Harness.await("the session poll", () -> count("playerCenter/chat/querySession", "accessToken", token) == 1);
        // Cleared so each test reads its own callbacks from index 0.
        events.events.clear();
        return data;
    }

    /** Lets the SDK's timers run, the given seconds at a time, until the SDK has called back n times. */
    private void timersUntil(int n, int seconds) {
        // Each poll moves the main Looper's clock forward by the given seconds; timersUntil(1, 30)
        // keeps stepping 30 seconds at a time until at least one callback has arrived.
        Harness.await("callback " + n, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
            return events.events.size() >= n;
        });
    }

    private static PayInfo payInfo(String amount) {
        PayInfo p = new PayInfo();
        // nanoTime makes the CP order id differ on every call, so one test can place several
        // orders.
        p.setCpOrderId("cp" + System.nanoTime());
        p.setAmount(amount);
        p.setProductId("gems60");
        p.setProductName("60钻石");
        p.setServerId("1");
        p.setServerName("测试服1");
        p.setRoleId("7");
        p.setRoleName("赵云");
        p.setRoleLevel(10);
        p.setExtraParam("");
        return p;
    }

    /** Pays through the SDK and returns the order the server made; the picker or cashier is next. */
    private Map<String, String> order(String amount) {
        // Orders are appended, so the one this call makes is found at index before.
        int before = server.orders().size();
        GarmeVanSDK.pay(game, payInfo(amount), events);
        // The loading dialog shows synchronously while the order request is in flight.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Both are needed: the server must have the new order and the SDK must have started the
        // next page.
        Harness.await("the order", () -> server.orders().size() > before && shadowOf(game).peekNextStartedActivity() != null);
        // By the time the page starts, the loading dialog is dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return server.orders().get(before);
    }

    private static View view(Activity a, String id) {
        // Views are looked up by resource name at run time through ResourceIdUtil.
        return a.findViewById(ResourceIdUtil.getId(a, id));
    }

    @Test
    public void theUpdateGateParksLoginUntilThePromptIsCancelled() {
        server.setUpdate(1, 0, "https://download.example/game.apk", "新版本1.1");
        GarmeVanSDK.init(game, true, events);
        // Init starts the update prompt on its own once the server's update settings arrive.
        Harness.await("the update prompt", () -> shadowOf(game).peekNextStartedActivity() != null);
        ContainerActivity prompt = next(game, ContainerActivity.class);
        assertEquals("新版本1.1", ((TextView) view(prompt, "tv_content")).getText().toString());
        GarmeVanSDK.login(game, events);
        // A login made while the prompt is open starts nothing; it waits for the prompt.
        assertEquals(null, shadowOf(game).getNextStartedActivity());
        view(prompt, "btn_ok").performClick();
        // OK sends the download URL through the gateway's h5/download endpoint, passed as the url
        // parameter.
        assertEquals("https://release.gateway.example/sdk/api/v1/h5/download?url=https://download.example/game.apk",
                shadowOf(prompt).getNextStartedActivity().getDataString());
        view(prompt, "btn_cancel").performClick();
        assertTrue(prompt.isFinishing());
        // Cancelling finishes the prompt and only then does the waiting login page start.
        next(game, YouFeiWebViewActivity.class);
    }

    @Test
    public void aForcedUpdateHasNoCancelAndTapTapUpdatesGoToTheStore() {
        server.setUpdate(2, 1, "https://download.example/game.apk", "");
        GarmeVanSDK.init(game, true, events);
        Harness.await("the update prompt", () -> shadowOf(game).peekNextStartedActivity() != null);
        ContainerActivity prompt = next(game, ContainerActivity.class);
        // With these update settings the prompt has no cancel button, only btn_sure.
        assertEquals(View.GONE, view(prompt, "btn_cancel").getVisibility());
        assertEquals(View.VISIBLE, view(prompt, "btn_sure").getVisibility());
        view(prompt, "btn_sure").performClick();
        assertEquals("taptap://taptap.com/app?package=com.example.yumingmodule", shadowOf(prompt).getNextStartedActivity().getDataString());
    }

    @Test
    public void theNativePickerPaysThroughTheCashierPage() throws Exception {
        loggedIn();
        // With this cashier setting the SDK opens its native picker first, with the sandbox layout
        // shown.
        server.setCashier(0, 1);
        Map<String, String> order = order("6.00");
        assertEquals("60钻石", order.get("goodsName"));
        ContainerActivity picker = next(game, ContainerActivity.class);
        assertEquals(View.VISIBLE, view(picker, "layout_sandbox").getVisibility());
        assertEquals("6.00", ((TextView) view(picker, "tx_amount")).getText().toString());
        // Choosing WeChat before paying finishes the picker and opens the cashier page with
        // payChannelId=2.
        view(picker, "radio_wechat").performClick();
        view(picker, "btn_pay").performClick();
        assertTrue(picker.isFinishing());
        WebPayView cashier = next(picker, WebPayView.class);
        WebView page = (WebView) view(cashier, "wv_pay");
        assertEquals("https://gateway.example/sdk/api/v1/pay/h5?orderId=" + order.get("orderId") + "&payChannelId=2",
                shadowOf(page).getLastLoadedUrl());
        // The server marks the order paid before the page reports, as the real payment would.
        server.pay(order.get("orderId"));
        // The purchase count is noted so the new event is found at that index.
        int purchases = GameReportHelper.events().size();
        // Called as the page's bridge would; idling then runs the work payResult posted to the
        // main thread.
        cashier.payResult("{\"code\":0,\"data\":{\"amount\":\"6.00\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        // The success callback is delivered only when the cashier is closed.
        view(cashier, "btn_close").performClick();
        assertEquals("success:pay success", events.events.get(0));
        // The purchase report carries the whole units of the amount: "6.00" gives 6, and "18.88"
        // gives 18 further down.
        assertEquals("purchase:6", GameReportHelper.events().get(purchases));
    }

    @Test
    public void closingTheCashierWithoutAResultCancelsAndAFailedResultFails() throws Exception {
        loggedIn();
        // With this setting the cashier page opens straight from the game, with no picker, on the
        // pay/h5/index URL.
        server.setCashier(1, 0);
        Map<String, String> order = order("6.00");
        WebPayView cashier = next(game, WebPayView.class);
        assertEquals("https://gateway.example/sdk/api/v1/pay/h5/index?orderId=" + order.get("orderId"),
                shadowOf((WebView) view(cashier, "wv_pay")).getLastLoadedUrl());
        // a key the page doesn't take goes to the activity's own handling
        cashier.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // Closing without a result reports failed:0, then the SDK checks the order once on the
        // server.
        view(cashier, "btn_close").performClick();
        assertEquals("failed:0", events.events.get(0));
        Harness.await("the order check", () -> count("pay/unifiedCheck", "orderId", order.get("orderId")) == 1);

        order("6.00");
        cashier = next(game, WebPayView.class);
        // A result with code 1 turns into failed:-1 when the cashier closes.
        cashier.payResult("{\"code\":1,\"data\":{}}");
        shadowOf(Looper.getMainLooper()).idle();
        view(cashier, "btn_close").performClick();
        assertEquals("failed:-1", events.events.get(1));

        order("6.00");
        cashier = next(game, WebPayView.class);
        // Back needs both the down and the up event; together they report failed:0 and finish the
        // cashier.
        cashier.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        cashier.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("failed:0", events.events.get(2));
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void aPaymentMadeOutsideThePageIsFoundByTheOrderCheckOnClose() throws Exception {
        loggedIn();
        Map<String, String> order = order("6.00");
        ContainerActivity picker = next(game, ContainerActivity.class);
        view(picker, "radio_wechat").performClick();
        view(picker, "btn_pay").performClick();
        WebPayView cashier = next(picker, WebPayView.class);
        // Paid on the server only, with no result from the page.
        server.pay(order.get("orderId"));
        int purchases = GameReportHelper.events().size();
        view(cashier, "btn_close").performClick();
        // The game is still told failed:0, but the order check on close finds the payment; it
        // sends a client log naming the order and a purchase event.
        assertEquals("failed:0", events.events.get(0));
        Harness.await("the purchase report", () -> server.received("report/clientLog").stream()
                .anyMatch(f -> f.get("content").contains(order.get("orderId"))));
        assertEquals("purchase:6", GameReportHelper.events().get(purchases));
    }

    @Test
    public void thePickerCancelsOnCloseAndAsksForAlipay() throws Exception {
        loggedIn();
        order("6.00");
        ContainerActivity picker = next(game, ContainerActivity.class);
        // With the default setting the sandbox layout is hidden and no payment method needs to be
        // chosen.
        assertEquals(View.GONE, view(picker, "layout_sandbox").getVisibility());
        view(picker, "btn_pay").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without a handler for the alipay app, paying only shows this toast; idling lets the
        // toast be shown.
        assertEquals("请先安装支付宝客户端", ShadowToast.getTextOfLatestToast());
        view(picker, "wypay_bt_close").performClick();
        // Closing the picker reports failed:0 and finishes it.
        assertEquals("failed:0", events.events.get(0));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void theAlipayAppPaysTheOrderThePickerHandsIt() throws Exception {
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.example.alipay";
        alipay.activityInfo.name = "PayActivity";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://")), alipay);
        loggedIn();
        String orderId = order("18.88").get("orderId");
        ContainerActivity picker = next(game, ContainerActivity.class);
        int charges = Vendors.charges().size();
        view(picker, "btn_pay").performClick();
        // The first charge comes back unpaid: the order id and amount reach the vendor, and the
        // picker stays open for another try.
        Harness.await("the unpaid charge", () -> Vendors.charges().size() == charges + 1);
        assertEquals(orderId + " 18.88", Harness.lastCharge().orderId + " " + Harness.lastCharge().amount);
        assertFalse(picker.isFinishing());

        // From now on the vendor reports charges as paid, so the second tap finishes the picker.
        Vendors.setPaid(true);
        int purchases = GameReportHelper.events().size();
        view(picker, "btn_pay").performClick();
        Harness.await("the paid charge", picker::isFinishing);
        // Only one callback arrives across both tries: the unpaid try reports nothing.
        assertEquals("[success:pay success]", events.events.toString());
        assertEquals("purchase:18", GameReportHelper.events().get(purchases));
    }

    @Test
    public void logoutEndsTheSessionAndAnEndedSessionLogsOutAsType2() throws Exception {
        JSONObject data = loggedIn();
        GarmeVanSDK.logout();
        // A logout with a live session calls back with a JSON payload and ends the session on the
        // server.
        assertTrue(events.await(0).startsWith("logout:{"));
        assertFalse(server.isLive(data.getString("accessToken")));
        GarmeVanSDK.logout();
        // A second logout, with the session already ended, reports type 2.
        assertEquals("logout:{\"type\":\"2\"}", events.await(1));
    }

    @Test
    public void anExpiredOrKickedSessionEndsAtTheNextHeartbeat() throws Exception {
        JSONObject data = loggedIn();
        server.expire(data.getString("accessToken"));
        // The expiry is noticed only by a later heartbeat, so the timers are run forward 30
        // seconds at a time.
        timersUntil(1, 30);
        assertEquals("logout:{\"type\":\"2\"}", events.await(0));
        // The toast shows the expiry message; a kick shows the server's own reason instead.
        Harness.await("the alert", () -> ShadowToast.showedToast("会话已过期，请重新登录。"));

        // A fresh server and activity for the second case; events is a field that setUp leaves
        // alone, so it is cleared by hand.
        setUp();
        events.events.clear();
        data = loggedIn();
        server.kick(data.getString("accessToken"), "账号已在其他设备登录");
        timersUntil(1, 30);
        assertEquals("logout:{\"type\":\"2\"}", events.await(0));
        Harness.await("the alert", () -> ShadowToast.showedToast("账号已在其他设备登录"));
    }

    @Test
    public void theSessionPollTellsOfNewMessages() throws Exception {
        JSONObject data = loggedIn();
        // A reply from the server to this user is picked up by the session poll, which is run
        // forward 300 seconds at a time.
        server.replyTo(data.getString("userId"));
        timersUntil(1, 300);
        assertEquals("messages", events.await(0));
    }

    @Test
    public void stateRoleReportsStagesAndTheRest() throws Exception {
        String token = loggedIn().getString("accessToken");
        server.setState(2);
        GarmeVanSDK.getServerState(game, events);
        // The server's state is passed back inside a JSON payload with code 0.
        assertEquals("success:{\"code\":0,\"state\":2}", events.await(0));

        GameData role = new GameData();
        role.setRoleId("7");
        role.setRoleName("赵云");
        role.setRoleLevel(45);
        role.setServerId("1");
        role.setServerName("三国1区");
        // Types 1 to 3 each send one report, on the three paths checked below, with the role level
        // and the session token.
        for (int type = 1; type <= 3; type++) {
            GarmeVanSDK.submitGameData(role, type);
        }
        for (String path : new String[]{"report/createRole", "report/roleLogin", "report/roleLevel"}) {
            Harness.await(path, () -> count(path, "accessToken", token) == 1);
            assertEquals("45", received(path, "accessToken", token).get(0).get("roleLevel"));
        }

        // Only 5 and 7 are sent; the 3 after 5 and the repeated 5 send nothing, so exactly two
        // stage reports reach the server.
        GarmeVanSDK.gameStage(5);
        GarmeVanSDK.gameStage(3);
        GarmeVanSDK.gameStage(5);
        GarmeVanSDK.gameStage(7);
        Harness.await("stages 5 and 7", () -> count("report/gameStage", "stage", "5") == 1 && count("report/gameStage", "stage", "7") == 1);
        assertEquals(2, server.received("report/gameStage").size());

        // After login the SDK shows a floating button as a FloatDialog; tapping the first child of
        // its content opens the user centre at #/user.
        Dialog floatButton = ShadowDialog.getLatestDialog();
        assertTrue(floatButton instanceof FloatDialog && floatButton.isShowing());
        ((ViewGroup) floatButton.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0).performClick();
        YouFeiWebViewActivity user = next(game, YouFeiWebViewActivity.class);
        assertEquals("https://cdn.sdk.example/sdkvue/#/user", shadowOf(webView(user)).getLastLoadedUrl());

        assertEquals("2.1.5", GarmeVanSDK.getVersion());
        // onResume hands the activity to AppLog, and onPause clears it again.
        GarmeVanSDK.onResume(game);
        assertEquals(game, AppLog.resumed());
        GarmeVanSDK.onPause(game);
        assertEquals(null, AppLog.resumed());
    }

    @Test
    public void withoutANetworkTheStateAndInitParamsFailOnceAndACutReplyFails() throws Exception {
        GarmeVanSDK.init(game, true, events);
        events.events.clear();
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, both calls fail at once with -1000 and send nothing to the
        // server.
        shadowOf(cm).setActiveNetworkInfo(null);
        GarmeVanSDK.getServerState(game, events);
        YoFiSdkImp.instance().getInitParams(events);
        // The network is restored before the next call, which goes to a separate collector.
        shadowOf(cm).setActiveNetworkInfo(network);
        GarmeVanHarness.Events later = new GarmeVanHarness.Events();
        server.setState(2);
        GarmeVanSDK.getServerState(game, later);
        assertEquals("success:{\"code\":0,\"state\":2}", later.await(0));
        // Only the call made after the network came back reached the server, and init params never
        // did.
        assertEquals(1, server.received("gameConfig/getState").size());
        assertEquals(0, server.received("gameConfig/init").size());
        assertEquals("[failed:-1000, failed:-1000]", events.events.toString());

        // When the next getState reply is cut, the SDK still reports success, with state 0.
        server.cutNext("gameConfig/getState");
        GarmeVanSDK.getServerState(game, later);
        assertEquals("success:{\"code\":0,\"state\":0}", later.await(1));
    }

    @Test
    public void aLoginWithoutAgeOrUuidStillSignsThePlayerIn() throws Exception {
        JSONObject data = loggedIn();
        // A second login from a signed-in state opens the page again.
        GarmeVanSDK.login(game, events);
        YouFeiWebViewActivity page = next(game, YouFeiWebViewActivity.class);
        data.remove("age");
        data.remove("uuid");
        // loginSuccess is called directly with the bridge's method/param wrapper, minus age and
        // uuid.
        page.loginSuccess(new JSONObject().put("method", "loginSuccess").put("param", data).toString());
        JSONObject login = new JSONObject(events.await(0).substring("login:".length()));
        // A missing uuid becomes an empty string and a missing age becomes 0; the login still goes
        // through.
        assertEquals("", login.getString("uuid"));
        assertEquals(0, GarmeVanSDK.getAge());
        assertTrue(page.isFinishing());
    }

    @Test
    public void theLoginPageOpensOtherSitesOutsideIt() {
        GarmeVanSDK.init(game, true, events);
        GarmeVanSDK.login(game, events);
        YouFeiWebViewActivity page = next(game, YouFeiWebViewActivity.class);
        WebView view = webView(page);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The SDK's own page and the server's URLs load inside the view and return true.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://cdn.sdk.example/sdkvue/#/user"));
        assertEquals("https://cdn.sdk.example/sdkvue/#/user", shadowOf(view).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(view, server.url() + "/sdk/api/v1/h5/index"));
        assertEquals(server.url() + "/sdk/api/v1/h5/index", shadowOf(view).getLastLoadedUrl());
        // Any other site is kept out of the view (the last loaded URL stays the same) and opened
        // with an ACTION_VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://other.example/page"));
        assertEquals(server.url() + "/sdk/api/v1/h5/index", shadowOf(view).getLastLoadedUrl());
        Intent out = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://other.example/page", out.getDataString());
    }

    @Test
    public void theLoginPageBridgeAnswersThePage() throws Exception {
        GarmeVanSDK.init(game, true, events);
        GarmeVanSDK.login(game, events);
        YouFeiWebViewActivity page = next(game, YouFeiWebViewActivity.class);
        // Replies have the form code, comma, payload: with an empty clipboard the reply is just
        // "1", and with text it is "0," and the content as JSON.
        assertEquals("1", GarmeVanHarness.reply(page, "getPasteData"));
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("code", "INVITE42"));
        assertEquals("0,{\"content\":\"INVITE42\"}", GarmeVanHarness.reply(page, "getPasteData"));
        // substring(2) drops the "0," prefix; the code field is itself a JSON string holding the
        // TapTap access token.
        JSONObject tap = new JSONObject(new JSONObject(GarmeVanHarness.reply(page, "taptapLogin").substring(2)).getString("code"));
        assertEquals("taptap_player", Vendors.account(tap.getString("access_token")).name);
        // The page's sdkMaidian call with param 60 sends stage 60.
        page.sdkMaidian("{\"method\":\"sdkMaidian\",\"param\":60}");
        Harness.await("stage 60", () -> count("report/sdkStage", "stage", "60") == 1);
        // closeWebView posts its work, so the main Looper is idled before the page is seen
        // finishing.
        page.closeWebView("{\"method\":\"closeWebView\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());

        GarmeVanSDK.login(game, events);
        playLogin(next(game, YouFeiWebViewActivity.class));
        events.await(1);
        GarmeVanSDK.showUserCenter();
        YouFeiWebViewActivity user = next(game, YouFeiWebViewActivity.class);
        user.logout("{\"method\":\"logout\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // Index 2, after init's success and the login; logout from the user centre calls back with
        // an empty payload.
        assertEquals("logout:", events.events.get(2));
        assertTrue(user.isFinishing());
        // The user centre's logout also writes the "logout" flag into the SDK's preferences.
        assertTrue(game.getSharedPreferences("YoFiSdk", Context.MODE_PRIVATE).getBoolean("logout", false));
    }
}
