/*
 * Holds one product for display, with price, name, thumbnail, stock and SKU values. Most fields
 * are public and also have matching getters and setters, while SKU and SkuId are private and
 * reachable only through their accessors.
 */
package com.norlenia.hiyougo.productsbean;

public class Product {
	
	/**
	 * int fields default to 0 when never set, so a ProductId or Stock of 0 can mean either a real
	 * zero or a missing value.
	 */
	public int ProductId;
	public String ThumbnailUrl1;
	public String CutDownId;
    /**
     * Prices are boxed Double and stay null until set; unboxing a null price, as in double p =
     * getProPrice(), throws NullPointerException.
     */
    public Double ProPrice;
    public String ProductName;
    public Double LowestSalePrice;
    public Double MarketPrice;
    public int Stock;
    /**
     * SKU and SkuId are separate fields with separate accessors; setting one never changes the
     * other.
     */
    private String SKU;
    private String SkuId;

	public String getSkuId() {
		return SkuId;
	}

	public void setSkuId(String SkuId) {
		this.SkuId = SkuId;
	}

	public String getSKU() {
		return SKU;
	}

	public void setSKU(String SKU) {
		this.SKU = SKU;
	}

	public int getProductId() {
		return ProductId;
	}

	public void setProductId(int ProductId) {
		this.ProductId = ProductId;
	}

	public String getThumbnailUrl1() {
		return ThumbnailUrl1;
	}

	public void setThumbnailUrl1(String ThumbnailUrl1) {
		this.ThumbnailUrl1 = ThumbnailUrl1;
	}

	public String getCutDownId() {
		return CutDownId;
	}

	public void setCutDownId(String CutDownId) {
		this.CutDownId = CutDownId;
	}

	public Double getProPrice() {
		return ProPrice;
	}

	public void setProPrice(Double ProPrice) {
		this.ProPrice = ProPrice;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String ProductName) {
		this.ProductName = ProductName;
	}

	public Double getLowestSalePrice() {
		return LowestSalePrice;
	}

	public void setLowestSalePrice(Double LowestSalePrice) {
		this.LowestSalePrice = LowestSalePrice;
	}

	public Double getMarketPrice() {
		return MarketPrice;
	}

	public void setMarketPrice(Double MarketPrice) {
		this.MarketPrice = MarketPrice;
	}

	public int getStock() {
		return Stock;
	}

	public void setStock(int Stock) {
		this.Stock = Stock;
	}


	
}
