/*
 * Wraps a single OrderPriceBean that carries an order's money amounts, points and weight. The
 * outer class holds only the bean reference, and all values live in the nested class, where each
 * getter returns its stored field.
 */
package com.melrolio.mobile.network.modle;

public class OrderPrice {
    private OrderPriceBean orderPrice;



    public OrderPriceBean getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(OrderPriceBean orderPrice) {
        this.orderPrice = orderPrice;
    }

    /**
     * Money fields are doubles and point is an int. None is computed from the others, so, for
     * example, needPayMoney is never checked against orderPrice minus discountPrice.
     */
    public static class OrderPriceBean {

        private double discountPrice;
        private double goodsPrice;
        private double needPayMoney;
        private double orderPrice;
        private int point;
        private double shippingPrice;
        private double weight;

        public double getDiscountPrice() {
            return discountPrice;
        }

        public double getGoodsPrice() {
            return goodsPrice;
        }

        public double getNeedPayMoney() {
            return needPayMoney;
        }

        public double getOrderPrice() {
            return orderPrice;
        }

        public int getPoint() {
            return point;
        }

        public double getShippingPrice() {
            return shippingPrice;
        }

        public double getWeight() {
            return weight;
        }

        public void setDiscountPrice(double discountPrice) {
            this.discountPrice = discountPrice;
        }

        public void setGoodsPrice(double goodsPrice) {
            this.goodsPrice = goodsPrice;
        }

        /**
         * Takes an int that is widened into the double field. A value of 99 is stored and later
         * returned as 99.0.
         */
        public void setNeedPayMoney(int needPayMoney) {
            this.needPayMoney = needPayMoney;
        }

        public void setOrderPrice(double orderPrice) {
            this.orderPrice = orderPrice;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public void setShippingPrice(double shippingPrice) {
            this.shippingPrice = shippingPrice;
        }

        /**
         * Also takes an int: a weight of 3 is stored and returned as 3.0.
         */
        public void setWeight(int weight) {
            this.weight = weight;
        }
    }
}
