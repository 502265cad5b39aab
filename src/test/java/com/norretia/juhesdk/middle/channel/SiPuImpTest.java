package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;

import com.example.yumingmodule.MainActivity;
import com.norretia.juhesdk.Harness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import juheserver.Vendors;

/**
 * Channel 34 (SiPu) on the demo app, against the SiPu SDK stand-in and the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SiPuImpTest {
    @Test
    public void initLoginPayAndRoleReport() throws Exception {
        Harness.reset(34);
        MainActivity main = Harness.startDemo(MainActivity.class);
        List<String> events = Harness.loginPayAndReport(main);
        JSONObject login = new JSONObject(events.get(0).substring("login:".length()));
        assertEquals(Vendors.signIn("sipu").uid, login.getString("userId"));
        assertEquals(34, login.getInt("channelId"));
        assertEquals("failed:404:支付未完成", events.get(1));
        assertEquals("success:pay success", events.get(2));
        assertEquals("charged:6", events.get(3));
    }
}
