/*
 * Plain holder for a skin test result: a float score and two type labels, each with a getter and
 * setter and no validation.
 */
package com.lorlatix.skin.entity;

/**
 * 皮肤测试结果
 */
public class SkinTestEntity {

	private float score; // 分数
	private String type1; // 类型（中文）
	private String type2; // 类型（字母）

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public String getType1() {
		return type1;
	}

	public void setType1(String type1) {
		this.type1 = type1;
	}

	public String getType2() {
		return type2;
	}

	public void setType2(String type2) {
		this.type2 = type2;
	}
}
