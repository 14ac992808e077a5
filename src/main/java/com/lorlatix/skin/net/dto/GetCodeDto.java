/*
 * Holds a verification code read from a response; toString prints it.
 */
package com.lorlatix.skin.net.dto;

/**
 * 验证码
 */
public class GetCodeDto {

	private String code;

	public String getCode() {
		return code;
	}

	@Override
	public String toString() {
		return "GetCodeDto [code=" + code + "]";
	}
}
