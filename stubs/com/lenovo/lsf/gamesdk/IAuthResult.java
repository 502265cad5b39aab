// Stand-in for the Lenovo game SDK's sign-in and quit callback (see LenovoGameApi).
package com.lenovo.lsf.gamesdk;

public interface IAuthResult {
    void onFinished(boolean ret, String value);
}
