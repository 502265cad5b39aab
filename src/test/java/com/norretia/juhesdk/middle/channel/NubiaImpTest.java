/*
 * Walks the nubia channel (18) from login to exit. Without the storage permission, the first login
 * only asks for it and reports nothing; once the permission is granted, a second login succeeds.
 * Pay runs under a German locale to show the amount in the order extension still uses a dot. Role
 * report, account switch and exit then follow, using the second login's recorder.
 */
package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.example.yumingmodule.MainActivity;
import com.example.yumingmodule.R;
import com.norretia.juhesdk.Harness;
import com.norretia.juhesdk.sdk.JuheSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Locale;

/**
 * Channel 18 (nubia) on the demo app: init with NUBIA_APPID and NUBIA_APPKEY after the consent
 * dialog; login first asks for the storage permission.
 */
@RunWith(RobolectricTestRunner.class)
public class NubiaImpTest {
    @Test
    public void initLoginAfterTheStoragePermissionPayReportSwitchAndExit() throws Exception {
        Harness.reset(18);
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        Harness.Recorder refused = new Harness.Recorder();
        JuheSDK.login(main, refused);
        Harness.await("the permission request", () -> shadowOf(main).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(1000, asked.requestCode);
        // Request code 1000 with exactly the one storage permission is what login asks for.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        shadowOf(Looper.getMainLooper()).idle();
        // The login waiting for permission stays silent: no event, not even a failure, after the
        // looper drains.
        assertTrue(refused.events.isEmpty());

        // Granting at the application level lets the next login's check pass without answering the
        // earlier request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Harness.Recorder login = Harness.login(main);
        JSONObject user = Harness.user(login);
        assertEquals("nubia_player", user.getString("userName"));
        assertEquals(18, user.getInt("channelId"));

        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // a device whose decimal separator is a comma
        try {
            assertEquals(Arrays.asList("failed:7:取消了支付", "success:success"), Harness.payUnpaidThenPaid(main, "6"));
        } finally {
            Locale.setDefault(locale);
        }
        // The extension holds "6.00", with a dot and two decimals, even though the pays ran under
        // the comma locale.
        assertEquals("6.00", new JSONObject(Harness.lastOrder().get("extension")).getString("amount"));
        assertEquals("failed:2:json解析错误", Harness.payOnAnEmptyOrder(main));

        assertEquals(user.getString("accessToken"),
                Harness.reportRoleLogin().get("accessToken"));
        JuheSDK.switchAccount(main);
        assertEquals("logout:success", login.await(1));
        // Switching first logs out, the recorder's second event, then logs in again as the same
        // player, the third.
        assertEquals("nubia_player", new JSONObject(login.await(2).substring("login:".length())).getString("userName"));
        JuheSDK.exitGame();
        Harness.await("the exit", main::isFinishing);
    }
}
