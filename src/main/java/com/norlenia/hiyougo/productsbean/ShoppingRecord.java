/*
 * In-store shopping records, shaped like ProductList. data.Rows lists the entries, each with start
 * and end dates, an address, and total products and orders.
 */
package com.norlenia.hiyougo.productsbean;

import java.util.List;

/**
 * 门店购物记录
 */
public class ShoppingRecord {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<Rows> Rows;

		public List<Rows> getRows() {
			return Rows;
		}
	}

	public static class Rows {
		private String StartDate;
		private String EndDate;
		private String Address;
		/**
		 * The totals are strings as received, so parse them before adding them up.
		 */
		private String TotalProducts;
		private String TotalOrders;

		public String getStartDate() {
			return StartDate;
		}

		public String getEndDate() {
			return EndDate;
		}

		public String getAddress() {
			return Address;
		}

		public String getTotalProducts() {
			return TotalProducts;
		}

		public String getTotalOrders() {
			return TotalOrders;
		}
	}
}
