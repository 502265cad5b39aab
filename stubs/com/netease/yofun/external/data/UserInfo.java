// Stand-in for the MuMu (NetEase yofun) channel SDK: the account it hands to HubAction.onLogin.
package com.netease.yofun.external.data;

public class UserInfo {
}
