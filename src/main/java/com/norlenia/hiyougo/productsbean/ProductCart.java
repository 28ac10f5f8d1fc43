/*
 * One cart row in the local KJDB table. It holds the product id, name, SKU, prices, stock,
 * supplier, shop, weight, sales, image, per-order limit and how many are in the cart. MainActivity
 * reads every row to build the cart badge.
 */
package com.norlenia.hiyougo.productsbean;

import java.io.Serializable;

/**
 * 购物车中的商品（KJDB "productcart.db" 的一行，id 为主键，按 productId 查询）
 */
public class ProductCart implements Serializable {
	private int id;
	private int productId;
	private String productName;
	private String SKU;
	/**
	 * The prices are boxed Doubles, so they can be null; unboxing a null price throws
	 * NullPointerException.
	 */
	private Double marketPrice;
	private Double salePrice;
	/**
	 * stock and supplierId are ints, but their setters take Integer. Passing null to either setter
	 * throws NullPointerException on unboxing.
	 */
	private int stock;
	private int supplierId;
	private String shopName;
	private double weight;
	private String saleAmount;
	private String imgUrl;
	private int limitCount;
	/**
	 * How many of this product are in the cart. MainActivity adds this up over all rows, so rows
	 * holding 3 and 1 show 4 on the badge, and a sum of 0 hides the badge.
	 */
	private int productNum;

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getSKU() {
		return SKU;
	}

	public void setSKU(String sku) {
		SKU = sku;
	}

	public void setMarketPrice(Double marketPrice) {
		this.marketPrice = marketPrice;
	}

	public Double getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(Double salePrice) {
		this.salePrice = salePrice;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(Integer stock) {
		this.stock = stock;
	}

	public void setSupplierId(Integer supplierId) {
		this.supplierId = supplierId;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public void setSaleAmount(String saleAmount) {
		this.saleAmount = saleAmount;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getLimitCount() {
		return limitCount;
	}

	public void setLimitCount(int limitCount) {
		this.limitCount = limitCount;
	}

	public int getProductNum() {
		return productNum;
	}

	public void setProductNum(int productNum) {
		this.productNum = productNum;
	}
}
