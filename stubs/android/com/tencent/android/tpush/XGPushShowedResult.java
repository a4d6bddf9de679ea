// Stand-in for Tencent XG push's XGPushShowedResult: the report that a notification was shown.
package com.tencent.android.tpush;

public class XGPushShowedResult {

	XGPushShowedResult() {
	}
}
