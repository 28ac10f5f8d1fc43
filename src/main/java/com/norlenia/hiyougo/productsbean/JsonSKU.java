/*
 * One order line to submit: a SKU and a count, both sent as strings.
 */
package com.norlenia.hiyougo.productsbean;

/**
 * 提交订单的商品项，Gson 输出为 jsonSkuStr
 */
public class JsonSKU {
	private String SKU;
	private String Count;

	public void setSKU(String sku) {
		SKU = sku;
	}

	public void setCount(String count) {
		Count = count;
	}
}
