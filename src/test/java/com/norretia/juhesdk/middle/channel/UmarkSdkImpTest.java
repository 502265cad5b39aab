/*
 * Runs channel 32 through login, a payment that fails with vendor code -1 and is then paid, a pay
 * attempt on an empty order, three role reports and logout. For each role button the test waits
 * for the server path to gain a report. It then compares the newest entry in UmarkGameSdk.roles
 * with the expected line.
 */
package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;

import com.example.yumingmodule.MainActivity;
import com.example.yumingmodule.R;
import com.norretia.juhesdk.Harness;
import com.norretia.juhesdk.sdk.JuheSDK;
import com.umarkgame.umarksdk.UmarkGameSdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Umark SDK (channel 32) on the demo app, against the umarksdk and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class UmarkSdkImpTest {
    @Before
    public void setUp() {
        Harness.reset(32);
    }

    @Test
    public void initLoginPayRoleReportsAndLogout() throws Exception {
        MainActivity main = Harness.startDemo(MainActivity.class);
        Harness.Recorder login = Harness.login(main);
        JSONObject user = Harness.user(login);
        assertEquals(32, user.getInt("channelId"));
        assertEquals("umarksdk_player", user.getString("userName"));

        assertEquals(Arrays.asList("failed:25:游码SDK返回的错误码:-1", "success:success"), Harness.payUnpaidThenPaid(main, "6"));
        // the vendor is charged the money of the server's order extension
        assertEquals("6", Harness.lastCharge().amount);
        // An empty order fails with code 2, the JSON parse error.
        assertEquals("failed:2:json解析错误", Harness.payOnAnEmptyOrder(main));

        // role create, login and level reach the server and the vendor
        String[] paths = {"v1/report/createRole", "v1/report/roleLogin", "v1/report/roleLevel"};
        int[] buttons = {R.id.createBtn, R.id.loginDataBtn, R.id.levelBtn};
        // Each line gives the type, role id, name, level and server id, and the create entry has
        // "-" where the level would be.
        String[] vendor = {"create 1 赵云 - 1000001", "login 1 赵云 45 1000001", "level 1 赵云 45 1000001"};
        for (int i = 0; i < 3; i++) {
            String path = paths[i];
            // Taken before the click, so the wait sees only the report that this click triggers.
            int before = Harness.reports(path).size();
            main.findViewById(buttons[i]).performClick();
            Harness.await(path, () -> Harness.reports(path).size() > before);
            assertEquals(vendor[i], UmarkGameSdk.roles.get(UmarkGameSdk.roles.size() - 1));
        }

        JuheSDK.logout();
        // Logout is event 1 on the login recorder, after the login event at index 0.
        assertEquals("logout:success", login.await(1));
    }
}
