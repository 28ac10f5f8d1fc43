/*
 * Payment methods reply: a list of entries, each with a pay id and a display name.
 */
package com.norlenia.hiyougo.productsbean;

import java.util.List;

/**
 * 支付方式
 */
public class Payment {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		private String PayId;
		private String PayName;

		public String getPayId() {
			return PayId;
		}

		public String getPayName() {
			return PayName;
		}
	}
}
