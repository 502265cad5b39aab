package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.example.yumingmodule.MainActivity;
import com.example.yumingmodule.R;
import com.norretia.juhesdk.Harness;
import com.norretia.juhesdk.sdk.JuheSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Channel 16 (4399) on the demo app: init with G4399_APPKEY and ORIENTATION after the consent
 * dialog, login, recharge, the role report, switching the account and exit.
 */
@RunWith(RobolectricTestRunner.class)
public class G4399ImpTest {
    @Test
    public void initLoginRechargeReportSwitchAndExit() {
        Harness.reset(16);
        MainActivity main = Harness.startDemoAndAgree(MainActivity.class);
        Harness.Recorder rec = new Harness.Recorder();
        JuheSDK.login(main, rec);
        JSONObject login = Harness.loginData(rec, 0);
        assertEquals("4399_player", login.getString("userName"));
        assertEquals(16, login.getIntValue("channelId"));

        assertArrayEquals(new String[]{"failed:14:4399返回的错误码:1 | msg:充值未完成", "success:success"},
                Harness.payUnpaidThenPaid(main, rec, "6"));
        assertEquals(Harness.lastOrder().get("juheOrderId"), Harness.lastCharge().orderId);
        assertEquals("6", Harness.lastCharge().amount);

        assertEquals(login.getString("accessToken"),
                Harness.roleReport(main, R.id.loginDataBtn, "v1/report/roleLogin").get("accessToken"));
        JuheSDK.switchAccount(main);
        assertEquals("logout:success", rec.await(3));
        JuheSDK.exitGame();
        Harness.await("the exit", main::isFinishing);
    }
}
