// Stand-in for Tencent XG push's XGPushClickedResult: the notification a screen was opened from, with its custom JSON content.
package com.tencent.android.tpush;

public class XGPushClickedResult {

	private final String customContent;

	XGPushClickedResult(String customContent) {
		this.customContent = customContent;
	}

	public String getCustomContent() {
		return customContent;
	}
}
