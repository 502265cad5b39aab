/*
 * Tests channel 10, where login opens a picker dialog and the player's tap chooses the QQ or
 * WeChat account. The login helper records how many events the recorder already holds, taps the
 * chosen image and reads the login event at that index, so one Recorder can serve several logins
 * in a row. The first test pays and checks that the order's extension carries isSandbox from the
 * resources and the pf of the chosen platform. The second logs in with QQ, logs out, logs in with
 * WeChat, then sends an anti-addiction notice and expects that confirming it logs the player out.
 */
package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import com.example.yumingmodule.MainActivity;
import com.example.yumingmodule.R;
import com.norretia.juhesdk.Harness;
import com.norretia.juhesdk.middle.view.YsdkLoginView;
import com.norretia.juhesdk.sdk.JuheSDK;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * Channel 10 (Tencent YSDK) on the demo app: init with isSandbox after the consent dialog, login
 * through the QQ / WeChat picker, pay with the goods icon, and the anti-addiction notices.
 */
@RunWith(RobolectricTestRunner.class)
public class YSDKImpTest {
    /** Logs in through the picker, tapping the given image, and returns the login data. */
    private static JSONObject login(MainActivity main, Harness.Recorder rec, int image) throws Exception {
        // n is the index the coming login event will take; after the first login and logout have
        // used 0 and 1, the WeChat login is read at 2.
        int n = rec.events.size();
        JuheSDK.login(main, rec);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof YsdkLoginView);
        picker.findViewById(image).performClick();
        JSONObject login = new JSONObject(rec.await(n).substring("login:".length()));
        // The picker must close once a platform has been chosen.
        assertFalse(picker.isShowing());
        return login;
    }

    @Test
    public void initLoginWithQqPayWithTheGoodsIconAndReport() throws Exception {
        Harness.reset(10);
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        Harness.Recorder rec = new Harness.Recorder();
        JSONObject login = login(main, rec, R.id.iv_qq);
        assertEquals("ysdk-qq_player", login.getString("userName"));
        assertEquals(10, login.getInt("channelId"));

        assertEquals(Arrays.asList("failed:1:用户取消支付", "success:success"), Harness.payUnpaidThenPaid(main, "6"));
        JSONObject sent = new JSONObject(Harness.lastOrder().get("extension"));
        // isSandbox is sent as the string held in the app's resources.
        assertEquals(main.getString(R.string.isSandbox), sent.getString("isSandbox"));
        // pf names the platform tapped in the picker, the same prefix that the userName carries.
        assertEquals("ysdk-qq", sent.getString("pf"));
        assertEquals("failed:2:json解析错误", Harness.payOnAnEmptyOrder(main));

        assertEquals(login.getString("accessToken"),
                Harness.reportRoleLogin().get("accessToken"));
        // Each entry in YSDKApi.roles joins server id, server name, role id, name and level with
        // spaces.
        assertEquals("1000001 三国一区 7 赵云 45", YSDKApi.roles.get(YSDKApi.roles.size() - 1));
    }

    @Test
    public void weChatSignsInItsOwnAccountAndAModalNoticeEndsTheSession() throws Exception {
        Harness.reset(10);
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        Harness.Recorder rec = new Harness.Recorder();
        String qq = login(main, rec, R.id.iv_qq).getString("userId");
        JuheSDK.logout();
        assertEquals("logout:", rec.await(1));
        JSONObject wx = login(main, rec, R.id.iv_wx);
        assertEquals("ysdk-wx_player", wx.getString("userName"));
        // QQ and WeChat sign in to different accounts.
        assertNotEquals(qq, wx.getString("userId"));

        // The listener is read from YSDKApi's static field and given this notice directly, as if
        // the SDK had raised it.
        AntiAddictRet notice = new AntiAddictRet();
        notice.type = 2;
        notice.modal = 1;
        notice.title = "健康游戏提示";
        notice.content = "您今日游戏时间已达上限";
        ((AntiAddictListener) Harness.readStatic(YSDKApi.class, "antiAddictListener")).onTimeLimitNotify(notice);
        // The notice's content becomes the message of the newest dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您今日游戏时间已达上限", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog produces a logout at index 3, after the QQ login at 0, the logout
        // at 1 and the WeChat login at 2.
        assertEquals("logout:", rec.await(3));
    }
}
