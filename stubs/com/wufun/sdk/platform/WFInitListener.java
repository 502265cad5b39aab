// Stand-in for the WuFun channel SDK's listener (com.wufun.sdk): the codes are init 1 ok / 2 failed,
// login 4 ok / 5 failed, pay 10 paid / 11 failed.
package com.wufun.sdk.platform;

import com.wufun.sdk.ProductQueryResult;
import com.wufun.sdk.WFOrder;
import com.wufun.sdk.verify.WFToken;

import java.util.List;

public interface WFInitListener {
    void onInitResult(int code, String msg);

    void onLoginResult(int code, WFToken token);

    void onPayResult(int code, String msg);

    void onSinglePayResult(int code, WFOrder order);

    void onSwitchAccount(WFToken token);

    void onProductQueryResult(List<ProductQueryResult> products);

    void onLogout();

    void onDestroy();

    void onResult(int code, String msg);
}
