/*
 * Address list reply. data holds Data entries, one per shipping address, each with the receiver's
 * name, phone, address, region id, zip code, and card id with front and back image URLs.
 */
package com.norlenia.hiyougo.productsbean;

import java.util.List;
import java.io.Serializable;

/**
 * 收货地址列表
 */
public class Address {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	/**
	 * 一条收货地址；作为 extra "addressdata" 传给编辑页面
	 */
	public static class Data implements Serializable {
		/**
		 * Data is Serializable so a whole entry can go into an extra. Every field is a String,
		 * which keeps that working. Field names match the reply's keys, capitals included.
		 */
		private String ShippingId;
		private String ShipName;
		private String CelPhone;
		private String Address;
		private String FullAddress;
		private String RegionId;
		private String Zipcode;
		private String CardId;
		private String FrontUrl;
		private String BackUrl;

		public String getShippingId() {
			return ShippingId;
		}

		public String getShipName() {
			return ShipName;
		}

		public String getCelPhone() {
			return CelPhone;
		}

		public String getAddress() {
			return Address;
		}

		public String getFullAddress() {
			return FullAddress;
		}

		public String getRegionId() {
			return RegionId;
		}

		public String getZipcode() {
			return Zipcode;
		}

		public String getCardId() {
			return CardId;
		}

		public String getFrontUrl() {
			return FrontUrl;
		}

		public String getBackUrl() {
			return BackUrl;
		}
	}
}
