/*
 * Holds a third-party user's gender, icon, name and note. The fields have setters but no getters,
 * so toString is their only reader; it prints all four and shows null for any field never set.
 */
package com.lorlatix.skin.entity;

/**
 * 第三方平台的用户信息
 */
public class UserInfo {

	public enum Gender {
		BOY, GIRL
	}

	private Gender userGender; // 性别
	private String userIcon; // 头像
	private String userName; // 昵称
	private String userNote; // 用户ID

	public void setUserGender(Gender userGender) {
		this.userGender = userGender;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserNote(String userNote) {
		this.userNote = userNote;
	}

	@Override
	public String toString() {
		return "UserInfo [userName=" + userName + ", userGender=" + userGender + ", userIcon="
				+ userIcon + ", userNote=" + userNote + "]";
	}
}
