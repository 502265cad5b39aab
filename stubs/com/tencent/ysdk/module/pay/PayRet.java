// Stand-in for Tencent's YSDK: a purchase result (ret 0: the flow ended, payState 0 paid, 1
// cancelled; otherwise flag tells the error).
package com.tencent.ysdk.module.pay;

public class PayRet {
    public int ret;
    public int flag;
    public int payState;
    public String msg = "";

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", flag=" + flag + ", payState=" + payState + ", msg=" + msg + "}";
    }
}
