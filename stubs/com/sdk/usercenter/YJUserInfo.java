// Stand-in for the YeHua (YJ) channel SDK's signed-in user (com.sdk.usercenter).
package com.sdk.usercenter;

public class YJUserInfo {
    public long user_id;
    public String user_name;
    public String session_id;
}
