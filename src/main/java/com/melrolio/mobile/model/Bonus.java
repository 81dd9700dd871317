/*
 * Holds one coupon read from a JSON object and answers display questions about it. fromJson fills
 * most fields and treats the brand and goods filters, agree and used as optional, defaulting them
 * to empty strings or 0. type_money, type, note and the expiry flag are set only through setters.
 * The 0/1 int flags agree and used are read and written as booleans through isAgree, isUsed,
 * setAgree and setUsed. setAgreeByUserExpired derives agree from used and the expiry flag, so
 * setExpired and setUsed must be called before it.
 */
package com.melrolio.mobile.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Bonus implements Serializable {
    public static final byte TYPE_NONE = 0;//没有优惠券
    public static final byte TYPE_NORMAL = 1;//普通优惠券
    public static final byte TYPE_CODE = 2;//优惠券码
    /**
     * isBmzdbz decides its case from the need_coding string, not from type or these byte codes.
     */
    public static final byte TYPE_BMZDBZ = 3;

    private String bonus_id;
    /**
     * Date fields keep the raw longs from JSON, and this class never compares them with the clock;
     * expiry comes only from setExpired.
     */
    private long use_start_date;
    private long use_end_date;
    private int type_id;
    private String type_name;
    private int send_type;
    private long send_start_date;
    private long send_end_date;
    /**
     * Order threshold; exactly 0 selects the no-threshold text in getLimitInfo.
     */
    private double min_goods_amount;
    private String recognition;
    private int create_num;
    private int use_num;
    private int belong;
    private String order_sn;
    private double type_money;
    /**
     * The "" default stands for a filter key absent from the JSON, and canUseForAll needs both
     * exclude strings to be exactly "".
     */
    private String include_brands = "";	//可用品牌
    private String exclude_brands = "";	//不可用品牌
    private String include_goods = "";	//可用商品
    private String exclude_goods = "";	//不可用商品
    /**
     * isAgree treats any value other than 1 as not agreed.
     */
    private int agree;					//0：未同意条款 1：同意条款
    private int type;					//代金券类型
    private String need_coding;        //优惠券码
    /**
     * isUsed treats any value other than 1 as unused.
     */
    private int used = 0;                //此券是否已使用过 0：否 1：是
    private String note;                //优惠券说明
    //该券是否过期，默认值为false
    private boolean isExpired = false;


    /**
     * Returns null for null input, and when a required key is missing or of the wrong type.
     */
    public static Bonus fromJson(JSONObject json) {
        // bonus starts as null and is reset to null in the catch, so a partly filled object is
        // never returned.
        Bonus bonus = null;
        if (json != null) {
            bonus = new Bonus();
            try {
                // Every key from here down to order_sn is required; one failure discards the whole
                // coupon, so an object lacking "order_sn" yields null even though the earlier
                // fields were read.
                bonus.bonus_id = json.getString("bonus_id");
                bonus.use_start_date = json.getLong("use_start_date");
                bonus.use_end_date = json.getLong("use_end_date");
                bonus.type_id = json.getInt("type_id");
                bonus.need_coding = json.getString("need_coding");
                bonus.type_name = json.getString("type_name");
                bonus.send_type = json.getInt("send_type");
                bonus.send_start_date = json.getLong("send_start_date");
                bonus.send_end_date = json.getLong("send_end_date");
                bonus.min_goods_amount = json.getDouble("min_goods_amount");
                bonus.recognition = json.getString("recognition");
                bonus.create_num = json.getInt("create_num");
                bonus.use_num = json.getInt("use_num");
                bonus.belong = json.getInt("belong");
                bonus.order_sn = json.getString("order_sn");

                // Optional keys are read only when present, so a missing one keeps the field's
                // default ("" or 0) rather than failing the parse.
                if (json.has("include_brands")) {
                    bonus.include_brands = json.getString("include_brands");
                }
                if (json.has("exclude_brands")) {
                    bonus.exclude_brands = json.getString("exclude_brands");
                }
                if (json.has("include_goods")) {
                    bonus.include_goods = json.getString("include_goods");
                }
                if (json.has("exclude_goods")) {
                    bonus.exclude_goods = json.getString("exclude_goods");
                }
                if (json.has("agree")) {
                    bonus.agree = json.getInt("agree");
                }
                if (json.has("used")) {
                    bonus.used = json.getInt("used");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                bonus = null;
            }
        }
        return bonus;
    }


    /**
     * @Description 该券是否可以全场通用
     */
    public boolean canUseForAll() {
        // True only when include_brands and include_goods are both exactly "ALL" and both exclude
        // strings are exactly "", with a null exclude string giving false. For example "ALL", "",
        // "ALL", "" gives true, but the same values with exclude_goods "12" give false.
        return "ALL".equals(include_brands)
                && include_brands.length() != 0
                && "".equals(exclude_brands)
                && "ALL".equals(include_goods)
                && include_brands.length() != 0
                && "".equals(exclude_goods);
    }

    public int getBelong() {
        return belong;
    }

    public String getBonus_id() {
        return bonus_id;
    }

    public int getCreate_num() {
        return create_num;
    }

    public String getExclude_brands() {
        return exclude_brands;
    }

    public String getExclude_goods() {
        return exclude_goods;
    }

    public String getInclude_brands() {
        return include_brands;
    }

    public String getInclude_goods() {
        return include_goods;
    }

    public String getLimitInfo() {
        // The threshold is appended as a double, so 100 becomes "满100.0使用".
        if (min_goods_amount == 0) {
            return "无门槛使用";
        } else {
            return "满" + min_goods_amount + "使用";
        }
    }

    public double getMin_goods_amount() {
        return min_goods_amount;
    }

    public String getNeed_coding() {
        return need_coding;
    }

    public String getNote() {
        return note;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getRecognition() {
        return recognition;
    }

    public long getSend_end_date() {
        return send_end_date;
    }

    public long getSend_start_date() {
        return send_start_date;
    }

    public int getSend_type() {
        return send_type;
    }

    public int getType() {
        return type;
    }

    public int getType_id() {
        return type_id;
    }

    /**
     * Stays 0 for coupons built by fromJson until setType_money is called.
     */
    public double getType_money() {
        return type_money;
    }

    public String getType_name() {
        return type_name;
    }

    public String getUseGoodsDesc() {
        // The label follows canUseForAll alone, so a coupon limited only by an exclude list still
        // counts as limited.
        if (canUseForAll()) {
            return "不限商品";
        } else {
            return "限定商品";
        }
    }

    public long getUse_end_date() {
        return use_end_date;
    }

    public int getUse_num() {
        return use_num;
    }

    public long getUse_start_date() {
        return use_start_date;
    }

    public boolean isAgree() {
        return agree == 1;
    }

    /**
     * @Description 该券是否需要优惠券码，是防伪券
     */
    public boolean isBmzdbz() {
        // The match is exact and case-sensitive, and a null need_coding gives false.
        return "BMZDBZ".equals(need_coding);
    }

    /**
     * False unless setExpired has been called, since fromJson never sets it.
     */
    public boolean isExpired() {
        return isExpired;
    }

    public boolean isUsed() {
        return used == 1;
    }

    public void setAgree(boolean agree) {
        // Stored as 1 or 0 so that isAgree reads it back.
        this.agree = agree ? 1 : 0;
    }

    /**
     * 规定：用户未使用优惠券，且该券未过期时，默认为用户勾选了条款
     */
    public void setAgreeByUserExpired() {
        // Example: used 0 and not expired gives agree 1, while used 1 or an expired coupon gives
        // 0; either way any agree value read from JSON is overwritten.
        if (!isUsed() && !isExpired) {
            agree = 1;
        } else {
            agree = 0;
        }
    }

    public void setBelong(int belong) {
        this.belong = belong;
    }

    public void setBonus_id(String bonus_id) {
        this.bonus_id = bonus_id;
    }

    public void setCreate_num(int create_num) {
        this.create_num = create_num;
    }

    public void setExclude_brands(String exclude_brands) {
        this.exclude_brands = exclude_brands;
    }

    public void setExclude_goods(String exclude_goods) {
        this.exclude_goods = exclude_goods;
    }

    public void setExpired(boolean expired) {
        // Call this before setAgreeByUserExpired, which reads the flag.
        isExpired = expired;
    }

    public void setInclude_brands(String include_brands) {
        this.include_brands = include_brands;
    }

    public void setInclude_goods(String include_goods) {
        this.include_goods = include_goods;
    }

    public void setMin_goods_amount(double min_goods_amount) {
        this.min_goods_amount = min_goods_amount;
    }

    public void setNeed_coding(String need_coding) {
        this.need_coding = need_coding;
    }

    public void setNote(String note) {
        // note is filled only here; fromJson leaves it null.
        this.note = note;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public void setRecognition(String recognition) {
        this.recognition = recognition;
    }

    public void setSend_end_date(long send_end_date) {
        this.send_end_date = send_end_date;
    }

    public void setSend_start_date(long send_start_date) {
        this.send_start_date = send_start_date;
    }

    public void setSend_type(int send_type) {
        this.send_type = send_type;
    }

    public void setType(int type) {
        // type is set only here; fromJson leaves it 0.
        this.type = type;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public void setType_money(double type_money) {
        this.type_money = type_money;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public void setUse_end_date(long use_end_date) {
        this.use_end_date = use_end_date;
    }

    public void setUse_num(int use_num) {
        this.use_num = use_num;
    }

    public void setUse_start_date(long use_start_date) {
        this.use_start_date = use_start_date;
    }

    public void setUsed(boolean used) {
        // Stored as 1 or 0, matching the JSON "used" value that isUsed compares with 1.
        this.used = used ? 1 : 0;
    }
}
