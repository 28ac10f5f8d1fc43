/*
 * Tracking history for one parcel: a list of steps, each with a user name, a remark and the action
 * date as a string.
 */
package com.norlenia.hiyougo.productsbean;

import java.util.List;

/**
 * 一个包裹的物流信息（JsonUtils.getOrderTrace）
 */
public class OrderTrace {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		private String UserName;
		private String Remark;
		private String ActionDate;

		public String getUserName() {
			return UserName;
		}

		public String getRemark() {
			return Remark;
		}

		public String getActionDate() {
			return ActionDate;
		}
	}
}
