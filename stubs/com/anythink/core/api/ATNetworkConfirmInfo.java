// Stand-in for the TopOn (AnyThink) ad SDK (see ATSDK): a download confirmation's details; the
// stand-in's ads never ask for one.
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
}
