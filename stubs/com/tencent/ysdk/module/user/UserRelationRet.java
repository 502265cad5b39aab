// Stand-in for Tencent's YSDK: a relation query result.
package com.tencent.ysdk.module.user;

public class UserRelationRet {
    public int errorCode;
}
