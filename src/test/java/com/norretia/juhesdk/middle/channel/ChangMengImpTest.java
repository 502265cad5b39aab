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

import java.util.List;

/** NB (channel 36) on the demo app, against the NBSDK and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ChangMengImpTest {
    @Before
    public void setUp() {
        Harness.reset(36);
    }

    /**
     * Returns the recorder whose event 0 is the login, so later events on it start at index 1.
     */
    private static Harness.Recorder login(MainActivity main) throws Exception {
        Harness.Recorder login = Harness.login(main);
        JSONObject user = Harness.user(login);
        assertEquals(36, user.getInt("channelId"));
        assertEquals("nb_player", user.getString("userName"));
        return login;
    }

    @Test
    public void initLoginPayAndRoleReport() throws Exception {
        MainActivity main = Harness.startDemo(MainActivity.class);
        login(main);

        List<String> paid = Harness.payUnpaidThenPaid(main, "6");
        // The unpaid failure carries code 36 and a brace-wrapped text; only that prefix and the
        // `msg=未支付` field are checked, not the whole text.
        assertTrue(paid.get(0), paid.get(0).startsWith("failed:36:{") && paid.get(0).contains("msg=未支付"));
        assertEquals("success:success", paid.get(1));
        // The charge amount is in cents: 6 becomes "600".
        assertEquals("600", Harness.lastCharge().amount);
        assertEquals("failed:2:json解析错误", Harness.payOnAnEmptyOrder(main));

        // Counting first and polling for a larger list ties the `NBSDK` record to this click.
        int before = Harness.reports("v1/report/roleLevel").size();
        main.findViewById(R.id.levelBtn).performClick();
        Harness.await("the role report", () -> Harness.reports("v1/report/roleLevel").size() > before);
        assertEquals("ROLE_LEVELUP 1 赵云 45 1000001", NBSDK.roles.get(NBSDK.roles.size() - 1));
    }

    @Test
    public void logoutAndConfirmedExit() throws Exception {
        MainActivity main = Harness.startDemo(MainActivity.class);
        Harness.Recorder login = login(main);
        JuheSDK.logout();
        assertEquals("logout:success", login.await(1));

        JuheSDK.exitGame();
        // `exitGame` shows a dialog instead of exiting; pressing its positive button and idling
        // the looper lets the exit run.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你确定要离开吗？", shadowOf(ask).getTitle().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        // Confirmed exit both finishes the activity and kills this process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
