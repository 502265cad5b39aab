// Stand-in for the Lenovo game SDK's pay callback (see LenovoGameApi).
package com.lenovo.lsf.gamesdk;

public interface IPayResult {
    void onPayResult(int resultCode, String orderId, String extraInfo);
}
