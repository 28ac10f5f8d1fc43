/*
 * Region list reply for countries, provinces, cities or districts. Each entry holds a region id, a
 * name and a postcode.
 */
package com.norlenia.hiyougo.productsbean;

import java.util.List;

/**
 * 地区（国家/省/市/区）
 */
public class Region {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		private String RegionId;
		private String RegionName;
		private String Postcode;

		public String getRegionId() {
			return RegionId;
		}

		public String getRegionName() {
			return RegionName;
		}

		public String getPostcode() {
			return Postcode;
		}
	}
}
