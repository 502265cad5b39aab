// Stand-in for the Meizu game SDK's bad-parameter error (see MzGameCenterPlatform).
package com.meizu.gamesdk.online.common.exception;

public class ParamsException extends Exception {
    public ParamsException(String message) {
        super(message);
    }
}
