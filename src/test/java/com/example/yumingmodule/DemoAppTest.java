/*
 * Runs the demo MainActivity under Robolectric on channel 0 and checks what the SDK does end to
 * end: init and its stage reports, the update prompt, login, pay, role reports, logout and the
 * remaining JuheSDK calls. Each test starts from Harness.reset, and Harness.startDemo launches the
 * splash and follows it to MainActivity. Reports and answers arrive asynchronously, so tests count
 * matching server records before acting and wait for the count to grow. They don't read fixed
 * positions or assert at once.
 */
package com.example.yumingmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norretia.juhesdk.Harness;
import com.norretia.juhesdk.activity.JuheSplashActivity;
import com.norretia.juhesdk.middle.manager.ConfigManager;
import com.norretia.juhesdk.middle.view.CheckUpdateView;
import com.norretia.juhesdk.sdk.IFlashCallback;
import com.norretia.juhesdk.sdk.JuheSDK;
import com.norretia.juhesdk.sdk.SDKError;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * The demo app on channel 0, started from its splash, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoAppTest {
    /**
     * Slot 0 holds the last onSuccess message and slot 1 the last failure as "code:message".
     * recorder writes here, and tests read a slot after a synchronous call or after awaiting it
     * non-null.
     */
    private final String[] result = new String[2];

    @Before
    public void setUp() {
        // Every test begins with the SDK state and the test server cleared.
        Harness.reset(null);
    }

    private IFlashCallback recorder() {
        return new IFlashCallback() {
            @Override
            public void onSuccess(String message) {
                result[0] = message;
            }

            @Override
            public void onFailed(int code, String message) {
                result[1] = code + ":" + message;
            }
        };
    }

    private static View view(MainActivity a, int id) {
        return a.findViewById(id);
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the login button and submits the dialog with the given account. */
    private static void login(MainActivity main, String name, String password) {
        view(main, R.id.loginBtn).performClick();
        // The login dialog is the latest AlertDialog shown. Its name field comes prefilled with
        // the demo account, which is checked before being overwritten.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText nameField = dialog.findViewById(R.id.login_name_editText);
        EditText passwordField = dialog.findViewById(R.id.password_editText);
        assertEquals("demoaccount", nameField.getText().toString());
        nameField.setText(name);
        passwordField.setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the positive click posted to the main thread before the
        // helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity loggedIn() {
        MainActivity main = Harness.startDemo(MainActivity.class);
        login(main, "demoaccount", "demoaccount");
        // Login completes asynchronously, and the pay button turning visible is the sign that it
        // has.
        Harness.await("login", () -> view(main, R.id.payBtn).getVisibility() == View.VISIBLE);
        return main;
    }

    @Test
    public void splashStartsTheGameAndInitReportsStage102() {
        MainActivity main = Harness.startDemo(MainActivity.class);
        List<Map<String, String>> stages = Harness.reports("v1/report/sdkStage");
        // The latest sdkStage record is the one sent by this launch's init.
        Map<String, String> stage = stages.get(stages.size() - 1);
        assertEquals("102", stage.get("stage"));
        assertEquals("1001", stage.get("appId"));
        assertEquals("0", stage.get("channelId"));
        assertEquals("com.example.yumingmodule", stage.get("bundleId"));
        assertEquals(View.VISIBLE, view(main, R.id.loginBtn).getVisibility());
        assertEquals(View.GONE, view(main, R.id.payBtn).getVisibility());
    }

    @Test
    public void initGoesOnWhenTheUpdateAnswerBreaksOff() {
        // There is no assertion: the test passes when startDemo still completes after the update
        // answer is cut off.
        Harness.server().cutNext("gameconfig/update");
        Harness.startDemo(MainActivity.class);
    }

    @Test
    public void splashWithoutTargetStaysWithAToast() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ComponentName splash = new ComponentName(app, JuheSplashActivity.class);
        ActivityInfo info = app.getPackageManager().getActivityInfo(splash, PackageManager.GET_META_DATA);
        // An empty meta-data bundle removes the splash's target setting, leaving it nowhere to go.
        info.metaData = new Bundle();
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
        JuheSplashActivity activity = Robolectric.buildActivity(JuheSplashActivity.class).setup().get();
        // After the toast appears, the splash must not have started anything or begun to finish.
        Harness.await("the toast", () -> "请配置闪屏跳转页".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void optionalUpdateIsShownAndCancelGoesOnWithInit() {
        Harness.server().setUpdate(1, "https://download.example/game.apk", "新版本1.1");
        // With an update offered, init stops at the prompt. The stage 102 count noted here must
        // not change until the prompt is cancelled.
        int before = Harness.stages("v1/report/sdkStage", "102");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Harness.await("the update prompt", () -> ShadowDialog.getLatestDialog() instanceof CheckUpdateView);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("新版本1.1", ((TextView) prompt.findViewById(R.id.message_tv)).getText().toString());
        assertEquals(before, Harness.stages("v1/report/sdkStage", "102"));
        prompt.findViewById(R.id.confirm_btn).performClick();
        assertEquals("https://download.example/game.apk", shadowOf(main).getNextStartedActivity().getDataString());
        prompt.findViewById(R.id.cancle_btn).performClick();
        // Cancelling lets init continue, which shows as exactly one more stage 102 report than
        // before.
        Harness.await("init", () -> Harness.stages("v1/report/sdkStage", "102") == before + 1);
        assertFalse(prompt.isShowing());
    }

    @Test
    public void forcedUpdateOffersOnlyTheDownload() {
        Harness.server().setUpdate(2, "https://download.example/game.apk", "");
        Robolectric.buildActivity(MainActivity.class).setup();
        Harness.await("the update prompt", () -> ShadowDialog.getLatestDialog() instanceof CheckUpdateView);
        Dialog prompt = ShadowDialog.getLatestDialog();
        // For a forced update only the single ok button remains. Back is refused, so the prompt
        // stays up.
        assertEquals(View.GONE, prompt.findViewById(R.id.cancle_btn).getVisibility());
        assertEquals(View.GONE, prompt.findViewById(R.id.confirm_btn).getVisibility());
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.ok_btn).getVisibility());
        assertFalse(prompt.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(prompt.isShowing());
    }

    @Test
    public void offlineInitFailsWithNetworkError() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, init fails synchronously, so the result is asserted right after
        // the call without waiting.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        JuheSDK.init(main, recorder());
        assertEquals(SDKError.ERR_NETWORK + ":初始化失败", result[1]);
    }

    @Test
    public void initFailsWhenTheChannelSdkCannotBeLoaded() {
        // channel 39's SDK class is not in this build
        RuntimeEnvironment.getApplication().getSharedPreferences("Juhe", Context.MODE_PRIVATE).edit()
                .putInt("JUHE_CHANNEL", 39).commit();
        // ConfigManager caches the channel in its static instance. Clearing it makes the next use
        // read channel 39 from the settings just written.
        Harness.clearStatic(ConfigManager.class, "instance");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
            JuheSDK.init(main, recorder());
            // Unlike the offline case, this failure arrives asynchronously, so the test waits for
            // the failure slot.
            Harness.await("init", () -> result[1] != null);
            assertEquals(SDKError.ERR_NULL_SDK + ":初始化失败", result[1]);
        } finally {
            // the next test's application reads the channel from the settings again
            Harness.clearStatic(ConfigManager.class, "instance");
        }
    }

    @Test
    public void loginShowsTheAccountAndRevealsTheButtons() {
        // Counts are taken before login, so the wait below demands exactly one new report of each
        // stage.
        int started = Harness.stages("v1/report/sdkStage", "200");
        int succeeded = Harness.stages("v1/report/sdkStage", "500");
        MainActivity main = loggedIn();
        assertEquals("demoaccount", text(main, R.id.nameTextView));
        // The uid comes from the server, so only its presence is checked.
        assertFalse(text(main, R.id.uidTextView).isEmpty());
        for (int id : new int[]{R.id.payBtn, R.id.createBtn, R.id.loginDataBtn, R.id.levelBtn, R.id.stageBtn,
                R.id.settingBtn, R.id.serviceBtn, R.id.logoutBtn}) {
            assertEquals(View.VISIBLE, view(main, id).getVisibility());
        }
        assertEquals(View.GONE, view(main, R.id.loginBtn).getVisibility());
        // the stage reports are sent without waiting for an answer, each on its own
        Harness.await("stages 200 and 500", () -> Harness.stages("v1/report/sdkStage", "200") == started + 1
                && Harness.stages("v1/report/sdkStage", "500") == succeeded + 1);
    }

    @Test
    public void wrongPasswordAndEmptyFieldsFailTheLogin() {
        int failed = Harness.stages("v1/report/sdkStage", "400");
        MainActivity main = loggedIn();
        view(main, R.id.logoutBtn).performClick();
        login(main, "demoaccount", "other");
        // Only the toast's prefix up to code 1 is matched.
        Harness.await("the failure", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登录失败,code:1 |"));
        assertEquals(View.VISIBLE, view(main, R.id.loginBtn).getVisibility());
        // stage 400 is lower than the 500 already sent, so it is not reported
        assertEquals(failed, Harness.stages("v1/report/sdkStage", "400"));
        // A blank name is rejected before the password is looked at, and an empty password after a
        // valid name. Both fail with an immediate toast, so no waiting is needed.
        login(main, " ", "x");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        login(main, "someone", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payCreatesTheOrderAndTheServerMarksItPaid() {
        MainActivity main = loggedIn();
        // Orders are appended, so this payment's order sits at the index equal to the count before
        // paying.
        int before = Harness.server().orders().size();
        view(main, R.id.payBtn).performClick();
        // the demo logs the SDK's onSuccess under "success"
        Harness.await("the pay result", () -> !ShadowLog.getLogsForTag("success").isEmpty());
        Map<String, String> order = Harness.server().orders().get(before);
        // The success log must carry the juheOrderId the server stored for this order, which ties
        // the callback to it.
        assertTrue(ShadowLog.getLogsForTag("success").get(0).msg.contains("\"juheOrderId\":\"" + order.get("juheOrderId") + "\""));
        assertEquals("0.01", order.get("amount"));
        assertEquals("com.mlbb.zuanshi6", order.get("goodsId"));
        assertEquals("1", order.get("status"));
        assertEquals("0.01", order.get("paidMoney"));
    }

    @Test
    public void roleButtonsReportTheRoleToTheServer() throws Exception {
        MainActivity main = loggedIn();
        // Each row pairs a report path with its button id kept as a string, parsed back to an int
        // at the click.
        String[][] reports = {{"v1/report/createRole", "" + R.id.createBtn}, {"v1/report/roleLogin", "" + R.id.loginDataBtn},
                {"v1/report/roleLevel", "" + R.id.levelBtn}};
        for (String[] r : reports) {
            int before = Harness.reports(r[0]).size();
            view(main, Integer.parseInt(r[1])).performClick();
            // Each click is awaited on its own, so the record at index before belongs to that
            // click.
            Harness.await(r[0], () -> Harness.reports(r[0]).size() > before);
            Map<String, String> role = Harness.reports(r[0]).get(before);
            assertEquals("赵云", role.get("roleName"));
            assertEquals("45", role.get("roleLevel"));
            assertEquals("1000001", role.get("serverId"));
            assertEquals("1000", role.get("score"));
            assertFalse(role.get("accessToken").isEmpty());
        }
        // Only the latest toast can be read, so the success toast is checked once after all three
        // reports.
        assertEquals("上报成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stageButtonToastsAndReportsTheGameStage() {
        MainActivity main = loggedIn();
        int before = Harness.stages("v1/report/gameStage", "1");
        view(main, R.id.stageBtn).performClick();
        // The toast appears at once on the click, while the report itself is awaited.
        assertEquals("gameStage埋点1成功！", ShadowToast.getTextOfLatestToast());
        Harness.await("the game stage", () -> Harness.stages("v1/report/gameStage", "1") > before);
    }

    @Test
    public void settingAndServiceButtonsReachTheChannel() {
        MainActivity main = loggedIn();
        view(main, R.id.settingBtn).performClick();
        assertEquals("调用显示用户中心成功!", ShadowToast.getTextOfLatestToast());
        view(main, R.id.serviceBtn).performClick();
        // The service toast shows the same role the role reports carry.
        assertEquals("roleId:1 | roleName:赵云 | serverId:1000001 | serverName:三国1区", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutResetsTheScreenAndBackExitsTheGame() {
        MainActivity main = loggedIn();
        view(main, R.id.logoutBtn).performClick();
        assertEquals(View.VISIBLE, view(main, R.id.loginBtn).getVisibility());
        assertEquals(View.GONE, view(main, R.id.payBtn).getVisibility());
        assertEquals("", text(main, R.id.nameTextView));
        // other keys, such as volume, are left to the system
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(main.isFinishing());
        // Back finishes the activity and kills the process. Robolectric's ShadowProcess records
        // the kill and doesn't carry it out.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void theRestOfTheSdkOnChannel0() throws Exception {
        MainActivity main = loggedIn();
        // getServerState answers synchronously, so result[0] is parsed right after the call.
        JuheSDK.getServerState(main, recorder());
        JSONObject state = new JSONObject(result[0]);
        assertEquals(0, state.getInt("code"));
        assertEquals(0, state.getInt("state"));
        JuheSDK.switchAccount(main);
        assertEquals("调用切换账号成功!", ShadowToast.getTextOfLatestToast());
        // Logout through the SDK resets the demo screen just as the logout button does.
        JuheSDK.logout();
        assertEquals(View.VISIBLE, view(main, R.id.loginBtn).getVisibility());
        assertEquals("", text(main, R.id.uidTextView));
        // On channel 0 the channel-specific values are empty strings. getExtrasParameters gives an
        // empty string for an unknown key, not null.
        assertEquals("", JuheSDK.getOaid());
        assertEquals("", JuheSDK.getChannelSDKVersion());
        assertEquals("", JuheSDK.getGameChannelId(main));
        assertEquals("0", JuheSDK.getChannelId());
        assertEquals("1001", JuheSDK.getExtrasParameters(main, "JUHE_APPID"));
        assertEquals("", JuheSDK.getExtrasParameters(main, "NO_SUCH_SETTING"));
    }
}
