// Stand-in for the TopOn (AnyThink) ad SDK, an ad service that can't be had here: the members the
// H5 shell calls, with a reward video that loads at once, plays in a full-screen dialog and calls
// its listener back (see ATRewardVideoAd).
package com.anythink.core.api;

import android.content.Context;

public class ATSDK {
    public static void init(Context context, String appId, String appKey) {
        // the stand-in serves its one kind of ad to any app id and key
    }

    public static String getSDKVersionName() {
        return "stand-in 1.0";
    }
}
