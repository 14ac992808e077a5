/*
 * Holds a care mode's name, description, mode type and banner images. logoImg and listener are
 * transient, so serializers that honour the modifier skip them; they have setters so the client
 * can fill them after parsing. name is the only parsed field with a setter.
 */
package com.lorlatix.skin.net.dto;

import com.lorlatix.skin.listener.ClickListener;

import java.util.ArrayList;

/**
 * 首页护理模式信息
 */
public class FrontInfoDto {

	private String name; // 名称
	private String info; // 介绍
	private String type; // 模式
	private ArrayList<ImageDto> imgs; // 轮播图
	/** 以下两项只在客户端使用 */
	private transient int logoImg;
	private transient ClickListener listener;

	public FrontInfoDto() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInfo() {
		return info;
	}

	public String getType() {
		return type;
	}

	public ArrayList<ImageDto> getImgs() {
		return imgs;
	}

	public int getLogoImg() {
		return logoImg;
	}

	public void setLogoImg(int logoImg) {
		this.logoImg = logoImg;
	}

	public ClickListener getListener() {
		return listener;
	}

	public void setListener(ClickListener listener) {
		this.listener = listener;
	}
}
