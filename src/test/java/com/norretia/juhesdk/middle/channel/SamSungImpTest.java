package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.yumingmodule.MainActivity;
import com.example.yumingmodule.R;
import com.norretia.juhesdk.Harness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import juheserver.Vendors;

/**
 * Channel 43, Samsung: consent, login, pay with the merchant number and key from the server,
 * role report; declining the consent ends the game.
 */
@RunWith(RobolectricTestRunner.class)
public class SamSungImpTest {
    @Test
    public void initLoginPayAndRoleReport() throws Exception {
        Harness.reset(43);
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        JSONObject login = Harness.user(Harness.login(main));
        assertEquals("samsung_player", login.getString("userName"));
        assertEquals(43, login.getInt("channelId"));
        List<String> results = Harness.payUnpaidThenPaid(main, "0.01");
        List<Map<String, String>> orders = Harness.server().orders();
        assertEquals(Arrays.asList("failed:-1:Pay failed(UserCancel):支付取消, tranNo:"
                + orders.get(orders.size() - 2).get("juheOrderId") + ", transmit:", "success:pay success"), results);
        assertEquals("0.01", Vendors.charges().get(Vendors.charges().size() - 1).amount);
        assertEquals(login.getString("accessToken"), Harness.reportRoleLogin().get("accessToken"));
    }

    @Test
    public void decliningTheConsentEndsTheGame() {
        Harness.reset(43);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Harness.runSplash()).setup().get();
        Harness.await("the consent dialog", () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_noagree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
