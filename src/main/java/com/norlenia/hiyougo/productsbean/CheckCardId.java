/*
 * ID card lookup reply: a code, plus Data holding the card's front and back image URLs and a
 * verify code, all as strings.
 */
package com.norlenia.hiyougo.productsbean;

/**
 * 身份证查询结果（JsonUtils.getCardIdForJson）
 */
public class CheckCardId {
	private String code;
	private Data data;

	public String getCode() {
		return code;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private String FrontUrl;
		private String BackUrl;
		private String VerifyCode;

		public String getFrontUrl() {
			return FrontUrl;
		}

		public String getBackUrl() {
			return BackUrl;
		}

		public String getVerifyCode() {
			return VerifyCode;
		}
	}
}
