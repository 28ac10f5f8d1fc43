/*
 * Builds JSON extension payloads for chat messages about a product: each static method fixes a
 * label, wraps the arguments in an entity object and returns that entity's JSON form.
 */
package com.norlenia.hiyougo.productsbean;

import org.json.JSONObject;

public class MessageHelper {

    // 构建“正在看”商品消息的扩展字段
    public static JSONObject getTrackMessageExt(int id, String price, String title, String imgUrl, String detailUrl) {
        String productMessage = "正在看……";
        TrackMessageEntity trackMessageEntity = new TrackMessageEntity(id, productMessage, "" + price, title, imgUrl, detailUrl);
        return trackMessageEntity.getJSONObject();
    }


    public static JSONObject getOrderMessageExt(int id, String price, String orderTitle, String stus, String title, String imgUrl, String detailUrl) {
        // The status text is concatenated into the label, so a null stus yields the label with the
        // text "null" inside the brackets; the same concatenation turns a null price into "null".
        String productMessage = "我的订单[" + stus + "]";
        OrderMessageEntity orderMessageEntity = new OrderMessageEntity(id, productMessage, orderTitle, "" + price, title, imgUrl, detailUrl);
        return orderMessageEntity.getJSONObject();
    }



}
