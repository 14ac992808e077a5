/*
 * Plain holder for a share's text, link and title link; each field starts null and has a getter
 * and a setter.
 */
package com.lorlatix.skin.entity;

/**
 * 分享内容
 */
public class ShareEntity {

	private String text; // 分享文字
	private String url; // 链接
	private String titleUrl; // 标题链接

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitleUrl() {
		return titleUrl;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}
}
