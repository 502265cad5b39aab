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
 * Channel 33 (YeHua) on the demo app, against the YeHua SDK stand-in and the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class YeHuaImpTest {
    @Test
    public void initAfterConsentLoginPayAndRoleReport() throws Exception {
        Harness.reset(33);
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        List<String> events = Harness.loginPayAndReport(main);
        JSONObject login = new JSONObject(events.get(0).substring("login:".length()));
        assertEquals(Vendors.signIn("yehua").uid, login.getString("userId"));
        assertEquals(33, login.getInt("channelId"));
        assertEquals("failed:26:夜画返回的错误码:支付未完成", events.get(1));
        assertEquals("success:success", events.get(2));
        assertEquals("charged:600", events.get(3));
    }

    @Test
    public void refusingTheConsentEndsTheGame() {
        Harness.reset(33);
        MainActivity main = Harness.startDemo(MainActivity.class, false);
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
