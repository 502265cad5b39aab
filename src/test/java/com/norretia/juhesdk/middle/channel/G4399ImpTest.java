/*
 * Drives 4399 (channel 16) on the demo app. After the consent dialog it covers login, an unpaid
 * then a paid recharge, an empty order and the role report, which must set the server on
 * `OperateCenter`. It then switches account, which reaches the login recorder as a logout, and
 * exits.
 */
package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;

import cn.m4399.operate.OperateCenter;

import com.example.yumingmodule.MainActivity;
import com.example.yumingmodule.R;
import com.norretia.juhesdk.Harness;
import com.norretia.juhesdk.sdk.JuheSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Channel 16 (4399) on the demo app: init with G4399_APPKEY and ORIENTATION after the consent
 * dialog, login, recharge, the role report, switching the account and exit.
 */
@RunWith(RobolectricTestRunner.class)
public class G4399ImpTest {
    @Test
    public void initLoginRechargeReportSwitchAndExit() throws Exception {
        Harness.reset(16);
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        Harness.Recorder login = Harness.login(main);
        JSONObject user = Harness.user(login);
        assertEquals("4399_player", user.getString("userName"));
        assertEquals(16, user.getInt("channelId"));

        // The unpaid recharge fails with code 14, carrying 4399's own code 1 and its message.
        assertEquals(Arrays.asList("failed:14:4399返回的错误码:1 | msg:充值未完成", "success:success"),
                Harness.payUnpaidThenPaid(main, "6"));
        // The amount is kept as "6", not converted to cents.
        assertEquals("6", Harness.lastCharge().amount);
        assertEquals("failed:2:json解析错误", Harness.payOnAnEmptyOrder(main));

        assertEquals(user.getString("accessToken"),
                Harness.reportRoleLogin().get("accessToken"));
        // The role report sets the server id 1000001 on `OperateCenter`.
        assertEquals("1000001", OperateCenter.getInstance().server);
        // Switching account produces a logout on the recorder as event 1.
        JuheSDK.switchAccount(main);
        assertEquals("logout:success", login.await(1));
        JuheSDK.exitGame();
        Harness.await("the exit", main::isFinishing);
    }
}
