package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.example.yumingmodule.MainActivity;
import com.example.yumingmodule.R;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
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

/** Guopan (channel 27) on the demo app, against the Guopan SDK and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class GpImpTest {
    @Before
    public void setUp() {
        Harness.reset(27);
    }

    @After
    public void tearDown() {
        // Puts certification back after each test, so a failing test cannot leave later ones
        // uncertified.
        GPApiFactory.setCertified(true);
    }

    @Test
    public void consentInitLoginPayAndRoleReport() throws Exception {
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        Harness.Recorder login = Harness.login(main);
        JSONObject user = Harness.user(login);
        assertEquals(27, user.getInt("channelId"));
        assertEquals("guopan_player", user.getString("userName"));

        // The unpaid order fails with code 19, carrying Guopan's code 1 and its result text.
        assertEquals(Arrays.asList("failed:19:果盘返回的错误码:1 | msg:GPPayResult{mErrCode=1}", "success:success"), Harness.payUnpaidThenPaid(main, "6"));
        // Guopan's charge carries the amount as "6.0".
        assertEquals("6.0", Harness.lastCharge().amount);

        int before = Harness.reports("v1/report/roleLevel").size();
        main.findViewById(R.id.levelBtn).performClick();
        Harness.await("the role report", () -> Harness.reports("v1/report/roleLevel").size() > before);
        assertEquals(user.getString("accessToken"), Harness.reports("v1/report/roleLevel").get(before).get("accessToken"));
        // The last player record must be type 101 with the level 45 from the demo.
        GPSDKPlayerInfo player = GPApiFactory.players.get(GPApiFactory.players.size() - 1);
        assertEquals(101, player.mType);
        assertEquals("45", player.mGameLevel);

        JuheSDK.logout();
        assertEquals("logout:success", login.await(1));
    }

    @Test
    public void anUncertifiedPlayerIsToldAndNotLoggedIn() throws Exception {
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        // Certification is turned off only after the demo starts, so init runs certified.
        GPApiFactory.setCertified(false);
        int logins = Harness.stages("v1/report/sdkStage", "500");
        Harness.Recorder login = new Harness.Recorder();
        JuheSDK.login(main, login);
        assertEquals("loginFailed:19:果盘返回的错误码:未实名认证", login.await(0));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("实名认证", shadowOf(notice).getTitle().toString());
        // An unchanged stage-500 count shows the refused login sent no login stage report.
        assertEquals(logins, Harness.stages("v1/report/sdkStage", "500"));

        GPApiFactory.setCertified(true);
        JuheSDK.login(main, login);
        // The same recorder gets the retry as event 1, now a login.
        assertEquals("login:", login.await(1).substring(0, 6));
    }
}
