package com.garmevan.sdk;

import static com.garmevan.sdk.GarmeVanHarness.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.yumingmodule.MainActivity;
import com.example.yumingmodule.R;
import com.garmevan.sdk.activity.DownloadView;
import com.garmevan.sdk.activity.SplashActivity;
import com.garmevan.sdk.activity.VerticalContainerActivity;
import com.garmevan.sdk.activity.YouFeiWebViewActivity;
import com.garmevan.sdk.cachewebviewlib.utils.ResourceIdUtil;
import com.garmevan.sdk.imp.middle.YoFiSdkImp;
import com.garmevan.sdk.imp.middle.common.WebAPI;
import com.garmevan.sdk.imp.middle.dialog.FloatDialog;
import com.garmevan.sdk.imp.middle.dialog.ServiceDialog;
import com.garmevan.sdk.web.WebAPICallback;
import com.norretia.juhesdk.Harness;
import com.norretia.juhesdk.sdk.JuheSDK;
import com.sun.net.httpserver.HttpServer;
import com.talneto.wdxxrs.H5Shell;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import gamepage.GamePage;
import garmevanserver.GarmeVanServer;

/**
 * The in-house SDK's other screens, as a game opens them, against its server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GarmeVanScreensTest {
    private static View view(Activity a, String id) {
        return a.findViewById(ResourceIdUtil.getId(a, id));
    }

    /** Lets the chat's poll run (every 10 s, as the server's init hands out) until the chat shows n messages. */
    private static LinearLayout messages(Activity chat, int n) {
        LinearLayout list = (LinearLayout) view(chat, "ll_messages");
        Harness.await(n + " messages", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            return list.getChildCount() >= n;
        });
        assertEquals(n, list.getChildCount());
        return list;
    }

    /** The in-house SDK started on a plain game activity. */
    private static Activity game(GarmeVanHarness.Events events) {
        Harness.reset(null);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GarmeVanSDK.init(game, true, events);
        return game;
    }

    /** A request the SDK's pages make at the server, and its answer. */
    private static void call(Consumer<WebAPICallback> request) {
        JSONObject[] answer = new JSONObject[1];
        request.accept(new WebAPICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                answer[0] = response;
            }

            @Override
            public void onFailure(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        });
        Harness.await("the server", () -> answer[0] != null);
    }

    private static Intent execute(int code, String token) {
        return new Intent().putExtra("FUNCTION_CODE", code).putExtra("ACCESS_TOKEN", token).putExtra("GRAVITY", 7);
    }

    private static void type(Activity chat, String text) {
        ((EditText) view(chat, "et_message")).setText(text);
        view(chat, "btn_send").performClick();
    }

    @Test
    public void theContactChatKeepsTheConversationOpensPicturesAndEndsWithTheRating() throws Exception {
        Harness.reset(22);
        GarmeVanServer server = Harness.garmevan();
        server.setContact(1, "客服QQ：800800");
        MainActivity main = GarmeVanHarness.demo();
        GarmeVanHarness.channelLogin(main, new Harness.Recorder());
        String userId = YoFiSdkImp.instance().getUserId();

        JuheSDK.showContact("7", "赵云", "1", "三国1区");
        VerticalContainerActivity chat = next(main, VerticalContainerActivity.class);
        Harness.await("the contact line", () -> "客服QQ：800800".equals(((TextView) view(chat, "tv_contact")).getText().toString()));
        type(chat, "充值没有到账");
        messages(chat, 1);
        Map<String, String> opened = server.received("playerCenter/message/personalData").get(0);
        assertEquals("7", opened.get("roleId"));
        assertEquals("赵云", opened.get("roleName"));
        server.serviceSays(userId, GarmeVanServer.TEXT, "请提供订单号");
        type(chat, "GV1001");
        LinearLayout list = messages(chat, 3);
        assertEquals("请提供订单号", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals("GV1001", server.received("playerCenter/message/send").get(0).get("content"));
        chat.findViewById(ResourceIdUtil.getId(chat, "btn_back")).performClick();

        // Opened again: the stored conversation at once, then the service's picture from the server
        server.serviceSays(userId, GarmeVanServer.PIC, "file:///android_asset/bg_image/bg.png");
        int queries = server.received("playerCenter/message/query").size();
        JuheSDK.showContact("7", "赵云", "1", "三国1区");
        VerticalContainerActivity again = next(main, VerticalContainerActivity.class);
        ImageView picture = (ImageView) messages(again, 4).getChildAt(3);
        assertNotEquals("0", server.received("playerCenter/message/query").get(queries).get("maxId"));
        picture.performClick();
        VerticalContainerActivity pop = next(again, VerticalContainerActivity.class);
        assertEquals("file:///android_asset/bg_image/bg.png", pop.getIntent().getStringExtra("path"));
        view(pop, "bg_layout").performClick();
        assertTrue(pop.isFinishing());

        // The service ends it: the rating, its thanks, and result 101 closes the chat
        server.serviceSays(userId, GarmeVanServer.END, "本次会话已结束");
        messages(again, 5);
        Intent rate = shadowOf(again).getNextStartedActivityForResult().intent;
        VerticalContainerActivity appraise = Robolectric.buildActivity(VerticalContainerActivity.class, rate).setup().get();
        view(appraise, "radio_3").performClick();
        assertFalse(view(appraise, "btn_commit").isEnabled());
        view(appraise, "rb_yes").performClick();
        view(appraise, "btn_commit").performClick();
        Harness.await("the thanks", () -> ShadowDialog.getLatestDialog() instanceof ServiceDialog);
        Map<String, String> rating = server.received("playerCenter/chat/evaluate").get(0);
        assertEquals("3", rating.get("score"));
        assertEquals("1", rating.get("isOk"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(appraise.isFinishing());
        assertEquals(101, shadowOf(appraise).getResultCode());
        shadowOf(again).receiveResult(rate, 101, null);
        assertTrue(again.isFinishing());

        // Opened again after the end: the ended conversation is not shown
        JuheSDK.showContact("7", "赵云", "1", "三国1区");
        VerticalContainerActivity third = next(main, VerticalContainerActivity.class);
        assertEquals(0, ((LinearLayout) view(third, "ll_messages")).getChildCount());
    }

    @Test
    public void executeShowsAndHidesTheFloatButtonAndDestoryDismissesIt() {
        GarmeVanHarness.Events events = new GarmeVanHarness.Events();
        Activity game = game(events);
        GarmeVanSDK.execute(game, execute(4, "token-1"), events);
        Dialog button = ShadowDialog.getLatestDialog();
        assertTrue(button instanceof FloatDialog && button.isShowing());
        GarmeVanSDK.execute(game, execute(5, null), events);
        assertFalse(button.isShowing());
        GarmeVanSDK.execute(game, execute(4, "token-2"), events);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != button && again.isShowing());
        GarmeVanSDK.destory(game);
        assertFalse(again.isShowing());
        assertEquals(Arrays.asList("success:", "success:", "success:", "success:"), events.events);
    }

    @Test
    public void bindPhoneOpensTheBindPageUntilAPhoneIsBoundThenAnswersAtOnce() throws Exception {
        GarmeVanHarness.Events events = new GarmeVanHarness.Events();
        Activity game = game(events);
        GarmeVanServer server = Harness.garmevan();
        GarmeVanSDK.login(game, events);
        GarmeVanHarness.playLogin(next(game, YouFeiWebViewActivity.class));
        events.await(1);
        GarmeVanSDK.bindPhone(game, events);
        YouFeiWebViewActivity page = next(game, YouFeiWebViewActivity.class);
        assertEquals("https://cdn.sdk.example/sdkvue/#/bind", shadowOf(GarmeVanHarness.webView(page)).getLastLoadedUrl());
        // The page: a code sent to the phone, the phone bound with it, then the bridge
        String phone = "13800138000";
        call(cb -> WebAPI.getVerifyCode(phone, 3, 1, "1.0", game.getPackageName(), cb));
        call(cb -> WebAPI.bindPhone(YoFiSdkImp.instance().getAccessToken(), phone, "", null, server.smsCode(phone),
                YoFiSdkImp.instance().getImei(), cb));
        page.bindSuccess("{\"method\":\"bindSuccess\",\"param\":{\"phone\":\"" + phone + "\"}}");
        assertEquals("success:", events.events.get(2));

        // Signed in again, the player's account has the phone: no page, the answer at once
        GarmeVanSDK.logout();
        events.await(3);
        GarmeVanSDK.login(game, events);
        GarmeVanHarness.playLogin(next(game, YouFeiWebViewActivity.class));
        events.await(4);
        GarmeVanSDK.bindPhone(game, events);
        assertEquals("success:{\"code\":\"0\",\"data\":{\"phoneNumber\":\"13800138000\"}}", events.events.get(5));
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void theSplashShowsItsImageThenStartsTheGameOrToastsWithoutOne() throws Exception {
        Harness.reset(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(((ImageView) view(splash, "splash_imageview")).getDrawable() != null);
        Harness.await("the game", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        PackageManager pm = splash.getPackageManager();
        ActivityInfo info = pm.getActivityInfo(new ComponentName(splash, SplashActivity.class), PackageManager.GET_META_DATA);
        info.metaData = null;
        shadowOf(pm).addOrUpdateActivity(info);
        SplashActivity bare = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Harness.await("the toast", () -> ShadowToast.showedToast(bare.getString(R.string.splash)));
        assertFalse(bare.isFinishing());
        assertEquals(null, shadowOf(bare).getNextStartedActivity());
    }

    @Test
    public void theDownloadPageSavesThePackageInDownloadsAndOpensItThroughTheFileProvider() throws Exception {
        Activity game = game(new GarmeVanHarness.Events());
        // A device's Downloads folder lies in its external storage (Robolectric keeps them apart)
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        GamePage site = H5Shell.page();
        Intent intent = new Intent(game, DownloadView.class).putExtra("DOWNLOAD_URL", site.file("download.html"));
        DownloadView download = Robolectric.buildActivity(DownloadView.class, intent).setup().get();
        WebView page = (WebView) view(download, "wv_download");
        assertEquals(site.file("download.html"), shadowOf(page).getLastLoadedUrl());
        // A dead link fails: nothing is opened and the page stays for the next tap
        shadowOf(page).getDownloadListener().onDownloadStart(site.file("old.apk"), "", "", "application/vnd.android.package-archive", 0);
        // The page's link, as the WebView hands it on
        shadowOf(page).getDownloadListener().onDownloadStart(site.file("game.apk"), "", "", "application/vnd.android.package-archive", 49152);
        Harness.await("the download", download::isFinishing);
        assertEquals(100, ((ProgressBar) view(download, "progress_bar_h")).getProgress());
        File saved = new File(downloads, "game.apk");
        assertEquals(49152, saved.length());
        Intent open = shadowOf(download).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content://com.example.yumingmodule.fileprovider/download/game.apk", open.getDataString());
        try (InputStream in = game.getContentResolver().openInputStream(open.getData())) {
            assertEquals(49152, in.readAllBytes().length);
        }
        assertEquals(null, shadowOf(download).getNextStartedActivity());
    }

    /** Runs the SDK's update dialog over these links until its worker ends; what its callback heard. */
    private static List<String> updateSdk(Activity game, String... urls) throws InterruptedException {
        List<String> heard = new ArrayList<>();
        SDKLoader.DownloadDialog dialog = new SDKLoader.DownloadDialog(game, Arrays.asList(urls), Collections.nCopies(urls.length, "pro.jar"),
                new SDKLoader.Callback() {
            @Override
            public void onSuccess() {
                heard.add("success");
            }

            @Override
            public void onFailed(int errorCode) {
                heard.add("failed:" + errorCode);
            }
        });
        dialog.show();
        Harness.await("the update", () -> !heard.isEmpty());
        for (Thread worker : Thread.getAllStackTraces().keySet()) {
            if (worker.getClass().getEnclosingClass() == SDKLoader.DownloadDialog.class) {
                worker.join();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        return heard;
    }

    @Test
    public void theSdkUpdateAnswersOnceAndClosesItsDialogWhenADownloadFails() throws Exception {
        Activity game = game(new GarmeVanHarness.Events());
        GamePage site = H5Shell.page();
        assertEquals(Arrays.asList("success"), updateSdk(game, site.file("game.apk")));
        // The first of two parts is missing on the server: one failure, no success after it
        assertEquals(Arrays.asList("failed:64526"), updateSdk(game, site.file("pro.jar"), site.file("game.apk")));
        // A server that sends the jar without a length
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 0);
            try (OutputStream out = ex.getResponseBody()) {
                out.write("PK\u0003\u0004".getBytes(StandardCharsets.UTF_8));
            }
        });
        chunked.start();
        try {
            assertEquals(Arrays.asList("failed:64526"), updateSdk(game, "http://127.0.0.1:" + chunked.getAddress().getPort() + "/pro.jar"));
        } finally {
            chunked.stop(0);
        }
    }
}
