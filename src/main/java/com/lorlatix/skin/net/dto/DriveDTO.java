/*
 * Serializable holder for one drive value string; it has no setter, so deserialization fills it.
 */
package com.lorlatix.skin.net.dto;

import java.io.Serializable;

/**
 * 驱动数据
 */
public class DriveDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String value; // 驱动值（748 个字符）

	public String getValue() {
		return value;
	}
}
