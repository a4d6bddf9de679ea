// Stand-in for Tencent XG push's XGPushRegisterResult: the report that the device was registered.
package com.tencent.android.tpush;

public class XGPushRegisterResult {

	XGPushRegisterResult() {
	}
}
