/*
 * Product detail reply: name, SKU, three prices as Doubles, stock, supplier, shop, weight, sales,
 * per-order maximum, unit, and lists of image and thumbnail URLs. It is Serializable, so it can be
 * written with Java serialization.
 */
package com.norlenia.hiyougo.productsbean;

import java.util.ArrayList;
import java.util.List;
import java.io.Serializable;

/**
 * 商品详情（JsonUtils.getProductsDetailforJson）
 */
public class ProductDetail implements Serializable {
	private String ProductName;
	private String SKU;
	/**
	 * The prices are boxed Doubles and stay null when the reply lacks the key. Stock, weight and
	 * the per-order maximum are strings and must be parsed before use in arithmetic.
	 */
	private Double SalePrice;
	private Double MarketPrice;
	private Double ProSalesPrice;
	private String Stock;
	private String SupplierId;
	private String ShopName;
	private String Weight;
	private String SaleAmount;
	private String MaxSccountinOrder;
	private String Unit;
	private ArrayList<String> ImageUrl;
	private List<String> ThumbnailUrl;

	public String getProductName() {
		return ProductName;
	}

	public String getSKU() {
		return SKU;
	}

	public Double getSalePrice() {
		return SalePrice;
	}

	public Double getMarketPrice() {
		return MarketPrice;
	}

	public Double getProSalesPrice() {
		return ProSalesPrice;
	}

	public String getStock() {
		return Stock;
	}

	public String getSupplierId() {
		return SupplierId;
	}

	public String getShopName() {
		return ShopName;
	}

	public String getWeight() {
		return Weight;
	}

	public String getSaleAmount() {
		return SaleAmount;
	}

	public String getMaxSccountinOrder() {
		return MaxSccountinOrder;
	}

	public String getUnit() {
		return Unit;
	}

	public ArrayList<String> getImageUrl() {
		return ImageUrl;
	}

	public List<String> getThumbnailUrl() {
		return ThumbnailUrl;
	}
}
