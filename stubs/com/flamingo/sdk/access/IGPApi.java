// Stand-in for the Guopan (果盘, flamingo) channel SDK, which is not served by a public registry:
// the SDK's API, handed out by GPApiFactory.
package com.flamingo.sdk.access;

import android.app.Activity;
import android.content.Context;

public interface IGPApi {
    void setLogOpen(boolean open);

    void onCreate(Activity activity);

    void initSdk(Activity activity, String appId, String appKey, IGPSDKInitObsv obsv);

    void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer);

    void login(Context context, IGPUserObsv obsv);

    void logout();

    void queryCertInfo(IGPQueryCertInfoObsv obsv);

    String getLoginToken();

    String getLoginUin();

    void buy(GPSDKGamePayment payment, IGPPayObsv obsv);

    void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv);

    void exit(IGPExitObsv obsv);

    String getVersion();
}
