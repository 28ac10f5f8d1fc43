/*
 * Product review list. Each entry holds the buyer's name and picture, the created date, the text,
 * the score, AdminReview and a list of review picture URLs.
 */
package com.norlenia.hiyougo.productsbean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品评价列表
 */
public class ProductCommentShow {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		private String BuyerName;
		private String BuyerPic;
		private String CreatedDate;
		private String Content;
		/**
		 * Score and CreatedDate are strings as received, so parse them before comparing or
		 * sorting.
		 */
		private String Score;
		private String AdminReview;
		private ArrayList<String> ReviewPic;

		public String getBuyerName() {
			return BuyerName;
		}

		public String getBuyerPic() {
			return BuyerPic;
		}

		public String getCreatedDate() {
			return CreatedDate;
		}

		public String getContent() {
			return Content;
		}

		public String getScore() {
			return Score;
		}

		public String getAdminReview() {
			return AdminReview;
		}

		public ArrayList<String> getReviewPic() {
			return ReviewPic;
		}
	}
}
