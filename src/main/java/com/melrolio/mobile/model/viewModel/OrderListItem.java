/*
 * Turns an order, a sub-order with its items, or a single order item into one flat row model for
 * an order list, and carries part of that row across Android parcels. Each public constructor
 * starts new lists for goods ids, item ids and images and fills them from the item list it is
 * given, while name, price, spec and quantity come from the first item only. The sub-order
 * constructors take number, status, time, shipping and pay fields from setSubOrderInfo and then
 * derive totals in fillFromOrderList, whereas the order-only constructor copies totals straight
 * from the order. The parcel constructor and writeToParcel must read and write the same fields in
 * the same order.
 */
package com.melrolio.mobile.model.viewModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrolio.mobile.enums.OrderStatus;
import com.melrolio.mobile.model.Order;
import com.melrolio.mobile.model.OrderItem;
import com.melrolio.mobile.model.SubOrder;
import com.melrolio.mobile.network.modle.SubOrderVo;

import java.util.ArrayList;
import java.util.List;

public class OrderListItem implements Parcelable
{
    private int orderId;// 订单id
    private List<Integer> goodsId;//商品id
    /**
     * Each constructor fills itemId, goodsId and goodsImgUrl in one pass, so index i of each list
     * refers to the same order item.
     */
    private List<Integer> itemId;
    private String name;// 商品名（有可能是多个商品名）
    private String spec;// 规格
    private double price;// 商品单价
    private String orderNumber;// 订单号
    private OrderStatus orderStatus;// 订单状态
    private List<String> goodsImgUrl;//商品图url （有可能是多个商品图）
    private int goodsCount;// 商品数量
    private int count; // 商品种类
    private double goods_amount;	// 订单商品总金额
    private double favorableAmount;//优惠额
    private double need_pay_amount;	// 订单总金额
    private double shipping_amount; // 运费
    private long orderCreateTime;// 订单创建时间
    private boolean isOrderGoods = false;//标识当前的条目是订单的商品，还是普通商品
    private boolean isCommented = false;//是否评论
    private int parentPosition = -1;//辅助用，条目的父条目的position
    private Order order;//订单对象
    private List<OrderItem> orderList;
    /**
     * Set when the payment id is -1 in any of the three order or sub-order constructors.
     */
    private boolean isCashDelivery = false;
    /**
     * Stays -1 for rows built from a single OrderItem, from a parcel, or from an Order plus a
     * SubOrderVo that has no sub-order; otherwise a constructor copies the pay status.
     */
    private int payStatus = -1;
    private boolean isInCancle;//是否为取消中的订单

    /**
     * Comes from the sub-order when there is one; the order-only constructor reuses the order id
     * here, and it stays 0 for single-item and unparcelled rows.
     */
    private int sub_order_id;

    private String orderSn;//原订单sn

    public OrderListItem(SubOrder subOrder) {
        goodsImgUrl = new ArrayList<>();
        goodsId = new ArrayList<>();
        itemId  = new ArrayList<>();
        // Here the payment id is compared as the string "-1", while the order-based constructors
        // compare the number -1.
        if ("-1".equals(subOrder.getPayment_id())) {
            isCashDelivery = true;
        }
        payStatus = subOrder.getPay_status();
        // setSubOrderInfo also sets shipping_amount, which fillFromOrderList needs, so this call
        // must stay before it.
        setSubOrderInfo(subOrder);

        orderList = subOrder.getOrderItemList();
        // Totals are derived only when the sub-order has items; with none, goods, discount and
        // need-pay amounts and count stay 0 even though shipping was set.
        if (orderList != null && orderList.size() > 0) {
            fillFromOrderList();
        }

        // orderNumber now holds the sub-order's own number and orderSn the parent sn; isSubOrder
        // compares the two.
        orderId = subOrder.getOrder_id();
        orderSn = subOrder.getSn();
    }

    public OrderListItem(Order order,SubOrderVo orderVo)
    {
        // Cash delivery and the commented flag come from the order, number, status and shipping
        // from the Vo's sub-order, and the items from the Vo's own item list.
        goodsImgUrl = new ArrayList<>();
        goodsId = new ArrayList<>();
        itemId  = new ArrayList<>();
        this.order = order;
        if (order.getPayment_id() == -1) {
            isCashDelivery = true;
        }

        SubOrder subOrder = orderVo.getSuborder();
        orderList = orderVo.getOrderItemList();
        // Without a sub-order, number, status, time and shipping stay unset, so fillFromOrderList
        // then computes need_pay_amount with zero shipping.
        if (subOrder != null) {
            setSubOrderInfo(subOrder);
        }
        if (orderList != null && orderList.size() > 0) {
            fillFromOrderList();
        }

        orderId = order.getOrder_id();
        orderSn = order.getSn();
        isCommented = order.isEvaluate();
    }

    //子订单条目的list
    private void fillFromOrderList()
    {
        // Needs a non-empty orderList and shipping_amount already set. Each item adds its ids and
        // image, price times num to the total, and (price minus actual unit price) times num to
        // the discount. Example: shipping 10, items (price 20, actual 18, num 2) and (price 5,
        // actual 5, num 1) give goods_amount 45, favorableAmount 4, need_pay_amount 10 + 45 - 4 =
        // 51.
        double totalPrice = 0;
        double discount = 0;
        for (int i = 0; i < orderList.size(); i++) {
            OrderItem item = orderList.get(i);
            if (i == 0) {
                this.name = orderList.get(0).getName();//商品名
                this.price = orderList.get(0).getPrice();//商品单价
                this.spec = orderList.get(0).getSpecs();
                // goodsCount is the first item's quantity only, not the sum over all items.
                goodsCount = orderList.get(0).getNum();//商品数目
            }
            goodsId.add(item.getGoods_id());
            itemId.add(item.getItem_id());
            goodsImgUrl.add(item.getImage());//商品图url

            totalPrice += item.getPrice() * item.getNum();
            double singleDiscount = item.getPrice() - item.getActual_unit_price();
            discount += (item.getNum() * singleDiscount);
        }

        need_pay_amount = shipping_amount +  totalPrice - discount;

        // count is the number of item lines, not units; in the example above it is 2.
        count = orderList.size();
        goods_amount = totalPrice;
        favorableAmount = discount;
    }

    /**
     * Copies the sub-order's number, status, create time, shipping, id, pay status and cancel
     * flag. A status that maps to 待收货 is replaced by 已完成 when the ship status string is "9"; any
     * other status is kept as fromIndex returns it.
     */
    private void setSubOrderInfo(SubOrder subOrder) {
        orderNumber = subOrder.getSub_sn();
        orderStatus = OrderStatus.fromIndex(subOrder.getStatus());
        if (orderStatus == OrderStatus.待收货) {
            if ("9".equals(subOrder.getShip_status())) {
                orderStatus = OrderStatus.已完成;
            }
        }
        orderCreateTime = subOrder.getCreate_time();
        shipping_amount = subOrder.getShipping_amount();

        sub_order_id = subOrder.getSub_order_id();

        payStatus = subOrder.getPay_status();
        isInCancle = subOrder.isCancel();

    }

    //order 转化为 OrderListItem
    public OrderListItem(Order order)
    {
        goodsImgUrl = new ArrayList<>();
        goodsId = new ArrayList<>();
        itemId  = new ArrayList<>();
        this.order = order;
        // For a whole order the row number and orderSn are both the order sn, so isSubOrder
        // returns false whenever that sn is non-null.
        this.orderNumber = order.getSn();
        if (order.getPayment_id().intValue() == -1) {
            isCashDelivery = true;
        }
        payStatus = order.getPay_status();

        // Display fields come from the first item; a null first item leaves name, price, spec and
        // goodsCount unset.
        if (order.getItemList() != null && order.getItemList().size() > 0 ) {
            orderList = order.getItemList();
            OrderItem item = order.getItemList().get(0);
            if (item != null) {
                this.name = item.getName();//商品名（有可能是多个商品名）
                this.price = item.getPrice();//商品单价(有可能是多个商品价格)
                this.spec = item.getSpecs();
                goodsCount = item.getNum();//商品数目(有可能是多个商品数目)
            }
        }
        // An order without an item list counts as one with no items.
        List<OrderItem> orderItems = order.getItemList() != null ? order.getItemList() : new ArrayList<OrderItem>();
        for (OrderItem orderItem : orderItems) {
            goodsImgUrl.add(orderItem.getImage());//商品图url （有可能是多个商品图）
            goodsId.add(orderItem.getGoods_id());
            itemId.add(orderItem.getItem_id());
        }

        // Unlike the sub-order constructors, the amounts below are copied from the order rather
        // than summed from items, and sub_order_id falls back to the order id.
        orderId = order.getOrder_id();
        this.sub_order_id = orderId;
        this.orderSn = order.getSn();
        this.goods_amount = order.getGoods_amount();
        this.favorableAmount = order.getDiscount();
        this.shipping_amount = order.getShipping_amount();
        this.count = orderItems.size();
        this.need_pay_amount = order.getNeed_pay_money();
        this.orderCreateTime = order.getCreate_time();
        this.orderStatus = OrderStatus.fromIndex(order.getStatus());
        this.isCommented = order.isEvaluate();
    }

    public void setOrderList(List<OrderItem> orderList) {
        this.orderList = orderList;
    }

    public List<OrderItem> getOrderList() {
        return orderList;
    }

    /**
     * True when the row number differs from the parent sn; getOrderSn maps null to "" so equals is
     * never called on null. For example orderSn X with orderNumber Y gives true, while a
     * whole-order row with X for both gives false.
     */
    public boolean isSubOrder() {
        if (getOrderSn().equals(orderNumber)) {
            return false;
        }
        return true;
    }

    public OrderListItem(OrderItem orderItem)
    {
        // A single-item goods row: it is marked isOrderGoods and takes the item's commented flag,
        // while status, totals, count and order stay null or 0.
        orderList = new ArrayList<>();
        orderList.add(orderItem);
        this.orderNumber = orderItem.getSn();
        goodsId = new ArrayList<>();
        itemId  = new ArrayList<>();
        this.goodsImgUrl = new ArrayList<>();
        this.name = orderItem.getName();
        this.spec = orderItem.getSpecs();
        this.price = orderItem.getPrice();
        this.goodsImgUrl.add(orderItem.getImage());
        this.goodsCount = orderItem.getNum();
        this.goodsId.add(orderItem.getGoods_id());
        this.itemId.add(orderItem.getItem_id());
        orderId = orderItem.getOrder_id();
        this.orderSn = orderItem.getSn();
        setCommented(orderItem.getCommented());
        setOrderGoods(true);
    }

    /**
     * Only the fields below travel, read in writeToParcel's order; the others come back with their
     * defaults, so goodsId, itemId and order are null, favorableAmount and orderId are 0, and
     * payStatus and parentPosition are -1.
     */
    protected OrderListItem(Parcel in) {
        name = in.readString();
        spec = in.readString();
        price = in.readDouble();
        orderNumber = in.readString();
        int tmpOrderStatus = in.readInt();
        // -1 marks a null status; any other value indexes OrderStatus.values(), so the enum's
        // constant order must be the same when writing and reading.
        orderStatus = tmpOrderStatus == -1 ? null : OrderStatus.values()[tmpOrderStatus];
        goodsImgUrl = in.createStringArrayList();
        goodsCount = in.readInt();
        count = in.readInt();
        goods_amount = in.readDouble();
        need_pay_amount = in.readDouble();
        shipping_amount = in.readDouble();
        orderCreateTime = in.readLong();
        isOrderGoods = in.readByte() != 0;
        isCommented = in.readByte() != 0;
    }

    public Order getOrder() {
        // Lazily creates and keeps an empty Order, so callers never get null, even for single-item
        // or unparcelled rows.
        if (order == null) {
            order = new Order();
        }
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public String getOrderSn() {
        // Returns "" instead of null so callers such as isSubOrder can call equals on the result.
        return orderSn == null ? "": orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public boolean isInCancle() {
        return isInCancle;
    }

    public int getSub_order_id() {
        return sub_order_id;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public void setSub_order_id(int sub_order_id) {
        this.sub_order_id = sub_order_id;
    }

    public boolean isCommented() {
        return isCommented;
    }

    public void setCommented(boolean commented) {
        isCommented = commented;
    }

    public boolean isCashDelivery()
    {
        return isCashDelivery;
    }

    public void setCashDelivery(boolean isCashDelivery)
    {
        this.isCashDelivery = isCashDelivery;
    }


    public int getParentPosition()
    {
        return parentPosition;
    }

    public void setParentPosition(int parentPosition)
    {
        this.parentPosition = parentPosition;
    }

    /**
     * True only for rows from the OrderItem constructor, unless setOrderGoods changes it later.
     */
    public boolean isOrderGoods()
    {
        return isOrderGoods;
    }

    public long getOrderCreateTime()
    {

        return orderCreateTime;
    }


    public void setOrderCreateTime(long orderCreateTime)
    {
        this.orderCreateTime = orderCreateTime;
    }

    public void setOrderGoods(boolean orderGoods)
    {
        isOrderGoods = orderGoods;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public double getPrice()
    {
        return price;
    }

    public void setPrice(double price)
    {
        this.price = price;
    }

    public String getSpec()
    {
        return spec;
    }

    public void setSpec(String spec)
    {
        this.spec = spec;
    }

    public double getGoods_amount()
    {
        return goods_amount;
    }

    public void setGoods_amount(double goods_amount)
    {
        this.goods_amount = goods_amount;
    }

    public double getNeed_pay_amount()
    {
        return need_pay_amount;
    }

    public void setNeed_pay_amount(double need_pay_amount)
    {
        this.need_pay_amount = need_pay_amount;
    }

    public double getShipping_amount()
    {
        return shipping_amount;
    }

    public void setShipping_amount(double shipping_amount)
    {
        this.shipping_amount = shipping_amount;
    }

    public List<Integer> getGoodsId()
    {
        return goodsId;
    }

    public void setGoodsId(List<Integer> goodsId)
    {
        this.goodsId = goodsId;
    }

    public List<Integer> getItemId()
    {
        return itemId;
    }

    public void setItemId(List<Integer> itemId)
    {
        this.itemId = itemId;
    }

    public String getOrderNumber()
    {
        return orderNumber;
    }

    public void setOrderNumber(String ordernumber)
    {
        this.orderNumber = ordernumber;
    }

    public List<String> getGoodsImgUrl()
    {
        return goodsImgUrl;
    }

    public void setGoodsImgUrl(List<String> goodsImgUrl)
    {
        this.goodsImgUrl = goodsImgUrl;
    }

    public int getGoodsCount()
    {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount)
    {
        this.goodsCount = goodsCount;
    }

    public OrderStatus getOrderStatus()
    {
        return orderStatus;
    }

    public void setOrderStatus(OrderStatus orderStatus)
    {
        this.orderStatus = orderStatus;
    }

    @Override
    public String toString()
    {
        return "OrderListItem{" +
                "orderId=" + orderId +
                ", goodsId=" + goodsId +
                ", itemId=" + itemId +
                ", name='" + name + '\'' +
                ", spec='" + spec + '\'' +
                ", price=" + price +
                ", orderNumber='" + orderNumber + '\'' +
                ", orderStatus=" + orderStatus +
                ", goodsImgUrl=" + goodsImgUrl +
                ", goodsCount=" + goodsCount +
                ", count=" + count +
                ", goods_amount=" + goods_amount+
                ", favorableAmount=" + favorableAmount +
                ", need_pay_amount=" + need_pay_amount +
                ", shipping_amount=" + shipping_amount +
                ", orderCreateTime=" + orderCreateTime +
                ", isOrderGoods=" + isOrderGoods +
                ", isCommented=" + isCommented +
                ", parentPosition=" + parentPosition +
                '}';
    }

    public int getOrderId()
    {
        return orderId;
    }

    public void setOrderId(int orderId)
    {
        this.orderId = orderId;
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public double getFavorableAmount() {
        return favorableAmount;
    }

    public void setFavorableAmount(double favorableAmount) {
        this.favorableAmount = favorableAmount;
    }

    @Override
    public int describeContents()
    {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name);
        dest.writeString(spec);
        dest.writeDouble(price);
        dest.writeString(orderNumber);
        // Writes the ordinal, or -1 for a null status, as the parcel constructor expects.
        dest.writeInt(orderStatus == null ? -1 : orderStatus.ordinal());
        // The image list is the only list that crosses the parcel; goodsId and itemId are not
        // written.
        dest.writeStringList(goodsImgUrl);
        dest.writeInt(goodsCount);
        dest.writeInt(count);
        dest.writeDouble(goods_amount);
        dest.writeDouble(need_pay_amount);
        dest.writeDouble(shipping_amount);
        dest.writeLong(orderCreateTime);
        // Booleans are written as one byte each, 1 for true and 0 for false, and read back by
        // comparing with 0.
        dest.writeByte(isOrderGoods ? (byte) 1 : (byte) 0);
        dest.writeByte(isCommented ? (byte) 1 : (byte) 0);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild items from a parcel;
     * createFromParcel delegates to the protected parcel constructor.
     */
    public static final Creator<OrderListItem> CREATOR = new Creator<OrderListItem>() {
        @Override
        public OrderListItem createFromParcel(Parcel in) {
            return new OrderListItem(in);
        }

        @Override
        public OrderListItem[] newArray(int size) {
            return new OrderListItem[size];
        }
    };
}
