package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.yumingmodule.MainActivity;
import com.example.yumingmodule.R;
import com.norretia.juhesdk.Harness;
import com.norretia.juhesdk.sdk.JuheSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

/**
 * Channel 18 (nubia) on the demo app: init with NUBIA_APPID and NUBIA_APPKEY after the consent
 * dialog; login first asks for the storage permission.
 */
@RunWith(RobolectricTestRunner.class)
public class NubiaImpTest {
    @Test
    public void initLoginAfterTheStoragePermissionPayReportSwitchAndExit() {
        Harness.reset(18);
        MainActivity main = Harness.startDemoAndAgree(MainActivity.class);
        Harness.Recorder rec = new Harness.Recorder();
        JuheSDK.login(main, rec);
        Harness.await("the permission request", () -> shadowOf(main).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(1000, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rec.events.isEmpty());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JuheSDK.login(main, rec);
        JSONObject login = Harness.loginData(rec, 0);
        assertEquals("nubia_player", login.getString("userName"));
        assertEquals(18, login.getIntValue("channelId"));

        assertArrayEquals(new String[]{"failed:7:取消了支付", "success:success"}, Harness.payUnpaidThenPaid(main, rec, "6"));
        Map<String, String> order = Harness.lastOrder();
        assertEquals("6.00", JSON.parseObject(order.get("extension")).getString("amount"));
        assertEquals(order.get("juheOrderId"), Harness.lastCharge().orderId);

        assertEquals(login.getString("accessToken"),
                Harness.roleReport(main, R.id.loginDataBtn, "v1/report/roleLogin").get("accessToken"));
        JuheSDK.switchAccount(main);
        assertEquals("logout:success", rec.await(3));
        assertEquals("nubia_player", Harness.loginData(rec, 4).getString("userName"));
        JuheSDK.exitGame();
        Harness.await("the exit", main::isFinishing);
    }
}
