/*
 * Holds a product-list response whose data is a list of Data items, each with an id, thumbnail,
 * name, two prices and a short description, all kept as Strings. Unlike Product, prices here are
 * text, so any numeric work needs parsing first.
 */
package com.norlenia.hiyougo.productsbean;

import java.util.List;

public class ProductNewHot {
	private String code;
	private String msg;
	/**
	 * Null until setData is called; the setter stores the list reference, not a copy.
	 */
	private List<Data> data;
	@Override
	public String toString() {
		// Prints each list entry through Data.toString.
		return "ProductNewHot [code=" + code + ", msg=" + msg + ", data="
				+ data + "]";
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public List<Data> getData() {
		return data;
	}
	public void setData(List<Data> data) {
		this.data = data;
	}
	/**
	 * Data is an inner class, not static, so each instance needs an enclosing ProductNewHot,
	 * created as outer.new Data(). Its implicit constructor takes that outer instance as a hidden
	 * argument, so the class has no real no-argument constructor.
	 */
	public class Data{
		private String ProductId;
		private String ThumbnailUrl1;
		private String ProductName;
		private String LowestSalePrice;
		private String MarketPrice;
		private String ShortDescription;
		public String getProductId() {
			return ProductId;
		}
		public void setProductId(String productId) {
			ProductId = productId;
		}
		public String getThumbnailUrl1() {
			return ThumbnailUrl1;
		}
		public void setThumbnailUrl1(String thumbnailUrl1) {
			ThumbnailUrl1 = thumbnailUrl1;
		}
		public String getProductName() {
			return ProductName;
		}
		public void setProductName(String productName) {
			ProductName = productName;
		}
		public String getLowestSalePrice() {
			return LowestSalePrice;
		}
		public void setLowestSalePrice(String lowestSalePrice) {
			LowestSalePrice = lowestSalePrice;
		}
		public String getMarketPrice() {
			return MarketPrice;
		}
		public void setMarketPrice(String marketPrice) {
			MarketPrice = marketPrice;
		}
		public String getShortDescription() {
			return ShortDescription;
		}
		public void setShortDescription(String shortDescription) {
			ShortDescription = shortDescription;
		}
		@Override
		public String toString() {
			return "Data [ProductId=" + ProductId + ", ThumbnailUrl1="
					+ ThumbnailUrl1 + ", ProductName=" + ProductName
					+ ", LowestSalePrice=" + LowestSalePrice + ", MarketPrice="
					+ MarketPrice + ", ShortDescription=" + ShortDescription
					+ "]";
		}
		

		
	}

}
