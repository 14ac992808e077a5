/*
 * Serializable bean holding four int fields yww, et, lj and xb, a long skinId, and text fields for
 * name, birth date, feature info, mac, imei and encryption. The number fields go in as int or long
 * through their setters, but each of their getters hands the value back as a string.
 */
package com.lorlatix.skin.entity;

import java.io.Serializable;

public class NurseSchemeEntity implements Serializable {

	private static final long serialVersionUID = -3830034891388721918L;

	/**
	 * Stored as int and returned as text by getYww, so a value of 7 set here reads back as "7".
	 */
	private int yww;
	private int et; // 额头
	private int lj; // 脸颊
	private int xb;// 下巴
	private String name;
	private String birthDate;
	private long skinId;
	
	private String featureInfo;
	private String mac;
	private String imei;
	private String encryption;

	public String getFeatureInfo() {
		return featureInfo;
	}

	public void setFeatureInfo(String featureInfo) {
		this.featureInfo = featureInfo;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getEncryption() {
		return encryption;
	}

	public void setEncryption(String encryption) {
		this.encryption = encryption;
	}

	public String getYww() {
		return String.valueOf(yww);
	}

	public void setYww(int yww) {
		this.yww = yww;
	}

	public String getEt() {
		return String.valueOf(et);
	}

	public void setEt(int et) {
		this.et = et;
	}

	public String getLj() {
		return String.valueOf(lj);
	}

	public void setLj(int lj) {
		this.lj = lj;
	}

	public String getXb() {
		return String.valueOf(xb);
	}

	public void setXb(int xb) {
		this.xb = xb;
	}

	public String getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}

	/**
	 * String.valueOf never yields null here: an unset skinId reads back as "0", and the same holds
	 * for an unset yww, et, lj or xb.
	 */
	public String getSkinId() {
		return String.valueOf(skinId);
	}

	public void setSkinId(long skinId) {
		this.skinId = skinId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
