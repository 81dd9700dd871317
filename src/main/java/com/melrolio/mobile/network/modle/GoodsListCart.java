/*
 * Wraps a list of CartItem objects and declares a nested bean describing one product row: ids,
 * brand and category names, image, prices and several integer attributes. The outer list holds
 * CartItem directly, so the nested bean is never what the outer getters return. The bean's
 * toCartItem method is the bridge that turns one bean into a CartItem. The bean's fields are plain
 * state, read only through its getters, and toCartItem copies a subset of them into a new
 * CartItem.
 */
package com.melrolio.mobile.network.modle;

import com.melrolio.mobile.model.CartItem;

import java.util.List;

public class GoodsListCart {

    private List<CartItem> goodslist;

    public List<CartItem> getGoodslist() {
        return goodslist;
    }

    public void setGoodslist(List<CartItem> goodslist) {
        this.goodslist = goodslist;
    }

    /**
     * Flat record of one product row. Its numeric fields default to zero and its strings to null
     * until set, and no setter checks its input.
     */
    public static class GoodslistBean {

        private int brand_id;
        private String brandname;
        private String catename;
        private int catid;
        private int goods_id;
        private String image_default;
        private int itemtype;
        private int limitnum;
        private double mktprice;
        private String name;
        private int point;
        private double price;
        private int product_id;
        private String sn;
        private String specs;
        private String unit;
        private int weight;

        public int getBrand_id() {
            return brand_id;
        }

        public String getBrandname() {
            return brandname;
        }

        public String getCatename() {
            return catename;
        }

        public int getCatid() {
            return catid;
        }

        public int getGoods_id() {
            return goods_id;
        }

        public String getImage_default() {
            return image_default;
        }

        public int getItemtype() {
            return itemtype;
        }

        public int getLimitnum() {
            return limitnum;
        }

        public double getMktprice() {
            return mktprice;
        }

        public String getName() {
            return name;
        }

        public int getPoint() {
            return point;
        }

        public double getPrice() {
            return price;
        }

        public int getProduct_id() {
            return product_id;
        }

        public String getSn() {
            return sn;
        }

        public String getSpecs() {
            return specs;
        }

        public String getUnit() {
            return unit;
        }

        public int getWeight() {
            return weight;
        }

        public void setBrand_id(int brand_id) {
            this.brand_id = brand_id;
        }

        public void setBrandname(String brandname) {
            this.brandname = brandname;
        }

        public void setCatename(String catename) {
            this.catename = catename;
        }

        public void setCatid(int catid) {
            this.catid = catid;
        }

        public void setGoods_id(int goods_id) {
            this.goods_id = goods_id;
        }

        public void setImage_default(String image_default) {
            this.image_default = image_default;
        }

        public void setItemtype(int itemtype) {
            this.itemtype = itemtype;
        }

        public void setLimitnum(int limitnum) {
            this.limitnum = limitnum;
        }

        public void setMktprice(double mktprice) {
            this.mktprice = mktprice;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setProduct_id(int product_id) {
            this.product_id = product_id;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public void setSpecs(String specs) {
            this.specs = specs;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        /**
         * Builds a fresh CartItem on every call, copying name, ids, prices, point, specs, image,
         * brand and category through the bean's getters. itemtype, limitnum, sn, unit and weight
         * are not copied, so the CartItem holds whatever it starts with for those. The bean itself
         * is not changed.
         */
        public CartItem toCartItem() {
            CartItem cartItem = new CartItem();
            cartItem.setName(getName());
            cartItem.setProduct_id(getProduct_id());
            cartItem.setGoods_id(getGoods_id());
            cartItem.setMktprice(getMktprice());
            cartItem.setPoint(getPoint());
            cartItem.setSpecs(getSpecs());
            cartItem.setImage_default(getImage_default());
            cartItem.setPrice(getPrice());
            // coupPrice is seeded from the same price. For example, a bean with price 59.0 yields
            // a CartItem whose price and coupPrice are both 59.0.
            cartItem.setCoupPrice(getPrice());
            cartItem.setBrand_id(getBrand_id());
            cartItem.setCatid(getCatid());
            cartItem.setBrandname(getBrandname());
            cartItem.setCatename(getCatename());
            return cartItem;
        }

    }
}
