// Stand-in for Tencent's YSDK: an anti-addiction notice (ret 0 valid; type 2 shows a message;
// modal 1 ends the session once read).
package com.tencent.ysdk.module.antiaddiction.model;

public class AntiAddictRet {
    public int ret;
    public int type;
    public int modal;
    public String title;
    public String content;
}
