package com.talneto.wdxxrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.widget.ImageView;
import android.widget.TextView;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.norretia.juhesdk.Harness;
import com.norretia.juhesdk.interfaces.ISDKApi;
import com.norretia.juhesdk.middle.channel.DefaultImp;
import com.norretia.juhesdk.sdk.SDKLoader;
import com.talneto.wdxxrs.utils.ToolUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The H5 shell started from its launcher, the game page's calls played on its bridge "yofi". */
@RunWith(H5Runner.class)
@Config(shadows = H5Shell.Loads.class)
public class H5ShellTest {
    /**
     * Reads the whole body as UTF-8; a null response, where the WebView loads the URL itself,
     * would throw here.
     */
    private static String body(WebResourceResponse response) throws Exception {
        return new String(response.getData().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Runs what is due on the main looper, then lets ms pass. */
    private static void idleFor(long ms) {
        // The first idle runs what is already due; the second advances the clock so posts delayed
        // up to ms also run. With 0, only due work runs.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static View view(Html5WebViewActivity main, int id) {
        return main.findViewById(id);
    }

    /** Plays the page's login and submits the channel 0 dialog; returns the login callback's data. */
    private static JSONObject login(Html5WebViewActivity main) throws Exception {
        // The channel 0 login is a dialog, so its positive button is clicked once the looper has
        // had time to show it.
        H5Shell.yofi(main).login("{\"callback\":\"onLogin\"}");
        idleFor(100);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String call = H5Shell.awaitCall("onLogin(0,");
        // For a call onLogin(0,{...}), the prefix and the closing parenthesis are cut, leaving the
        // account JSON.
        return new JSONObject(call.substring("onLogin(0,".length(), call.length() - 1));
    }

    @Test
    public void startSetsUpTheSdksAndLoadsTheGamePageThroughTheCache() throws Exception {
        Html5WebViewActivity main = H5Shell.start();
        assertSame(main, H5Shell.yofi(main));
        String url = H5Shell.Loads.urls.get(0);
        // \Q...\E takes the page URL literally. It already has a query, so the shell appends with
        // & a numeric round, channel 0 and version 1.0.0.
        assertTrue(url, url.matches("\\Q" + H5Shell.page().url() + "\\E&round=\\d+&channelid=0&version=1\\.0\\.0"));
        assertTrue(ShadowLog.getLogsForTag("TopOnSDK").get(0).msg.startsWith("topsdkversion= "));
        assertEquals(2, ShadowLog.getLogsForTag("TBS_X5").size());
        assertNotNull(((ImageView) view(main, R.id.bgImageView)).getDrawable());

        int before = H5Shell.page().hits("index.html");
        assertTrue(body(H5Shell.request(main, url)).contains("<script src=\"main.js\"></script>"));
        assertEquals(before + 1, H5Shell.page().hits("index.html"));

        // a link on the game's host stays in the view; another host's opens outside it
        android.webkit.WebView view = H5Shell.systemView(main);
        String own = H5Shell.page().url().replace("index.html", "notice.html");
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, own);
        assertTrue(H5Shell.Loads.urls.contains(own));
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://example.com/pay");
        assertFalse(H5Shell.Loads.urls.contains("https://example.com/pay"));
        Intent out = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://example.com/pay", out.getDataString());
    }

    @Test
    public void aGameUrlWithoutAQueryGetsOne() throws Exception {
        // prepare also writes this metadata, so the query-less URL is written after it; the other
        // order would overwrite it.
        H5Shell.prepare();
        String page = H5Shell.page().url().replace("?gameid=1", "");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("YOFI_GAME_URL", page);
        Html5WebViewActivity main = Harness.startDemo(Html5WebViewActivity.class);
        String url = H5Shell.Loads.urls.get(0);
        // With no query in the page URL, the shell starts its own with a question mark.
        assertTrue(url, url.matches("\\Q" + page + "\\E\\?round=\\d+&channelid=0&version=1\\.0\\.0"));
        assertTrue(body(H5Shell.request(main, url)).contains("<script src=\"main.js\"></script>"));
    }

    @Test
    public void loginAnswersWithTheAccountAndLogoutCallsBack4() throws Exception {
        Html5WebViewActivity main = H5Shell.start();
        JSONObject account = login(main);
        assertEquals("demoaccount", account.getString("userName"));
        assertFalse(account.getString("accessToken").isEmpty());
        // Awaited after login; robolectric is the device model Robolectric reports.
        H5Shell.awaitCall("deviceName('robolectric')");
        H5Shell.yofi(main).logout("{\"callback\":\"onLogout\"}");
        // Logout answers through the login callback with code 4, not through the onLogout name it
        // was given.
        H5Shell.awaitCall("onLogin(4)");
    }

    @Test
    public void payRoleReportsStageStateAndTheChannelViewsReachTheSdk() throws Exception {
        Html5WebViewActivity main = H5Shell.start();
        login(main);
        Html5WebViewActivity yofi = H5Shell.yofi(main);
        // The order count is read first, so get(orders) below is the order this pay created.
        int orders = Harness.server().orders().size();
        yofi.pay("{\"callback\":\"onPay\",\"param\":{\"productName\":\"元宝\",\"productId\":1,\"amount\":6,\"serverId\":1,"
                + "\"serverName\":\"测试\",\"roleId\":22,\"roleName\":\"测试号\",\"roleLevel\":3,\"cpOrderId\":1535874582,\"extraParam\":\"\"}}");
        H5Shell.awaitCall("onPay(0)");
        Map<String, String> order = Harness.server().orders().get(orders);
        assertEquals("6", order.get("amount"));
        assertEquals("1", order.get("status"));

        int roles = Harness.reports("v1/report/createRole").size();
        yofi.submitGameData("{\"param\":{\"submitType\":1,\"roleId\":\"22\",\"roleName\":\"测试号\",\"roleLevel\":17,"
                + "\"roleCreateTime\":1535874582,\"serverId\":\"71\",\"serverName\":\"测试\",\"battlePoint\":1,\"vipLevel\":1}}");
        Harness.await("the role report", () -> Harness.reports("v1/report/createRole").size() > roles);
        assertEquals("测试号", Harness.reports("v1/report/createRole").get(roles).get("roleName"));

        int stages = Harness.stages("v1/report/gameStage", "GameLoad");
        yofi.gameStage("{\"callback\":\"gameStage\",\"param\":\"GameLoad\"}");
        Harness.await("the game stage", () -> Harness.stages("v1/report/gameStage", "GameLoad") > stages);

        yofi.getServerState("{\"callback\":\"onState\"}");
        // "onState(0," is 10 characters, so substring(10) starts at the JSON, and removing ")"
        // drops the closing parenthesis.
        assertEquals(0, new JSONObject(H5Shell.awaitCall("onState(0,").substring(10).replace(")", "")).getInt("state"));

        yofi.showUserCenter("{}");
        assertEquals("调用显示用户中心成功!", ShadowToast.getTextOfLatestToast());
        yofi.showContactAndroid("{\"callback\":\"c\",\"param\":{\"roleId\":\"22\",\"roleName\":\"测试号\",\"serverId\":\"71\",\"serverName\":\"测试\"}}");
        assertEquals("roleId:22 | roleName:测试号 | serverId:71 | serverName:测试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLoadingScreenAndThePageQueriesAnswerTheirCallbacks() {
        Html5WebViewActivity main = H5Shell.start();
        Html5WebViewActivity yofi = H5Shell.yofi(main);
        // Views of the loading screen: startGame hides them all, and showStartBGImage shows them
        // again.
        int[] loadingViews = {R.id.progress_label, R.id.bgImageView, R.id.reload, R.id.clearCache, R.id.tv_clear};
        yofi.startGame("{\"param\":{},\"callback\":\"yofi.loadStart\"}");
        H5Shell.awaitCall("yofi.loadStart(0)");
        for (int id : loadingViews) {
            assertEquals(View.GONE, view(main, id).getVisibility());
        }
        yofi.showStartBGImage("{\"callback\":\"onBg\"}");
        H5Shell.awaitCall("onBg(0)");
        for (int id : loadingViews) {
            assertEquals(View.VISIBLE, view(main, id).getVisibility());
        }
        yofi.showLoadingLog("{\"param\":\"加载资源 50%\"}");
        // Lets posted main-looper work run before the label is read.
        idleFor(0);
        assertEquals("加载资源 50%", ((TextView) view(main, R.id.progress_label)).getText().toString());

        // Each pair is a bridge method and the call it must produce. The callback name is the text
        // before the opening parenthesis, for example onVersion from onVersion(0,'1.0.0'). Only
        // getPhoneNum is expected to answer 1.
        String[][] queries = {{"getVersion", "onVersion(0,'1.0.0')"}, {"getSDKName", "onName(0,'YoFiSDK')"},
                {"getPhoneNum", "onPhone(1)"}, {"getAge", "onAge(0,0)"}, {"isTourist", "onTourist(0,0)"},
                {"queryLoadingVersion", "onLoading(0,2)"}, {"isJuheAd", "onJuheAd(0,1)"},
                {"isSceneAd", "onSceneAd(0,1)"}, {"donotCallPreLoad", "onPreLoad(0)"}};
        for (String[] q : queries) {
            String json = "{\"callback\":\"" + q[1].substring(0, q[1].indexOf('(')) + "\"}";
            try {
                // Called by name through reflection; a missing method or a thrown exception
                // becomes an AssertionError.
                Html5WebViewActivity.class.getMethod(q[0], String.class).invoke(yofi, json);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            H5Shell.awaitCall(q[1]);
        }
        // eventRecord is given no callback, so the number of loads must stay the same.
        int loads = H5Shell.Loads.urls.size();
        yofi.eventRecord("{\"param\":{\"name\":\"levelUp\",\"level\":\"3\"}}");
        idleFor(0);
        assertEquals(loads, H5Shell.Loads.urls.size());
    }

    @Test
    public void cachedFilesAreFetchedOnceWhileMediaAndUnknownOnesAreLeftToTheWebView() throws Exception {
        Html5WebViewActivity main = H5Shell.start();
        String json = H5Shell.page().file("res/map.json");
        int before = H5Shell.page().hits("res/map.json");
        // The first request fetches map.json and the second is served from the cache: both bodies
        // match and the hits grow by one.
        WebResourceResponse first = H5Shell.request(main, json);
        assertEquals("application/json", first.getMimeType());
        assertEquals(body(first), body(H5Shell.request(main, json)));
        assertEquals(before + 1, H5Shell.page().hits("res/map.json"));
        File cache = new File(main.getCacheDir(), "cache_path_name");
        // The cached copy is named by the MD5 of the URL plus ".1", inside cache_path_name under
        // the cache dir.
        assertTrue(new File(cache, ToolUtils.md5(json) + ".1").isFile());

        int media = H5Shell.page().hits("res/intro.mp4");
        // Video and files of unknown type return null so the WebView loads them, and the shell
        // fetches neither.
        assertNull(H5Shell.request(main, H5Shell.page().file("res/intro.mp4")));
        assertNull(H5Shell.request(main, H5Shell.page().file("res/level.dat")));
        assertEquals(media, H5Shell.page().hits("res/intro.mp4"));
        assertEquals(0, H5Shell.page().hits("res/level.dat"));
    }

    @Test
    public void clearCacheFromThePageOrTheButtonEmptiesTheCacheAndCancelReplaysAStashedLogin() throws Exception {
        Html5WebViewActivity main = H5Shell.start();
        String json = H5Shell.page().file("res/map.json");
        int before = H5Shell.page().hits("res/map.json");
        H5Shell.request(main, json);
        // Clearing from the page empties the cache, so the next request fetches again: two hits in
        // all.
        H5Shell.yofi(main).clearCache("{\"callback\":\"onCleared\"}");
        H5Shell.awaitCall("onCleared(0)");
        H5Shell.request(main, json);
        assertEquals(before + 2, H5Shell.page().hits("res/map.json"));

        view(main, R.id.clearCache).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确定要清理缓存么", shadowOf(ask).getMessage().toString());
        // A login that arrives while the confirm dialog is up shows no dialog of its own yet.
        H5Shell.yofi(main).login("{\"callback\":\"onLogin\"}");
        idleFor(100);
        assertSame(ask, ShadowAlertDialog.getLatestDialog());
        // Cancelling the confirm dialog brings up the stashed login's dialog, which then completes
        // as usual.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleFor(100);
        AlertDialog login = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(login.findViewById(R.id.login_name_editText));
        login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        H5Shell.awaitCall("onLogin(0,");

        int reloads = shadowOf(H5Shell.systemView(main)).getReloadInvocations();
        view(main, R.id.clearCache).performClick();
        // Confirming reloads the WebView once and empties the cache, so the next request is a
        // third fetch.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertEquals(reloads + 1, shadowOf(H5Shell.systemView(main)).getReloadInvocations());
        H5Shell.request(main, json);
        assertEquals(before + 3, H5Shell.page().hits("res/map.json"));
    }

    @Test
    public void theStartScanRemovesCacheFilesOlderThan30Days() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File cache = new File(app.getCacheDir(), "cache_path_name");
        assertTrue(cache.mkdirs());
        File old = new File(cache, "old.1");
        File recent = new File(cache, "recent.1");
        assertTrue(old.createNewFile() && recent.createNewFile());
        // One day in milliseconds is 86,400,000; the L suffix keeps the products long.
        long day = 24 * 3600 * 1000L;
        // 31 days back is past the 30-day limit, while 29 days back is within it.
        assertTrue(old.setLastModified(System.currentTimeMillis() - 31 * day));
        assertTrue(recent.setLastModified(System.currentTimeMillis() - 29 * day));
        H5Shell.start();
        // Polled because the old file may still exist when start returns.
        Harness.await("the scan", () -> !old.exists());
        assertTrue(recent.exists());
    }

    @Test
    public void saveImageReachesTheGalleryAndOuterLinksFallBackToTheWebUrl() throws Exception {
        Html5WebViewActivity main = H5Shell.start();
        Html5WebViewActivity yofi = H5Shell.yofi(main);
        // NO_WRAP keeps the Base64 free of line breaks, which would break the JSON string.
        String png = Base64.encodeToString(
                RuntimeEnvironment.getApplication().getAssets().open("bg_image/bg.png").readAllBytes(), Base64.NO_WRAP);
        yofi.saveImage("{\"callback\":\"onSaved\",\"param\":{\"imageData\":\"" + png + "\",\"imageName\":\"share.png\"}}");
        H5Shell.awaitCall("onSaved(0)");
        // The first insert recorded by the shadow content resolver is the gallery entry.
        ContentValues saved = shadowOf(main.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("share.png", saved.getAsString(MediaStore.Images.Media.DISPLAY_NAME));

        // With checkActivities on, starting an intent that no activity resolves throws. Only the
        // web URL is made resolvable, so the sinaweibo link fails and the shell opens weburl
        // instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://weibo.example/u/1"));
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        yofi.openOuterLinks("{\"param\":{\"url\":\"sinaweibo://userinfo?uid=1\",\"weburl\":\"https://weibo.example/u/1\"}}");
        assertEquals("https://weibo.example/u/1", shadowOf(main).getNextStartedActivity().getDataString());
    }

    /** The stand-in's ad screen: its close button. */
    private static View closeButton() {
        // get(0) throws if the latest dialog has no view with that text.
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "关闭", View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void rewardVideoCallsBackHowTheAdEnded() {
        Html5WebViewActivity main = H5Shell.start();
        Html5WebViewActivity yofi = H5Shell.yofi(main);
        // Loads the b1 ad before any show, and idleFor(0) lets the load run.
        yofi.loadRewardVideoAd("{\"param\":[{\"codeId\":\"b1\",\"extra\":\"uid=1\"}]}");
        idleFor(0);
        String ad = "{\"callback\":\"onAd\",\"param\":{\"codeId\":\"b1\",\"sceneId\":\"s1\",\"extra\":\"uid=1\"}}";
        yofi.rewardVideo(ad);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Advancing past VIDEO_MS lets the video play out, so closing then calls back 0.
        idleFor(ATRewardVideoAd.VIDEO_MS);
        closeButton().performClick();
        H5Shell.awaitCall("onAd(0)");

        yofi.rewardVideo(ad);
        // Closing before the video ends gives 2. Asking for the ad again right away gives 1 with
        // code 1009.
        closeButton().performClick();
        yofi.rewardVideo(ad);
        H5Shell.awaitCall("onAd(2)");
        H5Shell.awaitCall("onAd(1,{\"code\":1009,\"msg\":\"正在加载请稍后再试\"})");

        // Once the activity is finishing, a show request calls back 1 with no details.
        main.finish();
        yofi.rewardVideo(ad);
        H5Shell.awaitCall("onAd(1)");
    }

    @Test
    public void reloadBackAndTheLifecycleReachTheWebViewAndTheSdk() throws Exception {
        H5Shell.prepare();
        List<String> sdk = new ArrayList<>();
        ISDKApi channel0 = new DefaultImp();
        // Swaps SDKLoader's private field sdk for a proxy that records each method name and
        // forwards to a DefaultImp, so the order of SDK calls can be checked. It is set after
        // prepare has reset the harness and before the activity is built.
        Field loaded = SDKLoader.class.getDeclaredField("sdk");
        loaded.setAccessible(true);
        loaded.set(SDKLoader.instance(), Proxy.newProxyInstance(ISDKApi.class.getClassLoader(), new Class<?>[]{ISDKApi.class},
                (proxy, method, args) -> {
                    sdk.add(method.getName());
                    return method.invoke(channel0, args);
                }));
        ActivityController<Html5WebViewActivity> controller =
                Robolectric.buildActivity(Html5WebViewActivity.class, Harness.runSplash()).setup();
        // Waits until the first URL load, which shows the activity has started the game page.
        Harness.await("the game page", () -> !H5Shell.Loads.urls.isEmpty());
        Html5WebViewActivity main = controller.get();
        assertTrue(sdk.containsAll(List.of("init", "onResume")));

        view(main, R.id.reload).performClick();
        assertEquals(1, shadowOf(H5Shell.systemView(main)).getReloadInvocations());
        // The recorded tail must show onActivityResult, then exitGame from the back key, then the
        // lifecycle calls in order. Back returns false and finishes the activity.
        main.onActivityResult(7, Activity.RESULT_OK, null);
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(main.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(List.of("onActivityResult", "exitGame", "onPause", "onStop", "onDestroy"),
                sdk.subList(sdk.indexOf("onActivityResult"), sdk.size()));
    }
}
