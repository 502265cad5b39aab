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
    }

    @Test
    public void initLoginPayAndRoleReport() throws Exception {
        MainActivity main = Harness.startDemoAgreed(MainActivity.class);
        Harness.Recorder rec = new Harness.Recorder();
        JSONObject login = Harness.login(main, rec, 3, "token", null);
        assertEquals("1", Harness.lastLogin().get("isAdult"));
        assertEquals("18", Harness.lastLogin().get("age"));

        String[] paid = Harness.payUnpaidThenPaid(main, rec, "6", null);
        assertTrue(paid[0].startsWith("failed:"));
        assertEquals("success:pay success", paid[1]);
        List<Vendors.Charge> charges = Vendors.charges();
        assertEquals("600", charges.get(charges.size() - 1).amount);

        assertEquals(login.getString("accessToken"), Harness.createRole(main).get("accessToken"));
        List<ReportUserGameInfoParam> roles = GameCenterSDK.getInstance().roles;
        assertEquals("赵云", roles.get(roles.size() - 1).roleName);
    }

    @Test
    public void minorsSendTheirAgeAndUnverifiedPlayersAreAskedToVerify() {
        MainActivity main = Harness.startDemoAgreed(MainActivity.class);
        GameCenterSDK.realNameAge = 16;
        Harness.Recorder rec = new Harness.Recorder();
        JuheSDK.login(main, rec);
        assertTrue(rec.await(0).startsWith("login:"));
        assertEquals("0", Harness.lastLogin().get("isAdult"));
        assertEquals("16", Harness.lastLogin().get("age"));

        GameCenterSDK.realNameAge = null;
        int logins = Harness.reports("user/getLoginToken").size();
        JuheSDK.login(main, rec);
        Harness.await("the verification prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals("请先完成实名认证后再进入游戏", shadowOf(prompt).getMessage());
        assertEquals(logins, Harness.reports("user/getLoginToken").size());
        assertEquals(1, rec.events.size());
    }
}
