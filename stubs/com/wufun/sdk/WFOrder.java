// Stand-in for the WuFun channel SDK's single-player order (com.wufun.sdk): only a parameter type.
package com.wufun.sdk;

public class WFOrder {
}
