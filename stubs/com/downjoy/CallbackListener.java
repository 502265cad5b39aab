// Stand-in for the DownJoy (当乐) channel SDK, which is not served by a public registry: the
// result listener of its dialogs, status 2000 done, 2001 failed, 2002 cancelled.
package com.downjoy;

public interface CallbackListener<T> {
    void callback(int status, T data);
}
