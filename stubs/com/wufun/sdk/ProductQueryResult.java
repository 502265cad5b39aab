// Stand-in for the WuFun channel SDK's product query item (com.wufun.sdk): only a parameter type.
package com.wufun.sdk;

public class ProductQueryResult {
}
