// Stand-in for Kuaishou Turbo's ad attribution agent: it keeps its config and the payments
// reported; nothing is sent anywhere.
package com.kwai.monitor.log;

import java.util.ArrayList;
import java.util.List;

public final class TurboAgent {
    private static TurboConfig config;
    private static final List<Double> payments = new ArrayList<>();

    private TurboAgent() {
    }

    public static void init(TurboConfig turboConfig) {
        config = turboConfig;
    }

    public static synchronized void onPay(double amount) {
        payments.add(amount);
    }
}
