package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.yumingmodule.MainActivity;
import com.norretia.juhesdk.Harness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;

import juheserver.Vendors;

/**
 * Channel 40 (233) on the demo app, against the 233 SDK stand-in and the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class g233ImpTest {
    @Test
    public void initAfterConsentLoginPayAndRoleReport() throws Exception {
        Harness.reset(40);
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        List<String> events = Harness.loginPayAndReport(main);
        JSONObject login = new JSONObject(events.get(0).substring("login:".length()));
        assertEquals(Vendors.signIn("233").uid, login.getString("userId"));
        assertEquals(40, login.getInt("channelId"));
        assertEquals("failed:1:支付失败:支付未完成", events.get(1));
        assertEquals("success:pay success", events.get(2));
        assertEquals("charged:600", events.get(3));
    }

    @Test
    public void refusingTheConsentEndsTheGame() {
        Harness.reset(40);
        MainActivity main = Harness.startDemo(MainActivity.class, false);
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
