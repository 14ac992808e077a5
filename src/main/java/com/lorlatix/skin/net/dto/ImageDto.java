/*
 * Read-only image name and link pair for one banner, filled by deserialization.
 */
package com.lorlatix.skin.net.dto;

/**
 * 轮播图：图片名与链接
 */
public class ImageDto {

	private String imgurl;
	private String infourl;

	public String getImgurl() {
		return imgurl;
	}

	public String getInfourl() {
		return infourl;
	}
}
