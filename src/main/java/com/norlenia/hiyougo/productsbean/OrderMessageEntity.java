/*
 * Builds the order card sent with a customer service chat message. The constructor fixes every
 * value. getJSONObject nests them as {"msgtype":{"order":{...}}} under snake_case keys such as
 * order_title and img_url.
 */
package com.norlenia.hiyougo.productsbean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服消息扩展：“我的订单”（msgtype.order）
 */
public class OrderMessageEntity {
	private final int id;
	private final String desc;
	private final String orderTitle;
	private final String price;
	private final String title;
	private final String imgUrl;
	private final String itemUrl;

	public OrderMessageEntity(int id, String desc, String orderTitle, String price, String title, String imgUrl,
			String itemUrl) {
		this.id = id;
		this.desc = desc;
		this.orderTitle = orderTitle;
		this.price = price;
		this.title = title;
		this.imgUrl = imgUrl;
		this.itemUrl = itemUrl;
	}

	public JSONObject getJSONObject() {
		try {
			JSONObject order = new JSONObject().put("id", id).put("order_title", orderTitle).put("title", title)
					.put("price", price).put("desc", desc).put("img_url", imgUrl).put("item_url", itemUrl);
			return new JSONObject().put("msgtype", new JSONObject().put("order", order));
		} catch (JSONException e) {
			// This wraps the checked JSONException in an unchecked one so callers need no try. A
			// null field is simply left out, because org.json's put with a null value removes the
			// key.
			throw new IllegalStateException(e);
		}
	}
}
