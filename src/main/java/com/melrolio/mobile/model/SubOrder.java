/*
 * Holds one sub-order of an order as a data object with accessor pairs, and lets it travel between
 * Android components as a Parcelable. writeToParcel flattens 20 fields: 17 Strings and the three
 * ints depot_id, order_id and sub_order_id. The Parcel constructor reads them back in exactly that
 * sequence, and CREATOR is how the framework calls it. The other 11 fields are not written, so a
 * SubOrder rebuilt from a Parcel has them at their Java defaults, with is_cancel at "0". A few
 * readers derive values rather than return a field: isCancel and getPayment_id.
 */
package com.melrolio.mobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SubOrder implements Parcelable {

    private String ship_status;
    private String sub_sn;
    private String get_from_gy_status;
    /**
     * The three Object-typed time fields (this one, express_info_time and ship_no_create_time)
     * hold whatever type populated them. Callers must check the runtime type before casting, and
     * none of the three is parceled.
     */
    private Object get_from_gy_time;
    private Object express_info_time;
    private String write_to_gy_msg;
    private String get_from_gy_msg;
    /**
     * pay_status and status are ints and are not parceled, so a SubOrder rebuilt from a Parcel
     * reports 0 for both.
     */
    private int pay_status;
    private String sellback_status;
    private String depot_gy_code;
    private String logi_code;
    private String poll_flag;
    private String poll_msg;
    private String write_to_gy_status;
    private int status;
    private Object ship_no_create_time;
    private String depot_code;
    /**
     * shipping_amount and create_time are also left out of the Parcel and come back as 0.0 and 0L.
     */
    private double shipping_amount;
    private String express_flag;
    private long create_time;
    private String logi_gy_code;
    private String ship_no;
    /**
     * Starts at "0", which isCancel reads as false. The class has no setter for it, and isCancel
     * is its only reader.
     */
    private String is_cancel = "0";
    private int depot_id;
    private String sn;
    private String logi_name;
    /**
     * Not written to the Parcel, so a copy rebuilt from one has a null list rather than an empty
     * one.
     */
    private List<OrderItem> orderItemList;
    private int order_id;
    private int sub_order_id;
    /**
     * Has no setter. getPayment_id turns a null value into "".
     */
    private String payment_id ;
    private String status_text ;

    /**
     * Reads fields in the same sequence and with the same types as writeToParcel writes them.
     * Parcel values are positional, so one read out of step shifts every later field. For example,
     * swapping depot_id and depot_gy_code would read a String where an int was written. Field
     * initialisers run before this body, so is_cancel is "0" here.
     */
    protected SubOrder(Parcel in) {
        depot_code = in.readString();
        depot_gy_code = in.readString();
        depot_id = in.readInt();
        express_flag = in.readString();
        get_from_gy_msg = in.readString();
        get_from_gy_status = in.readString();
        logi_code = in.readString();
        logi_gy_code = in.readString();
        logi_name = in.readString();
        order_id = in.readInt();
        poll_flag = in.readString();
        poll_msg = in.readString();
        sellback_status = in.readString();
        ship_no = in.readString();
        ship_status = in.readString();
        sn = in.readString();
        sub_order_id = in.readInt();
        sub_sn = in.readString();
        write_to_gy_msg = in.readString();
        write_to_gy_status = in.readString();
    }

    /**
     * Leaves every field at its default, with is_cancel at "0". The object is then filled through
     * the setters.
     */
    public SubOrder() {
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    /**
     * 获取售后状态
     */

    public String getSellback_status() {
        return sellback_status;
    }


    public void setSellback_status(String sellback_status) {
        this.sellback_status = sellback_status;
    }


    public String getShip_status() {
        return ship_status;
    }

    public void setShip_status(String ship_status) {
        this.ship_status = ship_status;
    }

    public String getGet_from_gy_status() {
        return get_from_gy_status;
    }

    public void setGet_from_gy_status(String get_from_gy_status) {
        this.get_from_gy_status = get_from_gy_status;
    }

    public Object getGet_from_gy_time() {
        return get_from_gy_time;
    }

    public void setGet_from_gy_time(Object get_from_gy_time) {
        this.get_from_gy_time = get_from_gy_time;
    }

    public Object getExpress_info_time() {
        return express_info_time;
    }

    public void setExpress_info_time(Object express_info_time) {
        this.express_info_time = express_info_time;
    }

    public String getWrite_to_gy_msg() {
        return write_to_gy_msg;
    }

    public void setWrite_to_gy_msg(String write_to_gy_msg) {
        this.write_to_gy_msg = write_to_gy_msg;
    }

    public String getGet_from_gy_msg() {
        return get_from_gy_msg;
    }

    public void setGet_from_gy_msg(String get_from_gy_msg) {
        this.get_from_gy_msg = get_from_gy_msg;
    }

    /**
     * 付款状态
     */
    public int getPay_status() {
        return pay_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public String getDepot_gy_code() {
        return depot_gy_code;
    }

    public void setDepot_gy_code(String depot_gy_code) {
        this.depot_gy_code = depot_gy_code;
    }

    public String getLogi_code() {
        return logi_code;
    }

    public void setLogi_code(String logi_code) {
        this.logi_code = logi_code;
    }

    public String getPoll_flag() {
        return poll_flag;
    }

    public void setPoll_flag(String poll_flag) {
        this.poll_flag = poll_flag;
    }

    public String getPoll_msg() {
        return poll_msg;
    }

    public void setPoll_msg(String poll_msg) {
        this.poll_msg = poll_msg;
    }

    public String getWrite_to_gy_status() {
        return write_to_gy_status;
    }

    public void setWrite_to_gy_status(String write_to_gy_status) {
        this.write_to_gy_status = write_to_gy_status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getShip_no_create_time() {
        return ship_no_create_time;
    }

    public void setShip_no_create_time(Object ship_no_create_time) {
        this.ship_no_create_time = ship_no_create_time;
    }

    /**
     * 获取库代码；
     */
    public String getDepot_code() {
        return depot_code;
    }

    public void setDepot_code(String depot_code) {
        this.depot_code = depot_code;
    }

    public double getShipping_amount() {
        return shipping_amount;
    }

    public void setShipping_amount(double shipping_amount) {
        this.shipping_amount = shipping_amount;
    }

    public String getExpress_flag() {
        return express_flag;
    }

    public void setExpress_flag(String express_flag) {
        this.express_flag = express_flag;
    }

    /**
     * 生成时间；
     */
    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    /**
     * 获取物流代码
     */
    public String getLogi_gy_code() {
        return logi_gy_code;
    }

    public void setLogi_gy_code(String logi_gy_code) {
        this.logi_gy_code = logi_gy_code;
    }

    /**
     * 运单号
     */
    public String getShip_no() {
        return ship_no;
    }

    public void setShip_no(String ship_no) {
        this.ship_no = ship_no;
    }

    /**
     * 是否可以取消订单
     */
    public boolean isCancel() {
        // Calling equals on the literal means a null is_cancel gives false instead of throwing.
        // Only the exact string "1" yields true; "0", "", null and "true" all give false.
        return "1".equals(is_cancel);
    }

    public String getPayment_id(){
        // A null payment_id becomes "", so this method never returns null, whereas the raw field
        // can be null.
        return payment_id == null? "":payment_id;
    }

    /**
     * 库id；
     */
    public int getDepot_id() {
        return depot_id;
    }

    public void setDepot_id(int depot_id) {
        this.depot_id = depot_id;
    }

    /**
     * 订单号
     */
    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * 物流名称
     */
    public String getLogi_name() {
        return logi_name;
    }

    public void setLogi_name(String logi_name) {
        this.logi_name = logi_name;
    }

    public List<OrderItem> getOrderItemList() {
        return orderItemList;
    }

    public void setOrderItemList(List<OrderItem> orderItemList) {
        this.orderItemList = orderItemList;
    }

    /**
     * 订单id；
     */
    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    /**
     * 子订单id；
     */
    public int getSub_order_id() {
        return sub_order_id;
    }

    public void setSub_order_id(int sub_order_id) {
        this.sub_order_id = sub_order_id;
    }

    /**
     * 子单号；
     */
    public String getSub_sn() {
        return sub_sn;
    }

    public void setSub_sn(String sub_sn) {
        this.sub_sn = sub_sn;
    }



    @Override
    public int describeContents() {
        // 0 says the flattened form holds no file descriptors, which is true because only Strings
        // and ints are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(depot_code);
        dest.writeString(depot_gy_code);
        dest.writeInt(depot_id);
        dest.writeString(express_flag);
        dest.writeString(get_from_gy_msg);
        dest.writeString(get_from_gy_status);
        dest.writeString(logi_code);
        dest.writeString(logi_gy_code);
        dest.writeString(logi_name);
        dest.writeInt(order_id);
        dest.writeString(poll_flag);
        dest.writeString(poll_msg);
        dest.writeString(sellback_status);
        dest.writeString(ship_no);
        dest.writeString(ship_status);
        dest.writeString(sn);
        dest.writeInt(sub_order_id);
        dest.writeString(sub_sn);
        dest.writeString(write_to_gy_msg);
        dest.writeString(write_to_gy_status);
    }

    /**
     * Must stay public static final and be named CREATOR for Parcel to find it when rebuilding a
     * SubOrder.
     */
    public static final Creator<SubOrder> CREATOR = new Creator<SubOrder>() {
        @Override
        public SubOrder createFromParcel(Parcel in) {
            return new SubOrder(in);
        }

        @Override
        public SubOrder[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null; the framework fills
            // them.
            return new SubOrder[size];
        }
    };
}
