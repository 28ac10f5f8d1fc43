/*
 * Holds one search-result product: identity, name, thumbnail, prices, stock, a region with its
 * name, id, spell and picture, and a countdown id. It has only getters and setters. toString is
 * not overridden, so printing an instance shows the class name and hash code rather than the
 * fields.
 */
package com.norlenia.hiyougo.productsbean;

public class SerachProduct{
	private String Row;

	/**
	 * ProductId is text here, while Product keeps it as an int, so copying values between the two
	 * needs parsing.
	 */
	private String ProductId;
	private String ProductName;
	private String ThumbnailUrl1;
	/**
	 * Prices are boxed Double and null until set. For example, getLowestSalePrice() <
	 * getMarketPrice() unboxes both and throws NullPointerException if either is missing.
	 */
	private Double LowestSalePrice;
	private Double MarketPrice;
	private String RegionName;
	private String RegionId;
	private String Spell;
	private String RegionPic;
	/**
	 * Stock is text, unlike the int in Product; Integer.parseInt on a null or empty Stock throws
	 * NumberFormatException.
	 */
	private String Stock;
	private String CountDownId;

	
	public Double getLowestSalePrice() {
		return LowestSalePrice;
	}
	public void setLowestSalePrice(Double lowestSalePrice) {
		LowestSalePrice = lowestSalePrice;
	}
	public Double getMarketPrice() {
		return MarketPrice;
	}
	public void setMarketPrice(Double marketPrice) {
		MarketPrice = marketPrice;
	}
	public String getRegionName() {
		return RegionName;
	}
	public void setRegionName(String regionName) {
		RegionName = regionName;
	}
	public String getRegionId() {
		return RegionId;
	}
	public void setRegionId(String regionId) {
		RegionId = regionId;
	}
	public String getSpell() {
		return Spell;
	}
	public void setSpell(String spell) {
		Spell = spell;
	}
	public String getRegionPic() {
		return RegionPic;
	}
	public void setRegionPic(String regionPic) {
		RegionPic = regionPic;
	}
	public String getRow() {
		return Row;
	}
	public void setRow(String row) {
		Row = row;
	}
	public String getProductId() {
		return ProductId;
	}
	public void setProductId(String productId) {
		ProductId = productId;
	}
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	public String getThumbnailUrl1() {
		return ThumbnailUrl1;
	}
	public void setThumbnailUrl1(String thumbnailUrl1) {
		ThumbnailUrl1 = thumbnailUrl1;
	}
	public String getStock() {
		return Stock;
	}
	public void setStock(String stock) {
		Stock = stock;
	}
	public String getCountDownId() {
		return CountDownId;
	}
	public void setCountDownId(String countDownId) {
		CountDownId = countDownId;
	}	
	
}
