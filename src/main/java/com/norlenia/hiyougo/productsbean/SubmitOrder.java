/*
 * Order submission reply: a status, the order code, the amount, a message, and the products that
 * lacked stock.
 */
package com.norlenia.hiyougo.productsbean;

import java.util.List;
import java.io.Serializable;

/**
 * 提交订单结果（JsonUtils.getOrderforJson）；Products 为库存不足的商品
 */
public class SubmitOrder implements Serializable {
	private String Status;
	private String OrderCode;
	private String Amount;
	/**
	 * Products is a list of Object, so each entry arrives untyped (with Gson, as a map) and must
	 * be read key by key.
	 */
	private List<Object> Products;
	private String Msg;

	public String getStatus() {
		return Status;
	}

	public String getOrderCode() {
		return OrderCode;
	}

	public String getAmount() {
		return Amount;
	}

	public List<Object> getProducts() {
		return Products;
	}

	public String getMsg() {
		return Msg;
	}
}
