/*
 * An empty public class in the ad package, with no members.
 */
package com.talneto.wdxxrs.ad;

public class TTAdManagerHolder {
}
