/*
 * Weekly deals. Each Data holds a product id, a CutDownId, the name, the ThumbnailUrl1 and
 * PinpaiUrl images, the lowest sale, market and week prices, a detail text, and start and end
 * times.
 */
package com.norlenia.hiyougo.productsbean;

/**
 * 每周活动
 */
public class WeeksEventsBean {

	public static class Data {
		/**
		 * ProductId is the only int here. A missing key leaves it 0 rather than null, so 0 cannot
		 * be told apart from an absent id.
		 */
		private int ProductId;
		private String CutDownId;
		private String ProductName;
		private String ThumbnailUrl1;
		private String PinpaiUrl;
		/**
		 * The prices and times are strings as received; parse them before comparing or computing.
		 */
		private String LowerstSalePrice;
		private String MarketPrice;
		private String WeekPrice;
		private String ProductDetail;
		private String StartTime;
		private String EndTime;

		public int getProductId() {
			return ProductId;
		}

		public String getCutDownId() {
			return CutDownId;
		}

		public String getProductName() {
			return ProductName;
		}

		public String getThumbnailUrl1() {
			return ThumbnailUrl1;
		}

		public String getPinpaiUrl() {
			return PinpaiUrl;
		}

		public String getLowerstSalePrice() {
			return LowerstSalePrice;
		}

		public String getMarketPrice() {
			return MarketPrice;
		}

		public String getWeekPrice() {
			return WeekPrice;
		}

		public String getProductDetail() {
			return ProductDetail;
		}

		public String getStartTime() {
			return StartTime;
		}

		public String getEndTime() {
			return EndTime;
		}
	}
}
