// Stand-in for the DownJoy (当乐) channel SDK, which is not served by a public registry: the
// listener told when Downjoy.initDownjoy has finished.
package com.downjoy;

public interface InitListener {
    void onInitComplete();
}
