// Stand-in for the Baidu game SDK (not served by a public registry): how it answers a call, with a
// result code (0 is success), a description and the call's data.
package com.baidu.gamesdk;

public interface IResponse<T> {
    void onResponse(int resultCode, String resultDesc, T extraData);
}
