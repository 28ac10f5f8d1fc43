/*
 * Models a response with a code, a message and a list of Data entries, where each entry describes
 * one bargain-price product with ids, names, image links, two prices and an end date. All members
 * are plain accessors that store and return values as given, so no parsing, validation or ordering
 * happens here and whatever fills the object decides its contents. toString nests each entry's own
 * toString for logging.
 */
package com.norlenia.hiyougo.productsbean;

import java.util.List;

public class CutDownIndex {
    /**
     * code and msg are kept as Strings, so any comparison against a status value is textual; "0"
     * and "00" are different values.
     */
    private String code;
    private String msg;
    /**
     * data is null until set; getData returns the same list instance that setData stored, so
     * changes made through either reference are shared.
     */
    private List<Data> data;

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

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "SimpleJsonObject [code=" + code + ", msg=" + msg + ", data=" + data + "]";
    }

    /**
     * Data is a static nested class, so entries can be created without an enclosing CutDownIndex.
     */
    public static class Data {
        private String CountDownId;      //砍价ID
        private String ProductId;        //产品ID
        private String CutDownImgUrl;    //砍价图片
        private String ProductName;      //产品名称
        private String CutDescription;   //砍价描述
        /**
         * The two prices are boxed Double, so either can be null; unboxing a null one into a
         * double throws NullPointerException, and arithmetic on them carries the usual
         * floating-point rounding.
         */
        private Double ProSalesPrice;    //底价
        private Double MarketPrice;      //原价
        /**
         * The end date is kept as raw text; nothing here parses it or checks its format.
         */
        private String ProSalesEndDate;  //销售结束时间
        private String Spell;            //拼音
        private String RegionPic;        //地区logo

        public String getCountDownId() {
            return CountDownId;
        }

        public void setCountDownId(String countDownId) {
            CountDownId = countDownId;
        }

        public String getProductId() {
            return ProductId;
        }

        public void setProductId(String productId) {
            ProductId = productId;
        }

        public String getCutDownImgUrl() {
            return CutDownImgUrl;
        }

        public void setCutDownImgUrl(String cutDownImgUrl) {
            CutDownImgUrl = cutDownImgUrl;
        }

        public String getProductName() {
            return ProductName;
        }

        public void setProductName(String productName) {
            ProductName = productName;
        }

        public String getCutDescription() {
            return CutDescription;
        }

        public void setCutDescription(String cutDescription) {
            CutDescription = cutDescription;
        }

        public Double getProSalesPrice() {
            return ProSalesPrice;
        }

        public void setProSalesPrice(Double proSalesPrice) {
            ProSalesPrice = proSalesPrice;
        }

        public Double getMarketPrice() {
            return MarketPrice;
        }

        public void setMarketPrice(Double marketPrice) {
            MarketPrice = marketPrice;
        }

        public String getProSalesEndDate() {
            return ProSalesEndDate;
        }

        public void setProSalesEndDate(String proSalesEndDate) {
            ProSalesEndDate = proSalesEndDate;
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

        @Override
        public String toString() {
            return "Data [CountDownId=" + CountDownId + ", ProductId=" + ProductId + ", CutDownImgUrl=" + CutDownImgUrl + ", ProductName=" + ProductName + ", CutDescription=" + CutDescription + ", ProSalesPrice=" + ProSalesPrice + ", MarketPrice=" + MarketPrice + ", ProSalesEndDate=" + ProSalesEndDate + ", Spell=" + Spell + ", RegionPic=" + RegionPic + "]";
        }
    }
}
