/*
 * Drives Bilibili (channel 15) on the demo app: login after the consent dialog, then pays. The
 * check reads the order the Imp sent to the server's `createOrder`, whose extension JSON carries
 * the fee, game money, uid and server id. A 19.99 payment checks the rounding of both amounts. The
 * test then covers the role report, logout and exit.
 */
package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;

import com.example.yumingmodule.MainActivity;
import com.example.yumingmodule.R;
import com.gsc.pub.GSCPubCommon;
import com.norretia.juhesdk.Harness;
import com.norretia.juhesdk.sdk.JuheSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

/**
 * Channel 15 (Bilibili) on the demo app: init with the BILI_* settings after the consent dialog,
 * and pay with the order the server's createOrder extension names.
 */
@RunWith(RobolectricTestRunner.class)
public class BiliImpTest {
    @Test
    public void initLoginPayTheServersOrderReportLogoutAndExit() throws Exception {
        Harness.reset(15);
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        Harness.Recorder login = Harness.login(main);
        JSONObject user = Harness.user(login);
        assertEquals("bili_player", user.getString("userName"));
        assertEquals(15, user.getInt("channelId"));

        // 6 yuan: `total_fee` is 600 cents and `game_money` 6000, ten times the cents; the uid is
        // the login's `userId` and the server id comes from the `BILI_SERVERID` resource.
        assertEquals(Arrays.asList("failed:7:取消了支付", "success:success"), Harness.payUnpaidThenPaid(main, "6"));
        Map<String, String> order = Harness.lastOrder();
        JSONObject sent = new JSONObject(order.get("extension"));
        assertEquals(600, sent.getInt("total_fee"));
        assertEquals(6000, sent.getInt("game_money"));
        assertEquals(user.getString("userId"), sent.getString("uid"));
        assertEquals(main.getString(R.string.BILI_SERVERID), sent.getString("serverId"));
        assertEquals("600", Harness.lastCharge().amount);
        // An empty server order fails with code 2, the JSON parse error.
        assertEquals("failed:2:json解析错误", Harness.payOnAnEmptyOrder(main));
        // 19.99 * 100 is 1998.9999999999998 in double
        Harness.Recorder pay = new Harness.Recorder();
        JuheSDK.pay(main, Harness.payInfo("19.99"), pay);
        pay.await(0);
        // The charge must be "1999" and `game_money` 19990; truncating 1998.9999… would give 1998
        // and 19980.
        assertEquals("1999", Harness.lastCharge().amount);
        assertEquals(19990, new JSONObject(Harness.lastOrder().get("extension")).getInt("game_money"));

        assertEquals(user.getString("accessToken"),
                Harness.reportRoleLogin().get("accessToken"));
        // The role record joins the zone, the `BILI_SERVERNAME` resource, the level 7 and the role
        // name.
        assertEquals("zone 1 " + main.getString(R.string.BILI_SERVERNAME) + " 7 赵云",
                GSCPubCommon.roles.get(GSCPubCommon.roles.size() - 1));
        JuheSDK.logout();
        // Logout reaches the login recorder as event 1.
        assertEquals("logout:success", login.await(1));
        JuheSDK.exitGame();
        Harness.await("the exit", main::isFinishing);
    }
}
