/*
 * Tests channel 22, the demo's own module, through JuheSDK against both servers. The first test
 * checks the privacy policy the splash consent loads, agrees, and confirms MainActivity is
 * started. It then clears the stored agreement so the consent shows again, refuses it, and expects
 * the process to be killed. The second test runs the channel steps on the demo and checks the
 * login's channel id and the empty-order failure.
 */
package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import com.example.yumingmodule.MainActivity;
import com.example.yumingmodule.R;
import com.garmevan.sdk.GarmeVanHarness;
import com.norretia.juhesdk.Harness;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;



/**
 * The in-house SDK's channel 22 (the demo's module) through JuheSDK, against both servers.
 */
@RunWith(RobolectricTestRunner.class)
public class YuMingImpTest {
    @Before
    public void setUp() {
        Harness.reset(22);
    }

    @Test
    public void theSplashAsksForConsentOnceAndDisagreeEndsTheGame() {
        Activity[] splash = new Activity[1];
        Dialog consent = GarmeVanHarness.consent(splash);
        // The consent shows the policy in a WebView, and the loaded URL must end with the privacy
        // policy page for app 1001 and channel 22.
        String policy = shadowOf((WebView) consent.findViewById(R.id.juhewv)).getLastLoadedUrl();
        assertTrue(policy, policy.endsWith("/juhe/api/html/privacyPolicy.html?appId=1001&channelId=22"));
        Harness.agree();
        assertEquals(MainActivity.class.getName(), shadowOf(splash[0]).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), Harness.runSplash().getComponent().getClassName());

        // Clearing the splash preferences forgets the earlier agreement, so the consent dialog
        // appears a second time.
        splash[0].getPreferences(Activity.MODE_PRIVATE).edit().clear().commit();
        consent = GarmeVanHarness.consent(splash);
        consent.findViewById(R.id.tv_noagree).performClick();
        // Idling the main looper runs the work that the refusal queued, and only after that is the
        // process killed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void loginPayRoleReportsAndLogout() throws Exception {
        MainActivity main = GarmeVanHarness.demo();
        // The login JSON returned by channelJobs must name channel 22.
        JSONObject login = GarmeVanHarness.channelJobs(main, 1000);
        assertEquals(22, login.getInt("channelId"));
        assertEquals("failed:2:json解析错误", Harness.payOnAnEmptyOrder(main));
    }
}
