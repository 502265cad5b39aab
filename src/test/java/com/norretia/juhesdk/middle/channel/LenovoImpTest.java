package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.yumingmodule.MainActivity;
import com.lenovo.lsf.gamesdk.LenovoGameApi;
import com.norretia.juhesdk.Harness;
import com.norretia.juhesdk.sdk.JuheSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import juheserver.Vendors;

/**
 * Lenovo (channel 7) on the demo app: consent, Lenovo sign-in and its real-name step, pay, role
 * report.
 */
@RunWith(RobolectricTestRunner.class)
public class LenovoImpTest {
    @Before
    public void setUp() {
        Harness.reset(7);
    }

    @After
    public void tearDown() {
        LenovoGameApi.realNameAge = 18;
    }

    @Test
    public void initLoginPayAndRoleReport() throws Exception {
        MainActivity main = Harness.startDemoAgreed(MainActivity.class);
        Harness.Recorder rec = new Harness.Recorder();
        JSONObject login = Harness.login(main, rec, 7, "lpsust", null);

        String[] paid = Harness.payUnpaidThenPaid(main, rec, "6", null);
        assertEquals("failed:1002:支付失败", paid[0]);
        assertEquals("success:success", paid[1]);
        assertEquals("600", Vendors.charges().get(Vendors.charges().size() - 1).amount);

        assertEquals(login.getString("accessToken"), Harness.createRole(main).get("accessToken"));
    }

    @Test
    public void theRealNameStepSendsTheAgeOrNothing() {
        MainActivity main = Harness.startDemoAgreed(MainActivity.class);
        Harness.Recorder rec = new Harness.Recorder();
        LenovoGameApi.realNameAge = 15;
        JuheSDK.login(main, rec);
        assertTrue(rec.await(0).startsWith("login:"));
        Map<String, String> sent = Harness.lastLogin();
        assertEquals("0", sent.get("isAdult"));
        assertEquals("15", sent.get("age"));

        LenovoGameApi.realNameAge = null;
        JuheSDK.login(main, rec);
        assertTrue(rec.await(1).startsWith("login:"));
        assertFalse(Harness.lastLogin().containsKey("isAdult"));
        assertFalse(Harness.lastLogin().containsKey("age"));
    }
}
