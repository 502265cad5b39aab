/*
 * Listener handed to CheckUpdateView; on onCancelClick, JuheSDK resumes channel init.
 */
package com.norretia.juhesdk.sdk;

public interface CheckUpdateCallback {
	public void onCancelClick(String content);
}
