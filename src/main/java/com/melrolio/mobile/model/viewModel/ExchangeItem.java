/*
 * Carries one after-sales return or exchange record as plain fields with getters and setters.
 * Three readers derive values instead of returning a field. getServiceType turns the service_type
 * code into a Chinese label. getStatus converts the tradestatus int through
 * ReturnOrderStatus.fromCode. getThumbnail maps an empty value to "". toString prints every field,
 * for example for logging.
 */
package com.melrolio.mobile.model.viewModel;

import com.melrolio.mobile.enums.ReturnOrderStatus;
import com.melrolio.mobile.utils.StringUtils;

public class ExchangeItem {

    private int id;
    private String orderid;
    private String tradeno;
    /**
     * Raw status code. getStatus passes it to ReturnOrderStatus.fromCode, while getTradestatus
     * returns the int unchanged.
     */
    private int tradestatus;
    private String ordersn;
    private String regoperator;
    private int regtime;
    private double alltotal_pay;
    private String goodslist;
    private String remark;
    /**
     * The Object-typed fields (this one through return_account, plus refund_way, total and
     * depotid) keep whatever type populated them. Code reading them must check the runtime type
     * before casting.
     */
    private Object seller_remark;
    private Object warehouse_remark;
    private Object finance_remark;
    private int member_id;
    private String sndto;
    private String tel;
    private String adr;
    private String zip;
    private Object refund_way;
    private Object total;
    private Object depotid;
    private Object return_account;
    /**
     * Kept as a String code. Only "1" gets its own label in getServiceType, and every other value
     * shares the second label.
     */
    private String service_type;
    private String reason;
    /**
     * desc_image_1 to desc_image_4 pair by index with desc_image_small_1 to desc_image_small_4
     * further down, giving up to four images, each with a small variant.
     */
    private String desc_image_1;
    private String desc_image_2;
    private String desc_image_3;
    private String desc_image_4;
    private long order_create_time;
    private String desc_image_small_1;
    private String desc_image_small_2;
    private String desc_image_small_3;
    private String desc_image_small_4;
    private int goods_id;
    private String goods_name;
    /**
     * Read through getThumbnail, which turns an empty value into "".
     */
    private String thumbnail;

    public String getAdr() {
        return adr;
    }

    public double getAlltotal_pay() {
        return alltotal_pay;
    }

    public Object getDepotid() {
        return depotid;
    }

    public String getDesc_image_1() {
        return desc_image_1;
    }

    public String getDesc_image_2() {
        return desc_image_2;
    }

    public String getDesc_image_3() {
        return desc_image_3;
    }

    public String getDesc_image_4() {
        return desc_image_4;
    }

    public String getDesc_image_small_1() {
        return desc_image_small_1;
    }

    public String getDesc_image_small_2() {
        return desc_image_small_2;
    }

    public String getDesc_image_small_3() {
        return desc_image_small_3;
    }

    public String getDesc_image_small_4() {
        return desc_image_small_4;
    }

    public Object getFinance_remark() {
        return finance_remark;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoodslist() {
        return goodslist;
    }

    public int getId() {
        return id;
    }

    public int getMember_id() {
        return member_id;
    }

    public long getOrder_create_time() {
        return order_create_time;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getOrdersn() {
        return ordersn;
    }

    public String getReason() {
        return reason;
    }

    public Object getRefund_way() {
        return refund_way;
    }

    public String getRegoperator() {
        return regoperator;
    }

    public int getRegtime() {
        return regtime;
    }

    public String getRemark() {
        return remark;
    }

    public Object getReturn_account() {
        return return_account;
    }

    public Object getSeller_remark() {
        return seller_remark;
    }

    /**
     * service_type must be non-null, because a switch on a null String throws
     * NullPointerException. "1" yields "退货/退款". Any other value, such as "2", "0" or "", falls to
     * the default branch and yields "换货/重发". Use getService_type for the raw code.
     */
    public String getServiceType() {
        // The "" start value is never returned, because the default branch assigns a label to
        // every value that reaches the switch.
        String serviceType = "";
        switch (service_type) {
            case "1":
                serviceType = "退货/退款";
                break;
            default:
                serviceType = "换货/重发";
                break;
        }
        return serviceType;
    }

    public String getService_type() {
        return service_type;
    }

    public String getSndto() {
        return sndto;
    }

    public ReturnOrderStatus getStatus() {
        // Each call converts again from the current tradestatus, so a later setTradestatus changes
        // what this returns. The result for a code fromCode does not know is whatever that method
        // gives.
        return ReturnOrderStatus.fromCode(tradestatus);
    }

    public String getTel() {
        return tel;
    }

    public String getThumbnail() {
        // Returns "" whenever StringUtils.isEmpty judges the stored value empty, otherwise the
        // stored value.
        return StringUtils.isEmpty(thumbnail) ? "" : thumbnail;
    }

    public Object getTotal() {
        return total;
    }

    public String getTradeno() {
        return tradeno;
    }

    public int getTradestatus() {
        return tradestatus;
    }

    public Object getWarehouse_remark() {
        return warehouse_remark;
    }

    public String getZip() {
        return zip;
    }

    public void setAdr(String adr) {
        this.adr = adr;
    }

    public void setAlltotal_pay(double alltotal_pay) {
        this.alltotal_pay = alltotal_pay;
    }

    public void setDepotid(Object depotid) {
        this.depotid = depotid;
    }

    public void setDesc_image_1(String desc_image_1) {
        this.desc_image_1 = desc_image_1;
    }

    public void setDesc_image_2(String desc_image_2) {
        this.desc_image_2 = desc_image_2;
    }

    public void setDesc_image_3(String desc_image_3) {
        this.desc_image_3 = desc_image_3;
    }

    public void setDesc_image_4(String desc_image_4) {
        this.desc_image_4 = desc_image_4;
    }

    public void setDesc_image_small_1(String desc_image_small_1) {
        this.desc_image_small_1 = desc_image_small_1;
    }

    public void setDesc_image_small_2(String desc_image_small_2) {
        this.desc_image_small_2 = desc_image_small_2;
    }

    public void setDesc_image_small_3(String desc_image_small_3) {
        this.desc_image_small_3 = desc_image_small_3;
    }

    public void setDesc_image_small_4(String desc_image_small_4) {
        this.desc_image_small_4 = desc_image_small_4;
    }

    public void setFinance_remark(Object finance_remark) {
        this.finance_remark = finance_remark;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setGoodslist(String goodslist) {
        this.goodslist = goodslist;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public void setOrder_create_time(long order_create_time) {
        this.order_create_time = order_create_time;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setOrdersn(String ordersn) {
        this.ordersn = ordersn;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRefund_way(Object refund_way) {
        this.refund_way = refund_way;
    }

    public void setRegoperator(String regoperator) {
        this.regoperator = regoperator;
    }

    public void setRegtime(int regtime) {
        this.regtime = regtime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setReturn_account(Object return_account) {
        this.return_account = return_account;
    }

    public void setSeller_remark(Object seller_remark) {
        this.seller_remark = seller_remark;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }

    public void setSndto(String sndto) {
        this.sndto = sndto;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTotal(Object total) {
        this.total = total;
    }

    public void setTradeno(String tradeno) {
        this.tradeno = tradeno;
    }

    public void setTradestatus(int tradestatus) {
        this.tradestatus = tradestatus;
    }

    public void setWarehouse_remark(Object warehouse_remark) {
        this.warehouse_remark = warehouse_remark;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }


    @Override
    public String toString() {
        // String fields are wrapped in single quotes while numbers and Object fields are not. A
        // null field appears as null, and Object fields print through their own toString. The
        // fields appear in declaration order.
        return "ExchangeItem{" +
                "id=" + id +
                ", orderid='" + orderid + '\'' +
                ", tradeno='" + tradeno + '\'' +
                ", tradestatus=" + tradestatus +
                ", ordersn='" + ordersn + '\'' +
                ", regoperator='" + regoperator + '\'' +
                ", regtime=" + regtime +
                ", alltotal_pay=" + alltotal_pay +
                ", goodslist='" + goodslist + '\'' +
                ", remark='" + remark + '\'' +
                ", seller_remark=" + seller_remark +
                ", warehouse_remark=" + warehouse_remark +
                ", finance_remark=" + finance_remark +
                ", member_id=" + member_id +
                ", sndto='" + sndto + '\'' +
                ", tel='" + tel + '\'' +
                ", adr='" + adr + '\'' +
                ", zip='" + zip + '\'' +
                ", refund_way=" + refund_way +
                ", total=" + total +
                ", depotid=" + depotid +
                ", return_account=" + return_account +
                ", service_type='" + service_type + '\'' +
                ", reason='" + reason + '\'' +
                ", desc_image_1='" + desc_image_1 + '\'' +
                ", desc_image_2='" + desc_image_2 + '\'' +
                ", desc_image_3='" + desc_image_3 + '\'' +
                ", desc_image_4='" + desc_image_4 + '\'' +
                ", order_create_time=" + order_create_time +
                ", desc_image_small_1='" + desc_image_small_1 + '\'' +
                ", desc_image_small_2='" + desc_image_small_2 + '\'' +
                ", desc_image_small_3='" + desc_image_small_3 + '\'' +
                ", desc_image_small_4='" + desc_image_small_4 + '\'' +
                ", goods_id=" + goods_id +
                ", goods_name='" + goods_name + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                '}';
    }
}
