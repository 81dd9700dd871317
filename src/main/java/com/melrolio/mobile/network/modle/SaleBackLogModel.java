/*
 * Gathers return-related data for one record: an untyped sellBackList, a nested SaleBackGoodsInfo
 * and a list of SaleBackLog entries. The outer accessors pass references straight through. The
 * nested class holds recid, goods and product ids, ship_num, return_num, storage_num, addressee
 * fields, address, ship_no, logi_name, price and id. Among all the getters here, only ship_no and
 * logi_name change what they return.
 */
package com.melrolio.mobile.network.modle;

import com.melrolio.mobile.model.SaleBackLog;

import java.util.List;

public class SaleBackLogModel {
    /**
     * Typed as Object, so whatever is assigned is returned unchanged, and callers must cast or
     * inspect it themselves.
     */
    private Object sellBackList;
    private SaleBackGoodsInfo sellBackGoodsList;
    private List<SaleBackLog> sellBackLogList;

    public SaleBackGoodsInfo getSellBackGoodsList() {
        return sellBackGoodsList;
    }

    public Object getSellBackList() {
        return sellBackList;
    }

    public List<SaleBackLog> getSellBackLogList() {
        return sellBackLogList;
    }

    public void setSellBackGoodsList(SaleBackGoodsInfo sellBackGoodsList) {
        this.sellBackGoodsList = sellBackGoodsList;
    }

    public void setSellBackList(Object sellBackList) {
        this.sellBackList = sellBackList;
    }

    public void setSellBackLogList(List<SaleBackLog> sellBackLogList) {
        this.sellBackLogList = sellBackLogList;
    }

    /**
     * Numeric fields default to 0 and strings to null until set. No field is checked against
     * another; for example, return_num is not limited by ship_num.
     */
    public static class SaleBackGoodsInfo {

        private int recid;
        private int goods_id;
        private int product_id;
        private int ship_num;
        private int return_num;
        private int storage_num;
        private String addressee;
        private String addressee_tel;
        private String address;
        private String ship_no;
        private String logi_name;
        private double price;
        private int id;

        public String getAddress() {
            return address;
        }

        public String getAddressee() {
            return addressee;
        }

        public String getAddressee_tel() {
            return addressee_tel;
        }

        public int getGoods_id() {
            return goods_id;
        }

        public int getId() {
            return id;
        }

        public String getLogi_name() {
            // Turns a null logi_name into an empty string. A non-null value, including an empty
            // one, passes through unchanged.
            return logi_name == null ? "" : logi_name;
        }

        public double getPrice() {
            return price;
        }

        public int getProduct_id() {
            return product_id;
        }

        public int getRecid() {
            return recid;
        }

        public int getReturn_num() {
            return return_num;
        }

        public String getShip_no() {
            // Same null-to-empty rule as getLogi_name. getAddress, getAddressee and
            // getAddressee_tel can still return null.
            return ship_no == null ? "" : ship_no;
        }

        public int getShip_num() {
            return ship_num;
        }

        public int getStorage_num() {
            return storage_num;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setAddressee(String addressee) {
            this.addressee = addressee;
        }

        public void setAddressee_tel(String addressee_tel) {
            this.addressee_tel = addressee_tel;
        }

        public void setGoods_id(int goods_id) {
            this.goods_id = goods_id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLogi_name(String logi_name) {
            this.logi_name = logi_name;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setProduct_id(int product_id) {
            this.product_id = product_id;
        }

        public void setRecid(int recid) {
            this.recid = recid;
        }

        public void setReturn_num(int return_num) {
            this.return_num = return_num;
        }

        public void setShip_no(String ship_no) {
            this.ship_no = ship_no;
        }

        public void setShip_num(int ship_num) {
            this.ship_num = ship_num;
        }

        public void setStorage_num(int storage_num) {
            this.storage_num = storage_num;
        }
    }
}
