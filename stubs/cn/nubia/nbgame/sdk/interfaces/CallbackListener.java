// Stand-in for the nubia game SDK (not served by a public registry): the answer to a call, with a
// result code (0 is success) and its data.
package cn.nubia.nbgame.sdk.interfaces;

public interface CallbackListener<T> {
    void callback(int resultCode, T data);
}
