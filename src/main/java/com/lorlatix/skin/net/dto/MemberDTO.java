/*
 * Member profile: identity, login token, profile fields, default device MAC and default product.
 * Only the fields from yww through nurseTime have setters, so the other fields change only when a
 * new copy is deserialized.
 */
package com.lorlatix.skin.net.dto;

import java.io.Serializable;

/**
 * 会员信息（SharePreferenceUser 以 Java 序列化保存）
 */
public class MemberDTO implements Serializable {

	/**
	 * Kept fixed, so copies already stored by Java serialization still load after compatible edits
	 * such as an added field; changing a field's type breaks loading them.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String tokenKey; // 登录令牌
	private String image; // 头像
	private String nickName; // 昵称
	private String signature; // 个性签名
	private String sex; // 性别
	/**
	 * Boxed, so a missing birth date stays null and must be checked before unboxing.
	 */
	private Long birthDate; // 生日
	private String macAddr; // 默认设备的MAC
	private String gfwz; // 官方网站
	private String yww; // 护理设置
	private String et;
	private String lj;
	private String xb;
	private String skinType; // 皮肤类型
	private String nurseTime; // 护理时间
	/**
	 * Serializing this object needs ProductDTO to be Serializable whenever product is non-null.
	 */
	private ProductDTO product; // 默认产品

	public int getId() {
		return id;
	}

	public String getTokenKey() {
		return tokenKey;
	}

	public String getImage() {
		return image;
	}

	public String getNickName() {
		return nickName;
	}

	public String getSignature() {
		return signature;
	}

	public String getSex() {
		return sex;
	}

	public Long getBirthDate() {
		return birthDate;
	}

	public String getMacAddr() {
		return macAddr;
	}

	public String getGfwz() {
		return gfwz;
	}

	public String getYww() {
		return yww;
	}

	public void setYww(String yww) {
		this.yww = yww;
	}

	public String getEt() {
		return et;
	}

	public void setEt(String et) {
		this.et = et;
	}

	public String getLj() {
		return lj;
	}

	public void setLj(String lj) {
		this.lj = lj;
	}

	public String getXb() {
		return xb;
	}

	public void setXb(String xb) {
		this.xb = xb;
	}

	public String getSkinType() {
		return skinType;
	}

	public void setSkinType(String skinType) {
		this.skinType = skinType;
	}

	public String getNurseTime() {
		return nurseTime;
	}

	public void setNurseTime(String nurseTime) {
		this.nurseTime = nurseTime;
	}

	public ProductDTO getProduct() {
		return product;
	}
}
