/*
 * Read-only usage record filled by deserialization: product, mode, skin type, dates, duration,
 * photo and the device's use count. It is Serializable, so it can travel as an Intent extra, but
 * only if its product and skin objects are Serializable as well.
 */
package com.lorlatix.skin.net.dto;

import java.io.Serializable;

/**
 * 使用记录
 */
public class UsageRecordDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private ProductDTO product; // 使用的产品
	private int useType; // 护理模式
	private SkinDto skin; // 皮肤类型
	/**
	 * The dates are boxed Longs and may be null.
	 */
	private Long usageDate; // 使用日期
	private String useTime; // 使用时长
	private String useImg; // 护理照片
	private int currentNum; // 该设备第几次使用
	private Long createDate;
	private Long modifyDate;

	public ProductDTO getProduct() {
		return product;
	}

	public int getUseType() {
		return useType;
	}

	public SkinDto getSkin() {
		return skin;
	}

	public Long getUsageDate() {
		return usageDate;
	}

	public String getUseTime() {
		return useTime;
	}

	public String getUseImg() {
		return useImg;
	}

	public int getCurrentNum() {
		return currentNum;
	}

	public Long getCreateDate() {
		return createDate;
	}

	public Long getModifyDate() {
		return modifyDate;
	}
}
