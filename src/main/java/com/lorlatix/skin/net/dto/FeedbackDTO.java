package com.lorlatix.skin.net.dto;

/**
 * 意见反馈（只用返回状态）
 */
public class FeedbackDTO {
}
