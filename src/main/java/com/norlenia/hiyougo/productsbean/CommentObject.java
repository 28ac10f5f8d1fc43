/*
 * Review payload that is only written. Callers fill it through setters, and Gson reads the private
 * fields directly, so each field name becomes a key in PReviewjson.
 */
package com.norlenia.hiyougo.productsbean;

/**
 * 评价内容，Gson 输出为 PReviewjson
 */
public class CommentObject {
	private String pid;
	private String userId;
	private String orderId;
	private String attribute;
	private String sku;
	private String contentval;
	private String imagesurlPath;
	private String imagesurlName;
	/**
	 * score is a String, so it goes out as a JSON string, for example "5", not as a number.
	 */
	private String score;

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public void setContentval(String contentval) {
		this.contentval = contentval;
	}

	public void setImagesurlPath(String imagesurlPath) {
		this.imagesurlPath = imagesurlPath;
	}

	public void setImagesurlName(String imagesurlName) {
		this.imagesurlName = imagesurlName;
	}

	public void setScore(String score) {
		this.score = score;
	}
}
