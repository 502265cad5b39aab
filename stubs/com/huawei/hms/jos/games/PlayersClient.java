// Stand-in for the Huawei game player client: the signed-in player, whether the account is an
// adult's (its real-name data; a test may make it a minor's) and the play sessions that
// submitPlayerEvent opens, whose minutes so far getPlayerExtraInfo answers.
package com.huawei.hms.jos.games;

import android.os.SystemClock;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.account.AccountAuthManager;

import java.util.HashMap;
import java.util.Map;

import juheserver.Vendors;

public class PlayersClient {
    public static boolean adult = true;
    /** transactionId → when its GAMEBEGIN arrived (SystemClock.elapsedRealtime) */
    private final Map<String, Long> sessions = new HashMap<>();

    public Task<Player> getGamePlayer() {
        Vendors.Account a = AccountAuthManager.signedIn();
        if (a == null) {
            return Task.failed(new ApiException(7013, "not signed in"));
        }
        return Task.done(new Player(a.uid, a.name, a.token));
    }

    public synchronized Task<PlayerExtraInfo> getPlayerExtraInfo(String transactionId) {
        if (AccountAuthManager.signedIn() == null) {
            return Task.failed(new ApiException(7013, "not signed in"));
        }
        Long begin = transactionId == null ? null : sessions.get(transactionId);
        long minutes = begin == null ? 0 : (SystemClock.elapsedRealtime() - begin) / 60000;
        return Task.done(new PlayerExtraInfo(adult, minutes));
    }

    public synchronized Task<String> submitPlayerEvent(String transactionId, String eventType) {
        if ("GAMEBEGIN".equals(eventType)) {
            sessions.put(transactionId, SystemClock.elapsedRealtime());
        } else if (sessions.remove(transactionId) == null) {
            return Task.failed(new ApiException(7006, "no such session"));
        }
        return Task.done("{\"transactionId\":\"" + transactionId + "\"}");
    }
}
