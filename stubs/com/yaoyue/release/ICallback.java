// Stand-in for the YouXiFan channel SDK's callback (com.yaoyue.release); onError ids: 1 init,
// 2 login, 3 pay, 4 create role, 5 role info.
package com.yaoyue.release;

import com.yaoyue.release.model.UserInfoModel;

public interface ICallback {
    void initSuccess();

    void loginSuccess(UserInfoModel user);

    void exitSuccess();

    void createRoleSuccess();

    void setGameInfoSuccess(String msg);

    void logoutSuccess();

    void paySuccess(String orderId);

    void onError(int id, String msg);
}
