/*
 * Runs once per process. onCreate stores the instance for getInstance, loads or creates the device
 * uuid, reads the app's version name, fills the refresh-rate table, sets up the image loader and
 * starts location updates. The location listener overwrites the last fix each time, so lat, lon,
 * addr and location stay null until the first fix arrives. The rest is process-wide state that
 * screens read and write through the getters and setters; it is not saved, so it resets when the
 * process restarts.
 */
package com.ralronia.samradar.constant;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.ralronia.samradar.httpUtils.ServerSetting;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The application: the device values sent with requests (a uuid made on the first start and kept),
 * and the flags the screens share while the process lives.
 */
public class MyApplication extends Application {

	/**
	 * Set in onCreate; getInstance returns null until the application object has been created.
	 */
	private static MyApplication instance;

	private String uuid;
	private String version;
	private String lat;
	private String lon;
	private String addr;
	private BDLocation location;
	private String serviceVersion;
	private String userid;
	// 自选页当前的子页: 0 自选股, 1 自选组合
	private int collectFragment;
	// 资讯页当前选中的子页名称
	private String informationFragmentSelected;
	private String index;
	private String series;
	private boolean rest;
	// 行情刷新频率: 频率列表的位置 -> 秒, 位置0为不刷新
	private final Map<Integer, String> mapRefresh = new HashMap<Integer, String>();
	private boolean isdeletepassword;
	private boolean isfinish;
	private boolean isfragmentfresh;
	private boolean isupdatestocks;
	private boolean ifopenapp;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		SharedPreferences prefs = getSharedPreferences(Constant.PREFS_FILE, MODE_PRIVATE);
		uuid = prefs.getString(Constant.PREFS_DEVICE_ID, null);
		// The uuid is generated only when none is stored under PREFS_DEVICE_ID, so it stays the
		// same across starts until the app's data is cleared.
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			prefs.edit().putString(Constant.PREFS_DEVICE_ID, uuid).commit();
		}
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = null;
		}
		// A stored choice of 2 looks up "15", a 15-second interval; position 0 has no entry, so
		// get(0) gives null.
		mapRefresh.put(1, "5");
		mapRefresh.put(2, "15");
		mapRefresh.put(3, "30");
		mapRefresh.put(4, "60");
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(new BaseImageDownloader(this) {
					@Override
					protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
						// Every image URI goes through ServerSetting.url before the base
						// downloader fetches it.
						return super.getStreamFromNetwork(ServerSetting.url(imageUri), extra);
					}
				}).build());
		// The position is kept for the region screen, and its coordinates and address go with every request.
		LocationClient locationClient = new LocationClient(this);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				// Each fix replaces the previous one, and the callback can run many times while
				// the client runs.
				location = bdLocation;
				lat = String.valueOf(bdLocation.getLatitude());
				lon = String.valueOf(bdLocation.getLongitude());
				addr = bdLocation.getAddrStr();
			}
		});
		locationClient.start();
	}

	public String getUuid() {
		return uuid;
	}

	public String getVersion() {
		return version;
	}

	public String getOsType() {
		return "android";
	}

	/**
	 * The phone number of the logged-in user, "" when nobody is logged in by number.
	 */
	public String getMobile() {
		// The phone number is read from preferences on every call, so a login or logout shows up
		// at once without a setter.
		return getSharedPreferences(Constant.SHAREDPREFERENCES_LOGIN, MODE_PRIVATE).getString(Constant.LoginNumber, "");
	}

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}

	public String getAddr() {
		return addr;
	}

	public BDLocation getLocation() {
		return location;
	}

	public String getServiceVersion() {
		return serviceVersion;
	}

	public void setServiceVersion(String serviceVersion) {
		this.serviceVersion = serviceVersion;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public int getCollectFragment() {
		return collectFragment;
	}

	public void setCollectFragment(int collectFragment) {
		this.collectFragment = collectFragment;
	}

	public String getInformationFragmentSelected() {
		return informationFragmentSelected;
	}

	public void setInformationFragmentSelected(String informationFragmentSelected) {
		this.informationFragmentSelected = informationFragmentSelected;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getSeries() {
		return series;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	public boolean isRest() {
		return rest;
	}

	public void setRest(boolean rest) {
		this.rest = rest;
	}

	public Map<Integer, String> getMapRefresh() {
		// Returns the live map, so every caller shares and can change the same table.
		return mapRefresh;
	}

	public boolean isIsdeletepassword() {
		return isdeletepassword;
	}

	public void setIsdeletepassword(boolean isdeletepassword) {
		this.isdeletepassword = isdeletepassword;
	}

	public boolean isIsfinish() {
		return isfinish;
	}

	public void setIsfinish(boolean isfinish) {
		this.isfinish = isfinish;
	}

	public void setIsfragmentfresh(boolean isfragmentfresh) {
		this.isfragmentfresh = isfragmentfresh;
	}

	public boolean isIsupdatestocks() {
		return isupdatestocks;
	}

	public void setIsupdatestocks(boolean isupdatestocks) {
		this.isupdatestocks = isupdatestocks;
	}

	public boolean isIfopenapp() {
		return ifopenapp;
	}

	public void setIfopenapp(boolean ifopenapp) {
		this.ifopenapp = ifopenapp;
	}
}
