// Stand-in for ByteDance AppLog's game events: it keeps the events reported, in order, as
// "register:<method>" and "purchase:<amount>"; nothing is sent anywhere.
package com.bytedance.applog.game;

import java.util.ArrayList;
import java.util.List;

public final class GameReportHelper {
    private static final List<String> events = new ArrayList<>();

    private GameReportHelper() {
    }

    public static synchronized void onEventRegister(String method, boolean isSuccess) {
        events.add("register:" + method);
    }

    public static synchronized void onEventPurchase(String contentType, String contentName, String contentId,
                                                    int contentNumber, String paymentChannel, String currency,
                                                    boolean isSuccess, int currencyAmount) {
        events.add("purchase:" + currencyAmount);
    }

    public static synchronized List<String> events() {
        return new ArrayList<>(events);
    }
}
