// Stand-in for Kuaishou Turbo's ad attribution agent: it takes its config and the payments
// reported; nothing is sent anywhere.
package com.kwai.monitor.log;

public final class TurboAgent {
    private TurboAgent() {
    }

    public static void init(TurboConfig turboConfig) {
    }

    public static void onPay(double amount) {
    }
}
