/*
 * Builds the product card for a customer service chat message about the product being viewed. It
 * is nested as {"msgtype":{"track":{...}}}. Unlike the order card, it has no order_title.
 */
package com.norlenia.hiyougo.productsbean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服消息扩展：“正在看”的商品（msgtype.track）
 */
public class TrackMessageEntity {
	private final int id;
	private final String desc;
	private final String price;
	private final String title;
	private final String imgUrl;
	private final String itemUrl;

	public TrackMessageEntity(int id, String desc, String price, String title, String imgUrl, String itemUrl) {
		this.id = id;
		this.desc = desc;
		this.price = price;
		this.title = title;
		this.imgUrl = imgUrl;
		this.itemUrl = itemUrl;
	}

	public JSONObject getJSONObject() {
		try {
			JSONObject track = new JSONObject().put("id", id).put("title", title).put("price", price)
					.put("desc", desc).put("img_url", imgUrl).put("item_url", itemUrl);
			return new JSONObject().put("msgtype", new JSONObject().put("track", track));
		} catch (JSONException e) {
			// This wraps the checked JSONException so callers need no try. A null field is simply
			// omitted, since put with a null value removes the key.
			throw new IllegalStateException(e);
		}
	}
}
