/*
 * Read-only holder for a product type's picture, name and description; it has no setters, so
 * deserialization fills it.
 */
package com.lorlatix.skin.net.dto;

/**
 * 产品类型
 */
public class GetPTypeDTO {

	private String pic; // 图片
	private String productName; // 名称
	private String descr; // 描述

	public String getPic() {
		return pic;
	}

	public String getProductName() {
		return productName;
	}

	public String getDescr() {
		return descr;
	}
}
