/*
 * One goods line of an order, parcelled inside Order's itemList. Its only constructor reads a
 * Parcel, in the same field order that writeToParcel uses.
 */
package com.melrolio.mobile.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One goods line of an order.
 */
public class OrderItem implements Parcelable {

    private int item_id;
    private int order_id;
    private int goods_id;
    private int product_id;
    private String name;
    private String sn;
    private String image;
    private String specs;
    /**
     * price is boxed and can be null; actual_unit_price is a primitive and reads 0 when unset.
     */
    private Double price;
    private double actual_unit_price;
    private int num;
    private int return_num;
    private boolean commented;
    private boolean ispresale;
    private boolean canReturn;
    /**
     * "yyyy-MM-dd HH:mm:ss", as are endtime_presale.
     */
    private String starttime_presale;
    private String endtime_presale;

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected OrderItem(Parcel in) {
        item_id = in.readInt();
        order_id = in.readInt();
        goods_id = in.readInt();
        product_id = in.readInt();
        name = in.readString();
        sn = in.readString();
        image = in.readString();
        specs = in.readString();
        // readValue keeps a null price null, matching the type tag that writeValue writes; the
        // other numbers are read as plain ints and doubles.
        price = (Double) in.readValue(Double.class.getClassLoader());
        actual_unit_price = in.readDouble();
        num = in.readInt();
        return_num = in.readInt();
        // Each boolean travels as one byte. Any non-zero byte reads as true, and writeToParcel
        // only writes 1 or 0.
        commented = in.readByte() != 0;
        ispresale = in.readByte() != 0;
        canReturn = in.readByte() != 0;
        starttime_presale = in.readString();
        endtime_presale = in.readString();
    }

    /**
     * Used by Order's constructor, through createTypedArrayList, to rebuild each line.
     */
    public static final Creator<OrderItem> CREATOR = new Creator<OrderItem>() {
        @Override
        public OrderItem createFromParcel(Parcel in) {
            return new OrderItem(in);
        }

        @Override
        public OrderItem[] newArray(int size) {
            return new OrderItem[size];
        }
    };

    public int getItem_id() {
        return item_id;
    }

    public int getOrder_id() {
        return order_id;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public String getName() {
        return name;
    }

    public String getSn() {
        return sn;
    }

    public String getImage() {
        return image;
    }

    public String getSpecs() {
        return specs;
    }

    public Double getPrice() {
        return price;
    }

    public double getActual_unit_price() {
        return actual_unit_price;
    }

    public int getNum() {
        return num;
    }

    public int getReturn_num() {
        return return_num;
    }

    public boolean getCommented() {
        return commented;
    }

    public boolean getIspresale() {
        return ispresale;
    }

    public boolean isCanReturn() {
        return canReturn;
    }

    public String getStarttime_presale() {
        return starttime_presale;
    }

    public String getEndtime_presale() {
        return endtime_presale;
    }

    @Override
    public int describeContents() {
        // Nothing special, such as a file descriptor, is written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out in the constructor's read order. Moving or adding one here without the
        // same change there misreads every later field.
        dest.writeInt(item_id);
        dest.writeInt(order_id);
        dest.writeInt(goods_id);
        dest.writeInt(product_id);
        dest.writeString(name);
        dest.writeString(sn);
        dest.writeString(image);
        dest.writeString(specs);
        // writeValue writes a type tag before the value, so a null price survives the round trip.
        dest.writeValue(price);
        dest.writeDouble(actual_unit_price);
        dest.writeInt(num);
        dest.writeInt(return_num);
        dest.writeByte((byte) (commented ? 1 : 0));
        dest.writeByte((byte) (ispresale ? 1 : 0));
        dest.writeByte((byte) (canReturn ? 1 : 0));
        // The presale times travel as plain strings in their text form, and null is allowed.
        dest.writeString(starttime_presale);
        dest.writeString(endtime_presale);
    }
}
