// Stand-in for the Gionee (Amigo) game SDK: where its floating box sits.
package com.gionee.gsp;

public enum GnEFloatingBoxPositionModel {
    RIGHT_TOP
}
