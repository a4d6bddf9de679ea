// Stand-in for Baidu location's BDLocationListener: what a LocationClient answers with a position.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
