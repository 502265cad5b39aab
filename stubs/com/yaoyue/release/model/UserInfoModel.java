// Stand-in for the YouXiFan channel SDK's signed-in user (com.yaoyue.release): the session token,
// the player's id on the platform and the game's id there.
package com.yaoyue.release.model;

public class UserInfoModel {
    public String sessionId;
    public String pid;
    public String appId;
}
