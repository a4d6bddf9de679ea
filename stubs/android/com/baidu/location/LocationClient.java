// Stand-in for Baidu location's LocationClient (a position comes from a device, which can't be had here):
// once started, it answers its listeners on the main thread with one fixed place, as an emulator's default
// position would. The place is named below; its address line is ASCII, since the app sends it as the addr
// header of every request and a header carries only ASCII as it is.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	public static final String PROVINCE = "浙江省";
	public static final String CITY = "杭州市";
	public static final String DISTRICT = "西湖区";
	public static final double LATITUDE = 30.2590;
	public static final double LONGITUDE = 120.1300;
	public static final String ADDRESS = "1 Longjing Road, Xihu District, Hangzhou, Zhejiang";

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener l : listeners) {
					l.onReceiveLocation(new BDLocation(PROVINCE, CITY, DISTRICT, LATITUDE, LONGITUDE, ADDRESS));
				}
			}
		});
	}
}
