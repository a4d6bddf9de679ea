package com.ralronia.samradar.httpUtils;

/**
 * The header values every request carries (RequstClient reads them): device values, the logged-in
 * user, the pkey and the push token. One instance for the process. Nothing sets market, mac or
 * imei, so those headers are not sent.
 */
public class HttpHeadParams {

	private static HttpHeadParams instance;

	private String uuid;
	private String version;
	private String os;
	private String lat;
	private String lon;
	private String addr;
	private String market;
	private String mac;
	private String imei;
	private String mobile;
	private String userid;
	private String pkey;
	private String token;

	public static synchronized HttpHeadParams getInstance() {
		if (instance == null) {
			instance = new HttpHeadParams();
		}
		return instance;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getMarket() {
		return market;
	}

	public String getMac() {
		return mac;
	}

	public String getImei() {
		return imei;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPkey() {
		return pkey;
	}

	public void setPkey(String pkey) {
		this.pkey = pkey;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
