/*
 * Models a coupon-list response: a code and message wrap a list of Data entries, each carrying a
 * coupon's code, name, status, face value, spending limit, validity dates, remark, class name and
 * image link, all as Strings. Accessors only store and return values, so nothing is parsed or
 * checked and the list passed to setData is kept by reference.
 */
package com.norlenia.hiyougo.productsbean;

import java.util.List;

public class MyDiscount {

    private String code;
    private String msg;
    private List<Data> data;


    @Override
    public String toString() {
        return "MyDiscount [code=" + code + ", msg=" + msg + ", data=" + data + "]";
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

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Data is an inner, non-static class, so each instance holds a hidden reference to an
     * enclosing MyDiscount and can only be created outside this class from an existing instance,
     * as outer.new Data().
     */
    public class Data {
        private String _couponcode;
        private String _couponname;
        private String _status;
        /**
         * Prices are text, so comparing _couponprice with _limitprice as Strings is lexical, where
         * "9" sorts after "10"; parse both before any numeric check.
         */
        private String _couponprice;
        private String _limitprice;
        /**
         * The validity window is two raw date strings; nothing here checks that the start comes
         * before the end.
         */
        private String _startdate;
        private String _enddate;
        private String _assignRemark;
        private String _className;
        private String _imageUrl;

        public String get_status() {
            return _status;
        }

        public String get_imageUrl() {
            return _imageUrl;
        }

        public void set_imageUrl(String _imageUrl) {
            this._imageUrl = _imageUrl;
        }

        public void set_status(String _status) {
            this._status = _status;
        }

        public String get_className() {
            return _className;
        }

        /**
         * The parameter name className differs from the field _className, so no shadowing occurs
         * here, unlike the other setters, where the this. prefix is required.
         */
        public void set_className(String className) {
            this._className = className;
        }


        public String get_couponcode() {
            return _couponcode;
        }

        public void set_couponcode(String _couponcode) {
            this._couponcode = _couponcode;
        }

        public String get_couponname() {
            return _couponname;
        }

        public void set_couponname(String _couponname) {
            this._couponname = _couponname;
        }

        public String get_couponprice() {
            return _couponprice;
        }

        public void set_couponprice(String _couponprice) {
            this._couponprice = _couponprice;
        }

        public String get_limitprice() {
            return _limitprice;
        }

        public void set_limitprice(String _limitprice) {
            this._limitprice = _limitprice;
        }

        public String get_startdate() {
            return _startdate;
        }

        public void set_startdate(String _startdate) {
            this._startdate = _startdate;
        }

        public String get_enddate() {
            return _enddate;
        }

        public void set_enddate(String _enddate) {
            this._enddate = _enddate;
        }

        public String get_assignRemark() {
            return _assignRemark;
        }

        public void set_assignRemark(String _assignRemark) {
            this._assignRemark = _assignRemark;
        }

        @Override
        public String toString() {
            return "Data [_couponcode=" + _couponcode + ", _couponname="
                    + _couponname + ", _status=" + _status + ", _couponprice="
                    + _couponprice + ", _limitprice=" + _limitprice
                    + ", _startdate=" + _startdate + ", _enddate=" + _enddate
                    + ", _assignRemark=" + _assignRemark + ", _className="
                    + _className + ", _imageUrl=" + _imageUrl + "]";
        }


    }
}
