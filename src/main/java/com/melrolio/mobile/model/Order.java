/*
 * Carries an order, with its goods lines and sub-orders, between screens as a Parcelable, and
 * builds one from a server JSON object with Gson. writeToParcel and the Parcel constructor walk
 * the fields in one fixed order. The goods lines and sub-orders go through their own writeToParcel
 * and CREATOR, so their formats stay with their own classes.
 */
package com.melrolio.mobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.melrolio.mobile.network.modle.SubOrderVo;

import org.json.JSONObject;

import java.util.List;

/**
 * An order with its goods lines and sub-orders. Parcelable only (not Serializable), so that
 * intent.putExtra("order", order) is not ambiguous.
 */
public class Order implements Parcelable {

    /**
     * The boxed fields (order_id, status, payment_id) can be null when the server omits them; the
     * primitive fields default to 0 or false.
     */
    private Integer order_id;
    private String sn;
    /**
     * 0 to pay, 1 to confirm, 2 to ship, 5 to receive, 6/7 completed, 8 cancelled.
     */
    private Integer status;
    private String orderStatus;
    private int pay_status;
    /**
     * -1 means cash on delivery.
     */
    private Integer payment_id;
    private String payment_name;
    /**
     * Seconds, not milliseconds.
     */
    private long create_time;
    private double goods_amount;
    private double discount;
    private double shipping_amount;
    private double order_amount;
    private double need_pay_money;
    private String ship_name;
    private String ship_mobile;
    private String ship_addr;
    private String shipping_area;
    private String ship_no;
    /**
     * Sent through the parcel as a single byte, 1 for true and 0 for false.
     */
    private boolean evaluate;
    private List<OrderItem> itemList;
    private List<SubOrderVo> subOrderMessage;

    /**
     * Used by Gson in toOrder and by callers; the Parcel constructor is only for CREATOR.
     */
    public Order() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected Order(Parcel in) {
        // readValue pairs with writeValue, which writes a type tag first, so a null Integer comes
        // back as null. readInt could not carry null.
        order_id = (Integer) in.readValue(Integer.class.getClassLoader());
        sn = in.readString();
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        orderStatus = in.readString();
        pay_status = in.readInt();
        payment_id = (Integer) in.readValue(Integer.class.getClassLoader());
        payment_name = in.readString();
        create_time = in.readLong();
        goods_amount = in.readDouble();
        discount = in.readDouble();
        shipping_amount = in.readDouble();
        order_amount = in.readDouble();
        need_pay_money = in.readDouble();
        ship_name = in.readString();
        ship_mobile = in.readString();
        ship_addr = in.readString();
        shipping_area = in.readString();
        ship_no = in.readString();
        evaluate = in.readByte() != 0;
        // A list written as null comes back as null, and an empty list comes back as an empty
        // list.
        itemList = in.createTypedArrayList(OrderItem.CREATOR);
        subOrderMessage = in.createTypedArrayList(SubOrderVo.CREATOR);
    }

    /**
     * Used by Intent and Bundle to rebuild an Order from its parcel; newArray only sizes the
     * array.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    /**
     * JSON keys map to the field names as written, for example "need_pay_money" and "itemList".
     * Missing keys leave boxed fields and lists null, and primitives at 0 or false.
     */
    public static Order toOrder(JSONObject json) {
        return new Gson().fromJson(json.toString(), Order.class);
    }

    public Integer getOrder_id() {
        return order_id;
    }

    public String getSn() {
        return sn;
    }

    /**
     * Null when the server sent no status, so unbox it only after a null check.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public int getPay_status() {
        return pay_status;
    }

    public Integer getPayment_id() {
        return payment_id;
    }

    public void setPayment_id(Integer payment_id) {
        this.payment_id = payment_id;
    }

    public String getPayment_name() {
        return payment_name;
    }

    public long getCreate_time() {
        return create_time;
    }

    public double getGoods_amount() {
        return goods_amount;
    }

    public double getDiscount() {
        return discount;
    }

    public double getShipping_amount() {
        return shipping_amount;
    }

    public double getOrder_amount() {
        return order_amount;
    }

    public double getNeed_pay_money() {
        return need_pay_money;
    }

    public String getShip_name() {
        return ship_name;
    }

    public String getShip_mobile() {
        return ship_mobile;
    }

    public String getShip_addr() {
        return ship_addr;
    }

    public String getShipping_area() {
        return shipping_area;
    }

    public String getShip_no() {
        return ship_no;
    }

    public boolean isEvaluate() {
        return evaluate;
    }

    public List<OrderItem> getItemList() {
        return itemList;
    }

    public List<SubOrderVo> getSubOrderMessage() {
        return subOrderMessage;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must be read at the same position in the Parcel constructor; a
        // field out of place shifts every read after it.
        dest.writeValue(order_id);
        dest.writeString(sn);
        dest.writeValue(status);
        dest.writeString(orderStatus);
        dest.writeInt(pay_status);
        dest.writeValue(payment_id);
        dest.writeString(payment_name);
        dest.writeLong(create_time);
        dest.writeDouble(goods_amount);
        dest.writeDouble(discount);
        dest.writeDouble(shipping_amount);
        dest.writeDouble(order_amount);
        dest.writeDouble(need_pay_money);
        dest.writeString(ship_name);
        dest.writeString(ship_mobile);
        dest.writeString(ship_addr);
        dest.writeString(shipping_area);
        dest.writeString(ship_no);
        dest.writeByte((byte) (evaluate ? 1 : 0));
        // Each OrderItem and SubOrderVo writes itself with its own writeToParcel, and the
        // constructor reads them back with the matching CREATOR.
        dest.writeTypedList(itemList);
        dest.writeTypedList(subOrderMessage);
    }
}
