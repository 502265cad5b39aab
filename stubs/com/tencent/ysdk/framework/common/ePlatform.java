// Stand-in for Tencent's YSDK (not served by a public registry): the account platform of a login.
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    QQ, WX
}
