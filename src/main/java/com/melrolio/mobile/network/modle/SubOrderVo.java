/*
 * Parcelable holder that pairs one SubOrder with its list of OrderItem so both can travel together
 * between Android components. writeToParcel writes the item list and then the sub-order, and the
 * Parcel constructor reads them back in that same order, so the two must be changed together.
 */
package com.melrolio.mobile.network.modle;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrolio.mobile.model.OrderItem;
import com.melrolio.mobile.model.SubOrder;

import java.util.ArrayList;
import java.util.List;

public class SubOrderVo implements Parcelable {

    private List<OrderItem> orderItemList;
    private SubOrder suborder;

    public SubOrderVo() {
    }

    /**
     * Starts from a fresh empty list because readList appends into the list it is given; reading
     * the sub-order before the list would misread the parcel.
     */
    protected SubOrderVo(Parcel in) {
        orderItemList = new ArrayList<>();
        in.readList(orderItemList, OrderItem.class.getClassLoader());
        suborder = in.readParcelable(SubOrder.class.getClassLoader());
    }

    public static final Creator<SubOrderVo> CREATOR = new Creator<SubOrderVo>() {
        @Override
        public SubOrderVo createFromParcel(Parcel in) {
            return new SubOrderVo(in);
        }

        @Override
        public SubOrderVo[] newArray(int size) {
            return new SubOrderVo[size];
        }
    };

    public List<OrderItem> getOrderItemList() {
        return orderItemList;
    }

    public SubOrder getSuborder() {
        return suborder;
    }

    public void setOrderItemList(List<OrderItem> orderItemList) {
        this.orderItemList = orderItemList;
    }

    public void setSuborder(SubOrder suborder) {
        this.suborder = suborder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order here (list, then sub-order) must stay the same as in the Parcel constructor.
        parcel.writeList(orderItemList);
        parcel.writeParcelable(suborder,i);
    }
}
