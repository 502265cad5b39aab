// Stand-in for the MuMu (NetEase yofun) channel SDK: the order it hands to HubAction.onPay.
package com.netease.yofun.external.data;

public class PayInfo {
}
