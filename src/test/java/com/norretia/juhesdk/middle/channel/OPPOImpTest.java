/*
 * Covers the OPPO channel (3): login, pay and role reports, plus how the account's real-name age
 * from GameCenterSDK shapes login. The statics realNameAge and unverifiedCode pick the real-name
 * query's answer; tearDown sets 18 and 1013 back, so each test starts with an adult. A null age
 * with the default code shows a verify prompt and stops login before the server is asked. The same
 * null age with code 1010 fails login instead.
 */
package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.example.yumingmodule.MainActivity;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;
import com.norretia.juhesdk.Harness;
import com.norretia.juhesdk.sdk.JuheSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import juheserver.Vendors;

/**
 * OPPO (channel 3) on the demo app: consent, OPPO sign-in with the account's real-name age, pay,
 * role reports.
 */
@RunWith(RobolectricTestRunner.class)
public class OPPOImpTest {
    @Before
    public void setUp() {
        Harness.reset(3);
    }

    @After
    public void tearDown() {
        GameCenterSDK.realNameAge = 18;
        GameCenterSDK.unverifiedCode = 1013;
    }

    @Test
    public void initLoginPayAndRoleReport() throws Exception {
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        JSONObject login = Harness.user(Harness.login(main));
        assertEquals("oppo_player", login.getString("userName"));
        assertEquals(3, login.getInt("channelId"));
        assertEquals("1", Harness.lastLogin().get("isAdult"));
        // An 18-year-old is sent as isAdult "1" with the age itself.
        assertEquals("18", Harness.lastLogin().get("age"));

        assertEquals(Arrays.asList("failed:1004:支付取消", "success:pay success"), Harness.payUnpaidThenPaid(main, "6"));
        // The last vendor charge holds the 6 yuan order in fen, 600.
        assertEquals("600", Vendors.charges().get(Vendors.charges().size() - 1).amount);
        assertEquals("failed:2:json解析错误", Harness.payOnAnEmptyOrder(main));

        assertEquals(login.getString("accessToken"), Harness.reportRoleLogin().get("accessToken"));
        List<ReportUserGameInfoParam> roles = GameCenterSDK.getInstance().roles;
        // The last role OPPO holds carries the name reportRoleLogin sent.
        assertEquals("赵云", roles.get(roles.size() - 1).roleName);
    }

    @Test
    public void minorsSendTheirAgeAndUnverifiedPlayersAreAskedToVerify() {
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        GameCenterSDK.realNameAge = 16;
        Harness.login(main);
        assertEquals("0", Harness.lastLogin().get("isAdult"));
        // An age of 16 is sent as isAdult "0" with the age.
        assertEquals("16", Harness.lastLogin().get("age"));

        GameCenterSDK.realNameAge = null;
        // The count of login-token requests is taken first, so the prompt case can show none was
        // added.
        int logins = Harness.reports("user/getLoginToken").size();
        Harness.Recorder rec = new Harness.Recorder();
        JuheSDK.login(main, rec);
        Harness.await("the verification prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals("请先完成实名认证后再进入游戏", shadowOf(prompt).getMessage());
        assertEquals(logins, Harness.reports("user/getLoginToken").size());
        // No event at all: the prompt stops the login without a failure callback.
        assertTrue(rec.events.isEmpty());
    }

    @Test
    public void aRealNameQueryFailingOtherwiseFailsTheLogin() {
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        GameCenterSDK.realNameAge = null;
        GameCenterSDK.unverifiedCode = 1010;
        Harness.Recorder rec = new Harness.Recorder();
        JuheSDK.login(main, rec);
        // With code 1010 the login fails with code 5 and the not-verified message, and no prompt
        // is needed.
        assertEquals("loginFailed:5:未实名认证", rec.await(0));
    }
}
