// Stand-in for the TapTap login SDK's sign-in result: the access token and its MAC key pair.
package com.taptap.sdk;

public class AccessToken {
    public String access_token;
    public String kid;
    public String mac_key;
}
