/*
 * Read-only usage record with id, mode, date and photo. usageDate is a boxed Long that can be
 * null, so unboxing it can throw.
 */
package com.lorlatix.skin.net.dto;

/**
 * 本次与上次的使用记录
 */
public class GetThisAndLastRecordDTO {

	private int id;
	private int useType; // 护理模式
	private Long usageDate; // 使用日期
	private String useImg; // 护理照片

	public int getId() {
		return id;
	}

	public int getUseType() {
		return useType;
	}

	public Long getUsageDate() {
		return usageDate;
	}

	public String getUseImg() {
		return useImg;
	}
}
