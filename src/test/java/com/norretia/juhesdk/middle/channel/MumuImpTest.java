/*
 * Tests the MuMu channel (19). startDemo is called without the extra true that the consent
 * channels pass, since the vendor's splash leads to the game. Then come login, pay and role
 * report, and separately the vendor's own quit path. Each test ends by passing the activity to
 * JuheSDK.onDestroy.
 */
package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.yumingmodule.MainActivity;
import com.norretia.juhesdk.Harness;
import com.norretia.juhesdk.sdk.JuheSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;

/**
 * Channel 19, MuMu: the vendor's splash leads to the game, login, pay (the price in fen rounded),
 * role report; the vendor's quit ends the game.
 */
@RunWith(RobolectricTestRunner.class)
public class MumuImpTest {
    @Test
    public void initLoginPayAndRoleReport() throws Exception {
        Harness.reset(19);
        MainActivity main = Harness.startDemo(MainActivity.class);
        JSONObject login = Harness.user(Harness.login(main));
        assertEquals("mumu_player", login.getString("userName"));
        assertEquals(19, login.getInt("channelId"));
        assertEquals(Arrays.asList("failed:1:支付取消", "success:success"), Harness.payUnpaidThenPaid(main, "19.9"));
        // 19.9 yuan is charged as 1990 fen.
        assertEquals("1990", Harness.lastCharge().amount);
        // An empty order from the server fails pay with a JSON parse error, code 2.
        assertEquals("failed:2:json解析错误", Harness.payOnAnEmptyOrder(main));
        assertEquals(login.getString("accessToken"), Harness.reportRoleLogin().get("accessToken"));
        JuheSDK.onDestroy(main);
    }

    @Test
    public void quittingAtTheVendorEndsTheGame() {
        Harness.reset(19);
        MainActivity main = Harness.startDemo(MainActivity.class);
        JuheSDK.exitGame();
        Harness.await("the exit", main::isFinishing);
        // Quitting finishes the activity and also kills the process, which ShadowProcess records
        // for the check.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        JuheSDK.onDestroy(main);
    }
}
