/*
 * Runs channel 30 through login and a payment that is first refused with vendor code 100006 and
 * then paid. It then sends the three role reports and changes the account. Each role button is
 * clicked in turn, the test waits for the matching server path to gain a report, and then it
 * checks the latest extra data UniUser received. Both switching account and logging out report
 * through the login recorder.
 */
package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;

import com.example.yumingmodule.MainActivity;
import com.example.yumingmodule.R;
import com.morefun.unisdk.plugin.UniUser;
import com.morefun.unisdk.yhtdata.UserExtraData;
import com.norretia.juhesdk.Harness;
import com.norretia.juhesdk.sdk.JuheSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Umark (channel 30) on the demo app, against the UniSDK and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class UmarkImpTest {
    @Before
    public void setUp() {
        Harness.reset(30);
    }

    @Test
    public void initLoginPayRoleReportsAndAccountChanges() throws Exception {
        MainActivity main = Harness.startDemo(MainActivity.class);
        Harness.Recorder login = Harness.login(main);
        JSONObject user = Harness.user(login);
        assertEquals(30, user.getInt("channelId"));
        assertEquals("umark_player", user.getString("userName"));

        assertEquals(Arrays.asList("failed:22:游码返回的错误码:100006 msg:未支付", "success:success"), Harness.payUnpaidThenPaid(main, "6"));
        assertEquals("6", Harness.lastCharge().amount);

        // the three role reports reach the server and, as extra data, UniUser
        String[] paths = {"v1/report/createRole", "v1/report/roleLogin", "v1/report/roleLevel"};
        int[] buttons = {R.id.createBtn, R.id.loginDataBtn, R.id.levelBtn};
        for (int i = 0; i < 3; i++) {
            String path = paths[i];
            // The count taken before the click lets the wait tell the new report apart from
            // earlier ones.
            int before = Harness.reports(path).size();
            main.findViewById(buttons[i]).performClick();
            Harness.await(path, () -> Harness.reports(path).size() > before);
            UserExtraData data = UniUser.extraData.get(UniUser.extraData.size() - 1);
            // Data types run 1, 2, 3 in the order create, login, level, so i + 1 matches the
            // button just clicked.
            assertEquals(i + 1, data.getDataType());
            // All three reports carry the same role: id 1, 赵云, level 45, server 1000001.
            assertEquals("1 赵云 45 1000001", data.getRoleID() + " " + data.getRoleName() + " " + data.getRoleLevel() + " " + data.getServerID());
        }

        JuheSDK.switchAccount(main);
        // Switching account emits a logout event at index 1, and the later logout emits another at
        // index 2.
        assertEquals("logout:success", login.await(1));
        JuheSDK.logout();
        assertEquals("logout:success", login.await(2));
    }
}
