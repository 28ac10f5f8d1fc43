/*
 * Models one order's detail response: a code and message wrap a Data object with the order's ids,
 * shipping contact and address, payment and delivery names, tracking number and totals, plus a
 * list of OrderDetails lines, one per purchased product. Each amount, quantity and flag is stored
 * as a String, so no arithmetic or validation happens here and callers must parse values before
 * computing. All three classes implement Serializable so an order can be passed whole through Java
 * serialization; the list held in Data must be a serializable List implementation at runtime for
 * that to succeed. Accessors store and return references unchanged.
 */
package com.norlenia.hiyougo.productsbean;

import java.io.Serializable;
import java.util.List;

public class OrderInfo implements Serializable {

    /**
     * The outer class declares no serialVersionUID, so the JVM computes one from the class
     * structure; adding, removing or retyping a field makes earlier serialized forms fail to read
     * with InvalidClassException.
     */
    private String code;
    /**
     * data is null until setData is called, so getData().getOrderDetails() throws
     * NullPointerException on an unset object.
     */
    private Data data;
    private String msg;

    @Override
    public String toString() {
        return "OrderList [code=" + code + ", msg=" + msg + ", data=" + data + "]";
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
     * OrderDetails is a static nested class, so lines can be created without an OrderInfo
     * instance; its serialVersionUID is fixed at 1, so its serialized form stays readable across
     * changes that serialization treats as compatible, such as adding a field.
     */
    public static class OrderDetails implements Serializable {
        private static final long serialVersionUID = 1L;
        private String ProductId; // 商品id
        private String Name;//商品名称
        private String ThumbnailsUrl;//商品图片地址
        /**
         * Each line repeats OrderId and OrderCode; nothing here checks that they match the values
         * in the enclosing Data.
         */
        private String ItemId;
        private String OrderId; // 订单Id
        private String OrderCode; // 订单代码
        private String ProductCode; // 商品代码
        private String SKU; // 商品编码
        private String Description; // 商品描述
        /**
         * Quantity and ShipmentQuantity are text; to find what is left to ship a caller must parse
         * both, so "3" and "1" give 2, and must guard against null or non-numeric values, which
         * make Integer.parseInt throw NumberFormatException.
         */
        private String Quantity; // 数量
        private String ShipmentQuantity; // 发货数量
        private String CostPrice;
        /**
         * SellPrice and AdjustedPrice are separate strings; nothing here picks which one applies
         * or checks that either is numeric.
         */
        private String SellPrice; // 销售价
        private String AdjustedPrice; // 调整销售价
        private String Attribute; // 商品属性
        private String Remark; // 备注
        private String Weight; // 重量
        private String Deduct; // 抵扣
        private String Points; // 积分
        private String ProductLineId;
        private String SupplierId;//供应商Id
        /**
         * IsReview is a flag kept as text, so its spellings for yes and no depend entirely on
         * whatever filled the object.
         */
        private String IsReview;//是否评价
        private String SupplierName;//供应商名称

        /**
         * Static accessor that returns the fixed serialVersionUID constant; it reads no instance
         * state.
         */
        public static long getSerialversionuid() {
            return serialVersionUID;
        }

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

        /**
         * Builds one string from all 23 instance fields; the static serialVersionUID is left out.
         */
        @Override
        public String toString() {
            return "OrderDetails [ProductId=" + ProductId + ", Name=" + Name
                    + ", ThumbnailsUrl=" + ThumbnailsUrl + ", ItemId=" + ItemId
                    + ", OrderId=" + OrderId + ", OrderCode=" + OrderCode
                    + ", ProductCode=" + ProductCode + ", SKU=" + SKU
                    + ", Description=" + Description + ", Quantity=" + Quantity
                    + ", ShipmentQuantity=" + ShipmentQuantity + ", CostPrice="
                    + CostPrice + ", SellPrice=" + SellPrice
                    + ", AdjustedPrice=" + AdjustedPrice + ", Attribute="
                    + Attribute + ", Remark=" + Remark + ", Weight=" + Weight
                    + ", Deduct=" + Deduct + ", Points=" + Points
                    + ", ProductLineId=" + ProductLineId + ", SupplierId="
                    + SupplierId + ", IsReview=" + IsReview + ", SupplierName="
                    + SupplierName + "]";
        }
    }

    /**
     * Data is a static nested class with no serialVersionUID of its own, so the JVM derives one
     * from its fields; unlike OrderDetails, any field change alters it and breaks earlier
     * serialized copies.
     */
    public static class Data implements Serializable {
        private String OrderId;
        private String OrderCode;
        private String ShipName;
        private String ShipRegion;
        private String ShipAddress;
        /**
         * Contact fields are stored as given, with no format check on the phone number or email.
         */
        private String ShipCellPhone;
        private String ShipEmail;
        private String PaymentTypeName;
        /**
         * FreightAdjusted, ProductTotal, OrderTotal and Amount are all text, and nothing here
         * relates them to one another or to the line prices; any sum must parse each value first,
         * and BigDecimal keeps a value like "100.10" exact where double would round it.
         */
        private String FreightAdjusted;//运费调整
        private String RealShippingModeName;//配送方式
        private String ShipOrderNumber;//物流单号
        private String ProductTotal;//商品总金额
        private String OrderTotal;
        private String Amount;
        /**
         * This field shares its name with the OrderDetails type: List<OrderDetails> resolves to
         * the nested class, while OrderDetails in an expression inside Data means this field, so
         * rename with care.
         */
        private List<OrderDetails> OrderDetails;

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

        public String getShipRegion() {
            return ShipRegion;
        }

        public void setShipRegion(String shipRegion) {
            ShipRegion = shipRegion;
        }

        public String getShipAddress() {
            return ShipAddress;
        }

        public void setShipAddress(String shipAddress) {
            ShipAddress = shipAddress;
        }

        public String getShipCellPhone() {
            return ShipCellPhone;
        }

        public void setShipCellPhone(String shipCellPhone) {
            ShipCellPhone = shipCellPhone;
        }

        public String getShipEmail() {
            return ShipEmail;
        }

        public void setShipEmail(String shipEmail) {
            ShipEmail = shipEmail;
        }

        public String getPaymentTypeName() {
            return PaymentTypeName;
        }

        public void setPaymentTypeName(String paymentTypeName) {
            PaymentTypeName = paymentTypeName;
        }

        public String getFreightAdjusted() {
            return FreightAdjusted;
        }

        public void setFreightAdjusted(String freightAdjusted) {
            FreightAdjusted = freightAdjusted;
        }

        public String getRealShippingModeName() {
            return RealShippingModeName;
        }

        public void setRealShippingModeName(String realShippingModeName) {
            RealShippingModeName = realShippingModeName;
        }

        public String getShipOrderNumber() {
            return ShipOrderNumber;
        }

        public void setShipOrderNumber(String shipOrderNumber) {
            ShipOrderNumber = shipOrderNumber;
        }

        public String getProductTotal() {
            return ProductTotal;
        }

        public void setProductTotal(String productTotal) {
            ProductTotal = productTotal;
        }

        public String getOrderTotal() {
            return OrderTotal;
        }

        public void setOrderTotal(String orderTotal) {
            OrderTotal = orderTotal;
        }

        public String getAmount() {
            return Amount;
        }

        public void setAmount(String amount) {
            Amount = amount;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made through the result are seen
         * by every holder of this Data; it is null if setOrderDetails was never called.
         */
        public List<OrderDetails> getOrderDetails() {
            return OrderDetails;
        }

        /**
         * Keeps the caller's list by reference; for serialization to succeed it must be a
         * serializable implementation such as ArrayList, and each element is written along with
         * it.
         */
        public void setOrderDetails(List<OrderDetails> orderDetails) {
            OrderDetails = orderDetails;
        }

        /**
         * Prints every field and, through the list's own toString, each OrderDetails line, so the
         * output grows with the number of lines and includes the shipping contact.
         */
        @Override
        public String toString() {
            return "Data [OrderId=" + OrderId + ", OrderCode=" + OrderCode
                    + ", ShipName=" + ShipName + ", ShipRegion=" + ShipRegion
                    + ", ShipAddress=" + ShipAddress + ", ShipCellPhone="
                    + ShipCellPhone + ", ShipEmail=" + ShipEmail
                    + ", PaymentTypeName=" + PaymentTypeName
                    + ", FreightAdjusted=" + FreightAdjusted
                    + ", RealShippingModeName=" + RealShippingModeName
                    + ", ShipOrderNumber=" + ShipOrderNumber
                    + ", ProductTotal=" + ProductTotal + ", OrderTotal="
                    + OrderTotal + ", Amount=" + Amount + ", OrderDetails="
                    + OrderDetails + "]";
        }
    }


}
