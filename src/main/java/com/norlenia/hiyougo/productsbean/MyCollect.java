/*
 * Models a favourites-list response: a code and message around a Data object holding a Total as
 * text and a list of Rows, each row naming a saved product with its favourite id, creation date,
 * sale status and first thumbnail. All accessors store and return values unchanged, so lists set
 * here are shared by reference and nulls pass straight through. toString nests Data and each row
 * for logging.
 */
package com.norlenia.hiyougo.productsbean;

import java.util.List;

public class MyCollect {
    private String code;
    private String msg;
    private Data data;

    @Override
    public String toString() {
        return "MyCollect [code=" + code + ", msg=" + msg + ", data=" + data + "]";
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
     * Data and Rows are static nested classes, so each can be built on its own, without an
     * enclosing MyCollect.
     */
    public static class Data {

        private String Total;
        /**
         * The field named Rows has the same name as the nested type; Java resolves the type inside
         * List<Rows> and the field in expressions, so renaming either one needs care.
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

    public static class Rows {

        private String FavoriteId;
        private String CreatedDate;
        private String ProductId;
        private String ProductName;
        /**
         * SaleStatus and CreatedDate are kept as raw text; nothing here maps the status to a
         * meaning or parses the date.
         */
        private String SaleStatus;
        private String ThumbnailUrl1;

        public String getFavoriteId() {
            return FavoriteId;
        }

        public void setFavoriteId(String favoriteId) {
            FavoriteId = favoriteId;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        public void setCreatedDate(String createdDate) {
            CreatedDate = createdDate;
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

        public String getSaleStatus() {
            return SaleStatus;
        }

        public void setSaleStatus(String saleStatus) {
            SaleStatus = saleStatus;
        }

        public String getThumbnailUrl1() {
            return ThumbnailUrl1;
        }

        public void setThumbnailUrl1(String thumbnailUrl1) {
            ThumbnailUrl1 = thumbnailUrl1;
        }

        @Override
        public String toString() {
            return "Rows [FavoriteId=" + FavoriteId + ", CreatedDate=" + CreatedDate
                    + ", ProductId=" + ProductId + ", ProductName=" + ProductName
                    + ", SaleStatus=" + SaleStatus + ", ThumbnailUrl1=" + ThumbnailUrl1
                    + "]";
        }

    }
}
