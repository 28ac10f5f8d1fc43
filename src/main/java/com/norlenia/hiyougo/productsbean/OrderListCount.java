/*
 * Order counts for each status: unpaid, awaiting shipment, shipping and finished, all held under
 * data.
 */
package com.norlenia.hiyougo.productsbean;

/**
 * 各状态订单数
 */
public class OrderListCount {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		/**
		 * These counts arrive as strings, so parse them before doing arithmetic on them.
		 */
		private String NoPayTotal;
		private String BeforeSendTotal;
		private String SendingTotal;
		private String OveredTotal;

		public String getNoPayTotal() {
			return NoPayTotal;
		}

		public String getBeforeSendTotal() {
			return BeforeSendTotal;
		}

		public String getSendingTotal() {
			return SendingTotal;
		}

		public String getOveredTotal() {
			return OveredTotal;
		}
	}
}
