/*
 * Plays a whole session on channel 11: login, a cancelled then a successful payment, a role-login
 * report, logout and exit. The Recorder returned by login keeps collecting events, so the logout
 * event is read at index 1, right after the login at index 0.
 */
package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;

import com.example.yumingmodule.MainActivity;
import com.example.yumingmodule.R;
import com.norretia.juhesdk.Harness;
import com.norretia.juhesdk.sdk.JuheSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Channel 11 (UC) on the demo app, with the UC SDK stand-in answering through its events. */
@RunWith(RobolectricTestRunner.class)
public class UCImpTest {
    @Test
    public void initLoginPayReportLogoutAndExit() throws Exception {
        Harness.reset(11);
        MainActivity main = Harness.startDemo(MainActivity.class);
        Harness.Recorder login = Harness.login(main);
        JSONObject user = Harness.user(login);
        assertEquals("uc_player", user.getString("userName"));
        assertEquals(11, user.getInt("channelId"));

        assertEquals(Arrays.asList("failed:7:取消了支付", "success:success"), Harness.payUnpaidThenPaid(main, "6"));
        // The order's extension JSON carries the logged-in userId under accountId.
        assertEquals(user.getString("userId"), new JSONObject(Harness.lastOrder().get("extension")).getString("accountId"));

        assertEquals(user.getString("accessToken"),
                Harness.reportRoleLogin().get("accessToken"));
        JuheSDK.logout();
        assertEquals("logout:", login.await(1));
        JuheSDK.exitGame();
        // Exit finishes the activity later, so the test waits for isFinishing instead of asserting
        // it at once.
        Harness.await("the exit", main::isFinishing);
    }
}
