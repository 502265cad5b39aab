package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.example.yumingmodule.MainActivity;
import com.example.yumingmodule.R;
import com.nbsdk.main.NBSDK;
import com.norretia.juhesdk.Harness;
import com.norretia.juhesdk.sdk.JuheSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import juheserver.Vendors;

/** NB (channel 36) on the demo app, against the NBSDK and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ChangMengImpTest {
    @Before
    public void setUp() {
        Harness.reset(36);
    }

    private static MainActivity loggedIn(Harness.Recorder login) throws Exception {
        MainActivity main = Harness.startDemo(MainActivity.class);
        JuheSDK.login(main, login);
        JSONObject user = new JSONObject(login.await(0).substring("login:".length()));
        assertEquals(36, user.getInt("channelId"));
        assertEquals("nb_player", user.getString("userName"));
        return main;
    }

    @Test
    public void initLoginPayAndRoleReport() throws Exception {
        Harness.Recorder login = new Harness.Recorder();
        MainActivity main = loggedIn(login);

        Harness.Recorder pay = new Harness.Recorder();
        JuheSDK.pay(main, Harness.payInfo("6"), pay);
        assertTrue(pay.await(0), pay.events.get(0).startsWith("failed:36:"));
        Vendors.setPaid(true);
        JuheSDK.pay(main, Harness.payInfo("6"), pay);
        assertEquals("success:success", pay.await(1));
        Vendors.Charge charge = Vendors.charges().get(Vendors.charges().size() - 1);
        assertEquals(Harness.server().orders().get(Harness.server().orders().size() - 1).get("juheOrderId"), charge.orderId);
        assertEquals("600", charge.amount);

        int before = Harness.reports("v1/report/roleLevel").size();
        main.findViewById(R.id.levelBtn).performClick();
        Harness.await("the role report", () -> Harness.reports("v1/report/roleLevel").size() > before);
        assertEquals("ROLE_LEVELUP 1 赵云 45 1000001", NBSDK.roles.get(NBSDK.roles.size() - 1));
    }

    @Test
    public void logoutAndConfirmedExit() throws Exception {
        Harness.Recorder login = new Harness.Recorder();
        MainActivity main = loggedIn(login);
        JuheSDK.logout();
        assertEquals("logout:success", login.await(1));

        JuheSDK.exitGame();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你确定要离开吗？", shadowOf(ask).getTitle().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
