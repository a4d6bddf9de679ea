// Stand-in for Baidu location's BDLocation: a plain position value (province, city, district, latitude,
// longitude and the address line).
package com.baidu.location;

public class BDLocation {

	private String province;
	private String city;
	private String district;
	private double latitude;
	private double longitude;
	private String addrStr;

	public BDLocation(String province, String city, String district, double latitude, double longitude, String addrStr) {
		this.province = province;
		this.city = city;
		this.district = district;
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
