/*
 * Holds one shopping-cart line as a mutable bean that Android components can pass to each other
 * through a Parcel. The Parcel constructor and writeToParcel move every field in one fixed order,
 * and Android uses CREATOR to rebuild an item. Several getters return defaults instead of nulls:
 * price falls back to 0.0, and coupPrice falls back to price. itemEnable decides whether the line
 * can be bought from four fields (off, market_enable, state, enable_store). Both setChecked and
 * isChecked consult it, so a selection counts only while all four allow it.
 */
package com.melrolio.mobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrolio.mobile.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public  class CartItem  implements Parcelable {

    /**
     * The boxed Integer and Double fields may be null. They go through Parcel.writeValue and
     * readValue, which record a type tag, so a null survives a parcel round trip. The primitive
     * fields always come back as a number.
     */
    private Integer id;
    private Integer product_id;
    private Integer goods_id;
    private String name;
    private Double mktprice;
    private Double price;
    private Double coupPrice;
    private Double subtotal;
    private int num;
    private Integer limitnum;
    private String image_default;
    private Integer point;
    private Integer itemtype;
    private String sn;
    private String addon;
    private String specs;
    private String state;
    /**
     * These String flags are compared with "0" rather than parsed. The default "0" makes a newly
     * built item count as on sale in isOff.
     */
    private String off="0";
    /**
     * Only IsPreSale and the parcel code read this field. This class has no setter for it, so it
     * holds "0" unless a parcel restores another value.
     */
    private String ispresale="0";
    private int catid;
    private String unit;
    private double weight;
    private String brandname;
    private String catename;
    private int brand_id;
    private boolean isFirst=false;
    private boolean isTypeChecked=false;
    /**
     * Holds "1" or "0" as text. It is read through getSelected, which maps null or empty to "0".
     */
    private String selected="0";//默认不选
    /**
     * getMarket_enable counts only the value 1 as enabled. Because the default is 0, a freshly
     * constructed item fails itemEnable until this is set to 1.
     */
    private int market_enable;
    /**
     * itemEnable needs this above 0; zero or a negative value makes the line unselectable.
     */
    private int enable_store;
    /**
     * Raw Map of extra values with no fixed schema. It may stay null until getOthers or setOthers
     * assigns it.
     */
    private Map others;

    public CartItem() {
    }

    /**
     * True only for the exact string "1"; null or any other text reads as not presale.
     */
    public boolean IsPreSale() {
        return "1".equals(this.ispresale);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side without the other shifts every later read and corrupts the object.
     */
    protected CartItem(Parcel in) {
        // readValue gives back null when writeValue was given null, so the cast keeps null instead
        // of unboxing it.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        product_id = (Integer) in.readValue(Integer.class.getClassLoader());
        goods_id = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        mktprice = (Double) in.readValue(Double.class.getClassLoader());
        price = (Double) in.readValue(Double.class.getClassLoader());
        coupPrice = (Double) in.readValue(Double.class.getClassLoader());
        subtotal = (Double) in.readValue(Double.class.getClassLoader());
        num = in.readInt();
        limitnum = (Integer) in.readValue(Integer.class.getClassLoader());
        image_default = in.readString();
        point = (Integer) in.readValue(Integer.class.getClassLoader());
        itemtype = (Integer) in.readValue(Integer.class.getClassLoader());
        sn = in.readString();
        addon = in.readString();
        specs = in.readString();
        catid = in.readInt();
        unit = in.readString();
        weight = in.readDouble();
        brandname = in.readString();
        catename = in.readString();
        brand_id = in.readInt();
        isFirst = in.readByte() != 0;
        isTypeChecked = in.readByte() != 0;
        selected=in.readString();
        state = in.readString();
        off = in.readString();
        ispresale = in.readString();
        market_enable = in.readInt();
        enable_store = in.readInt();
        // Map values are loaded with this class's class loader. A map written as null reads back
        // as null.
        others = in.readHashMap(CartItem.class.getClassLoader());
    }

    /**
     * Android looks up this public static field by name to rebuild items from a parcel. newArray
     * sizes arrays for typed array reads.
     */
    public static final Creator<CartItem> CREATOR = new Creator<CartItem>() {
        @Override
        public CartItem createFromParcel(Parcel in) {
            return new CartItem(in);
        }

        @Override
        public CartItem[] newArray(int size) {
            return new CartItem[size];
        }
    };

    public String getAddon() {
        return addon;
    }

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

    /**
     * Falls back to getPrice when no coupon price is set, so the result is never null. With
     * coupPrice null and price 12.5 it returns 12.5; with both null it returns 0.0.
     */
    public Double getCoupPrice() {
        return coupPrice==null?getPrice():coupPrice;
    }

    public int getEnable_store() {
        return enable_store;
    }

    public Integer getGoods_id() {
        return goods_id;
    }

    public Integer getId() {
        return id;
    }

    public String getImage_default() {
        return image_default;
    }

    public Integer getItemtype() {
        return itemtype;
    }

    public Integer getLimitnum() {
        return limitnum;
    }

    /**
     * Turns the int flag into a boolean: 1 gives true, and 0, 2 or any other value gives false.
     */
    public boolean getMarket_enable() {
        return market_enable==1;
    }

    public Double getMktprice() {
        return mktprice;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    /**
     * Creates and stores an empty HashMap on first call. Entries a caller puts into the returned
     * map stay on this item and are later written to the parcel.
     */
    public Map getOthers() {
        if(others==null){
            others=new HashMap();
        }
        return others;
    }

    public Integer getPoint() {
        return point;
    }

    /**
     * A null price reads as 0.0. The int 0 in the ternary is promoted to double and then boxed, so
     * the return stays a Double.
     */
    public Double getPrice() {
        return price==null?0:price;
    }

    public Integer getProduct_id() {
        return product_id;
    }

    /**
     * Null and empty both read as "0", which is the value isChecked compares against.
     */
    public String getSelected() {
        return StringUtils.isEmpty(selected)?"0":selected;
    }

    public String getSn() {
        return sn;
    }

    /**
     * Null specs read as an empty string, so callers can display or concatenate without a null
     * check.
     */
    public String getSpecs() {
        return specs==null?"":specs;
    }

    public String getState() {
        return state;
    }

    public Double getSubtotal() {
        return subtotal;
    }

    public String getUnit() {
        return unit;
    }

    public double getWeight() {
        return weight;
    }

    /**
     * Needs both the stored "1" and a currently enabled item. An item selected earlier reads as
     * unchecked once, for example, enable_store drops to 0, even though selected still holds "1".
     */
    public boolean isChecked() {
        return "1".equals(getSelected())&&itemEnable();
    }

    public boolean isFirst() {
        return isFirst;
    }

    public boolean isOff() {
        // Only the exact string "0" is on sale; an empty or null flag reads as off.
        return !"0".equals(off);//为0是在卖
    }

    /**
     * Only the exact string "0" disables; null or any other state counts as enabled.
     */
    public boolean isProductEnable() {
        return !"0".equals(state);//为0是下架
    }

    public boolean isTypeChecked() {
        return isTypeChecked;
    }

    /**
     * Example: off "0", market_enable 1, state "1" and enable_store 3 give true. The same item
     * with enable_store 0, or with off "1", gives false. A new item fails because market_enable
     * starts at 0.
     */
    public boolean itemEnable(){
        return  !isOff()&&getMarket_enable()&&isProductEnable()&&getEnable_store()>0;
    }

    public void setAddon(String addon) {
        this.addon = addon;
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

    /**
     * Consults itemEnable first, so the availability fields must be set before calling this.
     * setChecked(true) on an item with enable_store 0 stores "0".
     */
    public void setChecked(boolean checked) {
        if(!itemEnable()){//发现商品无效走这里，默认不选
            this.selected="0";
        }else{
            this.selected=checked?"1":"0";
        }
    }

    public void setCoupPrice(Double coupPrice) {
        this.coupPrice = coupPrice;
    }

    public void setEnable_store(int enable_store) {
        this.enable_store = enable_store;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public void setGoods_id(Integer goods_id) {
        this.goods_id = goods_id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImage_default(String image_default) {
        this.image_default = image_default;
    }

    public void setItemtype(Integer itemtype) {
        this.itemtype = itemtype;
    }

    public void setLimitnum(Integer limitnum) {
        this.limitnum = limitnum;
    }

    public void setMarket_enable(int market_enable) {
        this.market_enable = market_enable;
    }

    public void setMktprice(Double mktprice) {
        this.mktprice = mktprice;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Any value other than "0", including null, makes isOff report the item as off.
     */
    public void setOff(String off) {
        this.off = off;
    }

    public void setOthers(Map others) {
        this.others = others;
    }

    public void setPoint(Integer point) {
        this.point = point;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setProduct_id(Integer product_id) {
        this.product_id = product_id;
    }

    /**
     * Stores the raw string without the itemEnable check that setChecked applies. isChecked still
     * filters out disabled items when reading.
     */
    public void setSelected(String selected) {
        this.selected = selected;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSpecs(String specs) {
        this.specs = specs;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSubtotal(Double subtotal) {
        this.subtotal = subtotal;
    }

    public void setTypeChecked(boolean typeChecked) {
        isTypeChecked = typeChecked;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    @Override
    public int describeContents() {
        // Returns zero because nothing written here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field. Boxed fields use
        // writeValue so that nulls are encoded.
        dest.writeValue(id);
        dest.writeValue(product_id);
        dest.writeValue(goods_id);
        dest.writeString(name);
        dest.writeValue(mktprice);
        dest.writeValue(price);
        dest.writeValue(coupPrice);
        dest.writeValue(subtotal);
        dest.writeInt(num);
        dest.writeValue(limitnum);
        dest.writeString(image_default);
        dest.writeValue(point);
        dest.writeValue(itemtype);
        dest.writeString(sn);
        dest.writeString(addon);
        dest.writeString(specs);
        dest.writeInt(catid);
        dest.writeString(unit);
        dest.writeDouble(weight);
        dest.writeString(brandname);
        dest.writeString(catename);
        dest.writeInt(brand_id);
        // Each boolean is written as one byte, 1 or 0, and read back as nonzero-means-true.
        dest.writeByte((byte) (isFirst ? 1 : 0));
        dest.writeByte((byte) (isTypeChecked ? 1 : 0));
        dest.writeString(selected);
        dest.writeString(state);
        dest.writeString(off);
        dest.writeString(ispresale);
        dest.writeInt(market_enable);
        dest.writeInt(enable_store);
        // Map entries must be of types that Parcel.writeValue can handle. A null map is written as
        // such and reads back as null.
        dest.writeMap(others);
    }

}
