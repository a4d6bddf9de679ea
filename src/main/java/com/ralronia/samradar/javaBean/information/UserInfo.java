/*
 * Holds a user's profile as eighteen fields. uid, pkey, purl, phone and type have getters only, so
 * they keep whatever parsing put in them. The other thirteen fields also have setters and can be
 * changed in place.
 */
package com.ralronia.samradar.javaBean.information;

import java.io.Serializable;

/**
 * 用户资料
 */
@SuppressWarnings("serial")
public class UserInfo implements Serializable {

	/**
	 * These identity values have no setter, so only parsing or deserialization sets them.
	 */
	private String uid;
	private String pkey;
	private String name;
	private String purl;
	/**
	 * signature and sign are separate fields; setting one leaves the other unchanged.
	 */
	private String signature;
	private String phone;
	/**
	 * A boxed Integer, like period, rc and scale, so each of them can be null; check before
	 * unboxing.
	 */
	private Integer type;
	private String sex;
	/**
	 * age is a String, so comparing it as a number needs parsing first, for example
	 * Integer.parseInt("30").
	 */
	private String age;
	private String sign;
	private String job;
	private Integer period;
	private Integer rc;
	private Integer scale;
	/**
	 * income is text, unlike the Integer scale.
	 */
	private String income;
	/**
	 * province, city and country are independent strings; no setter keeps them consistent with one
	 * another.
	 */
	private String province;
	private String city;
	private String country;

	public String getUid() {
		return uid;
	}

	public String getPkey() {
		return pkey;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPurl() {
		return purl;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getPhone() {
		return phone;
	}

	public Integer getType() {
		return type;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public Integer getPeriod() {
		return period;
	}

	public void setPeriod(Integer period) {
		this.period = period;
	}

	public Integer getRc() {
		return rc;
	}

	public void setRc(Integer rc) {
		this.rc = rc;
	}

	public Integer getScale() {
		return scale;
	}

	public void setScale(Integer scale) {
		this.scale = scale;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
