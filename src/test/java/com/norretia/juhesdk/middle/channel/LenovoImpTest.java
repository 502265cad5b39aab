/*
 * Covers the Lenovo channel (7) through the shared Harness: the normal login, pay and role report,
 * and how the real-name step's age shapes the login the server receives. The age is set through
 * the static LenovoGameApi.realNameAge. tearDown sets it back to 18, so an adult is the default in
 * every test.
 */
package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.example.yumingmodule.MainActivity;
import com.lenovo.lsf.gamesdk.LenovoGameApi;
import com.norretia.juhesdk.Harness;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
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
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        JSONObject login = Harness.user(Harness.login(main));
        assertEquals("lenovo_player", login.getString("userName"));
        assertEquals(7, login.getInt("channelId"));
        assertEquals(Arrays.asList("failed:1002:支付失败", "success:success"), Harness.payUnpaidThenPaid(main, "6"));
        // The last recorded vendor charge holds the 6 yuan order in fen, 600.
        assertEquals("600", Vendors.charges().get(Vendors.charges().size() - 1).amount);
        assertEquals(login.getString("accessToken"), Harness.reportRoleLogin().get("accessToken"));
    }

    @Test
    public void theRealNameStepSendsTheAgeOrNothing() {
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        LenovoGameApi.realNameAge = 15;
        Harness.login(main);
        Map<String, String> sent = Harness.lastLogin();
        // An age of 15 is sent as isAdult "0" together with the age itself.
        assertEquals("0", sent.get("isAdult"));
        assertEquals("15", sent.get("age"));

        // A null age means the real-name step gave nothing, and the login then carries neither
        // field.
        LenovoGameApi.realNameAge = null;
        Harness.login(main);
        assertFalse(Harness.lastLogin().containsKey("isAdult"));
        assertFalse(Harness.lastLogin().containsKey("age"));
    }
}
