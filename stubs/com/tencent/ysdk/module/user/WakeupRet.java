// Stand-in for Tencent's YSDK: a wake-up notice.
package com.tencent.ysdk.module.user;

public class WakeupRet {
    public int errorCode;
}
