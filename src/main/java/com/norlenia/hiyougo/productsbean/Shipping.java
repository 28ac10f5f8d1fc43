/*
 * Shipping methods reply: each entry holds an id, a name and a delivery deadline as a string.
 */
package com.norlenia.hiyougo.productsbean;

import java.util.List;

/**
 * 配送方式
 */
public class Shipping {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		private String ShippingId;
		private String ShippingName;
		/**
		 * ExpreesDeadline keeps the reply's own key spelling; renaming the field stops it from
		 * being filled.
		 */
		private String ExpreesDeadline;

		public String getShippingId() {
			return ShippingId;
		}

		public String getShippingName() {
			return ShippingName;
		}

		public String getExpreesDeadline() {
			return ExpreesDeadline;
		}
	}
}
