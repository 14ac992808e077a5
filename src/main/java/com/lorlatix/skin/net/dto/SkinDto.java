/*
 * Serializable holder for one skin type name; UsageRecordDTO contains it, so it must be
 * Serializable too.
 */
package com.lorlatix.skin.net.dto;

import java.io.Serializable;

/**
 * 皮肤类型
 */
public class SkinDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String skinName; // 皮肤名称

	public String getSkinName() {
		return skinName;
	}
}
