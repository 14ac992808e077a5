/*
 * Read-only question and answer pair; it has no setters, so deserialization fills it.
 */
package com.lorlatix.skin.net.dto;

/**
 * 帮助中心：问题与答案
 */
public class HelpCenterDTO {

	private String question;
	private String answer;

	public String getQuestion() {
		return question;
	}

	public String getAnswer() {
		return answer;
	}
}
