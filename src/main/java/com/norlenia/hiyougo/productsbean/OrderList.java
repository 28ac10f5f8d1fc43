/*
 * Holds an order-list response as a tree of plain value objects: a top-level code and msg, a Data
 * page with a Total and a list of Rows, and for each order row a list of OrderDetails line items.
 * There is no logic beyond getters, setters and toString. Every value, including counts,
 * quantities and prices, is kept as a String, so callers parse numbers themselves and get null for
 * anything never set. Every class here implements Serializable, so the whole tree can be written
 * to a Java serialization stream as long as the List objects put into it are serializable too.
 */
package com.norlenia.hiyougo.productsbean;

import java.io.Serializable;
import java.util.List;

public class OrderList implements Serializable{
	private String code;
	private String msg;
	/**
	 * Stays null until setData is called, and toString then prints data=null; nothing here checks
	 * code before data is read.
	 */
	private Data data;
	@Override
	public String toString() {
		// Calls Data.toString, which prints every row and every line item in turn, so one call on
		// a large page gives a very long string.
		return "OrderList [code=" + code + ", msg=" + msg + ", data=" + data
				+ "]";
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public Data getData() {
		return data;
	}
	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * One line item of an order. Fields start with a capital letter while the accessors use bean
	 * casing, so code that reads fields by reflection sees names like ProductId, and code that
	 * reads properties sees productId.
	 */
	public static class OrderDetails implements Serializable{

		private String   ProductId ;
		private String Name;
		private String ThumbnailsUrl;
		private String ItemId;
		private String OrderId;
		private String OrderCode;
		private String ProductCode;
		private String SKU;
		private String Description;
		/**
		 * Quantity and ShipmentQuantity are text, so compare them only after parsing: as strings
		 * "10" sorts before "9".
		 */
		private String Quantity;
		private String ShipmentQuantity;
		/**
		 * CostPrice, SellPrice and AdjustedPrice stay as text, so values are kept exactly as
		 * received with no rounding; any arithmetic needs parsing first, and a null price fails to
		 * parse.
		 */
		private String CostPrice;
		private String SellPrice;
		private String AdjustedPrice;
		private String Attribute;
		private String Remark;
		private String Weight;
		/**
		 * Deduct and Points are independent text values; nothing here derives them from the
		 * prices.
		 */
		private String Deduct;
		private String Points;
		private String ProductLineId;
		private String SupplierId;
		private String IsReview;
		private String SupplierName;
		public String getProductId() {
			return ProductId;
		}
		public void setProductId(String productId) {
			ProductId = productId;
		}
		public String getName() {
			return Name;
		}
		public void setName(String name) {
			Name = name;
		}
		public String getThumbnailsUrl() {
			return ThumbnailsUrl;
		}
		public void setThumbnailsUrl(String thumbnailsUrl) {
			ThumbnailsUrl = thumbnailsUrl;
		}
		public String getItemId() {
			return ItemId;
		}
		public void setItemId(String itemId) {
			ItemId = itemId;
		}
		public String getOrderId() {
			return OrderId;
		}
		public void setOrderId(String orderId) {
			OrderId = orderId;
		}
		public String getOrderCode() {
			return OrderCode;
		}
		public void setOrderCode(String orderCode) {
			OrderCode = orderCode;
		}
		public String getProductCode() {
			return ProductCode;
		}
		public void setProductCode(String productCode) {
			ProductCode = productCode;
		}
		public String getSKU() {
			return SKU;
		}
		public void setSKU(String sKU) {
			SKU = sKU;
		}
		public String getDescription() {
			return Description;
		}
		public void setDescription(String description) {
			Description = description;
		}
		public String getQuantity() {
			return Quantity;
		}
		public void setQuantity(String quantity) {
			Quantity = quantity;
		}
		public String getShipmentQuantity() {
			return ShipmentQuantity;
		}
		public void setShipmentQuantity(String shipmentQuantity) {
			ShipmentQuantity = shipmentQuantity;
		}
		public String getCostPrice() {
			return CostPrice;
		}
		public void setCostPrice(String costPrice) {
			CostPrice = costPrice;
		}
		public String getSellPrice() {
			return SellPrice;
		}
		public void setSellPrice(String sellPrice) {
			SellPrice = sellPrice;
		}
		public String getAdjustedPrice() {
			return AdjustedPrice;
		}
		public void setAdjustedPrice(String adjustedPrice) {
			AdjustedPrice = adjustedPrice;
		}
		public String getAttribute() {
			return Attribute;
		}
		public void setAttribute(String attribute) {
			Attribute = attribute;
		}
		public String getRemark() {
			return Remark;
		}
		public void setRemark(String remark) {
			Remark = remark;
		}
		public String getWeight() {
			return Weight;
		}
		public void setWeight(String weight) {
			Weight = weight;
		}
		public String getDeduct() {
			return Deduct;
		}
		public void setDeduct(String deduct) {
			Deduct = deduct;
		}
		public String getPoints() {
			return Points;
		}
		public void setPoints(String points) {
			Points = points;
		}
		public String getProductLineId() {
			return ProductLineId;
		}
		public void setProductLineId(String productLineId) {
			ProductLineId = productLineId;
		}
		public String getSupplierId() {
			return SupplierId;
		}
		public void setSupplierId(String supplierId) {
			SupplierId = supplierId;
		}
		public String getIsReview() {
			return IsReview;
		}
		public void setIsReview(String isReview) {
			IsReview = isReview;
		}
		public String getSupplierName() {
			return SupplierName;
		}
		public void setSupplierName(String supplierName) {
			SupplierName = supplierName;
		}
		@Override
		public String toString() {
			// Lists all 23 fields in declaration order; a new field shows up here only if it is
			// added by hand.
			return "OrderDetails [ProductId=" + ProductId + ", Name=" + Name
					+ ", ThumbnailsUrl=" + ThumbnailsUrl + ", ItemId="
					+ ItemId + ", OrderId=" + OrderId + ", OrderCode="
					+ OrderCode + ", ProductCode=" + ProductCode + ", SKU="
					+ SKU + ", Description=" + Description + ", Quantity="
					+ Quantity + ", ShipmentQuantity=" + ShipmentQuantity
					+ ", CostPrice=" + CostPrice + ", SellPrice=" + SellPrice
					+ ", AdjustedPrice=" + AdjustedPrice + ", Attribute="
					+ Attribute + ", Remark=" + Remark + ", Weight=" + Weight
					+ ", Deduct=" + Deduct + ", Points=" + Points
					+ ", ProductLineId=" + ProductLineId + ", SupplierId="
					+ SupplierId + ", IsReview=" + IsReview + ", SupplierName="
					+ SupplierName + "]";
		}
	

	}
	/**
	 * One order in the page; the class name is plural, but each instance is a single row and Data
	 * holds many of them.
	 */
	public static class Rows implements Serializable{
		private String Row;
		private String OrderId;
		private String OrderCode;
		private String ShipName;
		private String Amount;
		private String PaymentTypeName;
		/**
		 * CreatedDate is not parsed, so the value passes through in whatever format it arrived.
		 */
		private String CreatedDate;
		private String PaymentGateway;
		private String OrderStatus;
		/**
		 * OrderStatus, PaymentStatus and ShippingStatus are separate text codes with no link
		 * between them here, and StatusName is another independent string, not derived from them.
		 */
		private String PaymentStatus;
		private String ShippingStatus;
		/**
		 * HasChildren and SubOrders are plain strings; sub-orders are not turned into Rows
		 * objects, unlike OrderDetails, which is a typed list.
		 */
		private String HasChildren;
		private String StatusName;
		private String IsReviews;
		private String SubOrders;
		/**
		 * The field has the same name as the nested OrderDetails class. Java keeps type names and
		 * variable names apart, so List<OrderDetails> in the accessors below still means the
		 * class. The list is null until setOrderDetails is called, so check for null before
		 * iterating.
		 */
		private List<OrderDetails> OrderDetails;
		public String getRow() {
			return Row;
		}
		public void setRow(String row) {
			Row = row;
		}
		public String getOrderId() {
			return OrderId;
		}
		public void setOrderId(String orderId) {
			OrderId = orderId;
		}
		public String getOrderCode() {
			return OrderCode;
		}
		public void setOrderCode(String orderCode) {
			OrderCode = orderCode;
		}
		public String getShipName() {
			return ShipName;
		}
		public void setShipName(String shipName) {
			ShipName = shipName;
		}
		public String getAmount() {
			return Amount;
		}
		public void setAmount(String amount) {
			Amount = amount;
		}
		public String getPaymentTypeName() {
			return PaymentTypeName;
		}
		public void setPaymentTypeName(String paymentTypeName) {
			PaymentTypeName = paymentTypeName;
		}
		public String getCreatedDate() {
			return CreatedDate;
		}
		public void setCreatedDate(String createdDate) {
			CreatedDate = createdDate;
		}
		public String getPaymentGateway() {
			return PaymentGateway;
		}
		public void setPaymentGateway(String paymentGateway) {
			PaymentGateway = paymentGateway;
		}
		public String getOrderStatus() {
			return OrderStatus;
		}
		public void setOrderStatus(String orderStatus) {
			OrderStatus = orderStatus;
		}
		public String getPaymentStatus() {
			return PaymentStatus;
		}
		public void setPaymentStatus(String paymentStatus) {
			PaymentStatus = paymentStatus;
		}
		public String getShippingStatus() {
			return ShippingStatus;
		}
		public void setShippingStatus(String shippingStatus) {
			ShippingStatus = shippingStatus;
		}
		public String getHasChildren() {
			return HasChildren;
		}
		public void setHasChildren(String hasChildren) {
			HasChildren = hasChildren;
		}
		public String getStatusName() {
			return StatusName;
		}
		public void setStatusName(String statusName) {
			StatusName = statusName;
		}
		public String getIsReviews() {
			return IsReviews;
		}
		public void setIsReviews(String isReviews) {
			IsReviews = isReviews;
		}
		public String getSubOrders() {
			return SubOrders;
		}
		public void setSubOrders(String subOrders) {
			SubOrders = subOrders;
		}
		public List<OrderDetails> getOrderDetails() {
			return OrderDetails;
		}
		/**
		 * Stores the caller's list reference itself, so later changes to that list show up in this
		 * row.
		 */
		public void setOrderDetails(List<OrderDetails> orderDetails) {
			OrderDetails = orderDetails;
		}
		@Override
		public String toString() {
			// Prints the line items by calling OrderDetails.toString on each element of the list.
			return "Rows [Row=" + Row + ", OrderId=" + OrderId + ", OrderCode="
					+ OrderCode + ", ShipName=" + ShipName + ", Amount="
					+ Amount + ", PaymentTypeName=" + PaymentTypeName
					+ ", CreatedDate=" + CreatedDate + ", PaymentGateway="
					+ PaymentGateway + ", OrderStatus=" + OrderStatus
					+ ", PaymentStatus=" + PaymentStatus + ", ShippingStatus="
					+ ShippingStatus + ", HasChildren=" + HasChildren
					+ ", StatusName=" + StatusName + ", IsReviews=" + IsReviews
					+ ", SubOrders=" + SubOrders + ", OrderDetails="
					+ OrderDetails + "]";
		}
		
		
	}
	/**
	 * Page wrapper. Total is text and is never checked against Rows.size(), so it can describe a
	 * larger result than the rows held here.
	 */
	public static class Data implements Serializable{
		private String Total;
		/**
		 * Like OrderDetails in Rows, this field is named after its element type, and List<Rows>
		 * still resolves to the class.
		 */
		private List<Rows> Rows;
		public String getTotal() {
			return Total;
		}
		public void setTotal(String total) {
			Total = total;
		}
		public List<Rows> getRows() {
			return Rows;
		}
		public void setRows(List<Rows> rows) {
			Rows = rows;
		}
		@Override
		public String toString() {
			return "Data [Total=" + Total + ", Rows=" + Rows + "]";
		}
		

	}
}
