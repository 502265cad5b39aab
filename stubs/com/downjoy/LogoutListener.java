// Stand-in for the DownJoy (当乐) channel SDK, which is not served by a public registry: the
// listener told when the player's DownJoy account has been logged out.
package com.downjoy;

public interface LogoutListener {
    void onLogoutSuccess();

    void onLogoutError(String msg);
}
