// Stand-in for the NB (长梦, NBSDK) channel SDK, which is not served by a public registry: the one
// listener of every result, by code: 100/101 init, 200/201 login, 300/301 pay, 400/401 logout,
// 500 exit.
package com.nbsdk.helper;

import java.util.Map;

public interface NBResult {
    void onResult(int resultCode, Map<String, String> resultMsg);
}
