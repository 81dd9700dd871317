/*
 * Shows a list of order entries, each either a whole-order row or a single goods row, and reports
 * taps back through two listener interfaces. getItemViewType picks 1 or 2 from isOrderGoods,
 * onCreateViewHolder inflates a different layout and holder for each, and onBindViewHolder hands
 * the item to that holder's bind. The adapter owns one list: setItems replaces it, addItems
 * extends it and removeItem shrinks it, and each follows the change with a notify call. Listeners
 * are passed to holders only when the holders are created.
 */
package com.melrolio.mobile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pelravex.shop.R;

import com.melrolio.mobile.enums.OrderAction;
import com.melrolio.mobile.enums.OrderStatus;
import com.melrolio.mobile.enums.OrderStatusRules;
import com.melrolio.mobile.model.OrderItem;
import com.melrolio.mobile.model.viewModel.OrderListItem;
import com.melrolio.mobile.utils.DateUtils;
import com.melrolio.mobile.utils.GlideUtils;
import com.melrolio.mobile.utils.StringUtils;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单页面RecycleView的适配器
 */
public class OrderRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Never reassigned and never null. setItems and addItems copy entries into it, so later
     * changes to a caller's list are not seen.
     */
    private List<OrderListItem> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Both listeners are read only in onCreateViewHolder and stored in each new holder. A listener
     * set after holders exist does not reach those holders.
     */
    private OrderActionListener actionListener;
    private GoodsItemListener goodsListener;

    public OrderRecycleViewAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 删除指定位置的item
     *
     * @param index
     */
    public void removeItem(int index) {
        // index must lie in 0..size-1; ArrayList.remove throws IndexOutOfBoundsException
        // otherwise, before notifyItemRemoved runs.
        if (items != null && items.size() > 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void setGoodsListener(GoodsItemListener goodsListener) {
        this.goodsListener = goodsListener;
    }

    /**
     * 设置订单列表的点击事件
     *
     * @param actionListener
     */
    public void setActionListener(OrderActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * A null list keeps the current rows. Any other list, including an empty one, replaces all
     * rows.
     */
    public void setItems(List<OrderListItem> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null outside the list, including for RecyclerView.NO_POSITION (-1), which the
     * holders can report from getAdapterPosition.
     */
    public OrderListItem getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * Appends after the existing rows and ignores null. notifyDataSetChanged rebinds every row,
     * not only the new ones.
     */
    public void addItems(List<OrderListItem> items) {
        if (items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions give 0, which onCreateViewHolder builds as a goods row. Otherwise
        // isOrderGoods true gives 2 (goods row) and false gives 1 (order row).
        if (position < 0 || items.size() <= position) {
            return 0;
        }
        return items.get(position).isOrderGoods() ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches by holder class, not by view type. A holder of any other class is left
        // unbound.
        if (holder instanceof OrderViewHolder) {
            ((OrderViewHolder) holder).bind(items.get(position), context);
        } else if (holder instanceof GoodsItemHolder) {
            ((GoodsItemHolder) holder).bind(items.get(position), context);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Type 1 gets the order layout and the action listener. Every other type, 2 and the
        // fallback 0, gets the goods layout and the goods listener. attachToRoot is false because
        // RecyclerView adds the view itself.
        switch (viewType) {
            case 1:
                View orderView = inflater.inflate(R.layout.list_item_order, parent, false);
                viewHolder = new OrderViewHolder(orderView, actionListener);
                break;
            default:
                View productView = inflater.inflate(R.layout.list_item_order_goods_layout, parent, false);
                viewHolder = new GoodsItemHolder(productView, goodsListener);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }


    static class GoodsItemHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.goods_img)
        ImageView goodsImg;
        @Bind(R.id.goods_name_txt)
        TextView nameTxt;
        @Bind(R.id.goods_space_txt)
        TextView spaceTxt;
        @Bind(R.id.application_date_txt)
        TextView priceTxt;
        @Bind(R.id.comment_txt)
        TextView commentTxt;
        @Bind(R.id.goods_count_txt)
        TextView countTxt;
        /**
         * Copied from the adapter at creation. Both click paths call it without a null check.
         */
        private GoodsItemListener listener;
        /**
         * Set by bind. The row click reads it, so a goods id is only available after the first
         * bind.
         */
        private OrderListItem item;

        /**
         * @param itemView 订单商品子项
         */
        GoodsItemHolder(View itemView, GoodsItemListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.listener = listener;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the first entry of the bound item's goods id list. get(0) throws if
                    // that list is empty.
                    GoodsItemHolder.this.listener.onGoodsClick(item.getGoodsId().get(0));
                }
            });
        }

        @OnClick(R.id.comment_txt)
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.comment_txt:
                    // Reports the adapter position rather than the item. The receiver resolves it
                    // with getItem, which returns null for NO_POSITION.
                    listener.onCommentClick(getAdapterPosition());
                    break;
            }
        }

        private void bind(OrderListItem item, Context context) {
            this.item = item;
            nameTxt.setText(item.getName());
            spaceTxt.setText(item.getSpec());
            String text = StringUtils.formatMoney(context, item.getPrice());
            priceTxt.setText(text);
            // The comment view's OrderAction depends on isCommented. It is applied with the same
            // applyToView call that OrderViewHolder uses for its buttons.
            if (item.isCommented()) {
                OrderAction.已经评价.applyToView(commentTxt, context);
            } else {
                OrderAction.未评价.applyToView(commentTxt, context);
            }
            text = StringUtils.getFormattedString(R.string.order_goods_count, context, item.getGoodsCount());
            countTxt.setText(text);

            List<String> imgUrls = item.getGoodsImgUrl();
            if (imgUrls != null && imgUrls.size() > 0) {
                GlideUtils.getInstance().loadImage(context, imgUrls.get(0), goodsImg);
            }
        }
    }


    /**
     * 订单列表项的ViewHolder
     */

    static class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @Bind(R.id.order_number)
        TextView orderNumber;
        @Bind(R.id.order_status)
        TextView orderStatus;
        @Bind(R.id.goods_name_txt)
        TextView goodsNameTxt;
        @Bind(R.id.goods_space_txt)
        TextView goodsSpaceTxt;
        @Bind(R.id.application_date_txt)
        TextView goodsPriceTxt;
        @Bind(R.id.goods_count_txt)
        TextView goodsCountTxt;
        @Bind(R.id.goods_info_layout)
        AutoRelativeLayout goodsInfoLayout;
        @Bind(R.id.goods_img)
        ImageView goodsImg1;
        @Bind(R.id.goods_img2)
        ImageView goodsImg2;
        @Bind(R.id.goods_img3)
        ImageView goodsImg3;
        @Bind(R.id.goods_img4)
        ImageView goodsImg4;
        @Bind(R.id.pre_sale_txt1)
        TextView preSaleTxt1;
        @Bind(R.id.pre_sale_txt2)
        TextView preSaleTxt2;
        @Bind(R.id.pre_sale_txt3)
        TextView preSaleTxt3;
        @Bind(R.id.pre_sale_txt4)
        TextView preSaleTxt4;
        @Bind(R.id.goods_img_layout)
        View goodsImgLayout;
        @Bind(R.id.goods_amount_txt)
        TextView goodsAmountTxt;
        @Bind(R.id.product_count_txt)
        TextView productCountTxt;
        @Bind(R.id.goods_item_layout)
        View goodsItemLayout;
        @Bind(R.id.bottom_layout)
        View bottomLayout;
        @Bind(R.id.pay_time_lab_txt)
        TextView payTimeLabTxt;
        @Bind(R.id.pay_time_txt)
        TextView payTimeTxt;
        @Bind(R.id.bottom_btn_txt3)
        TextView bottomBtnTxt3;
        @Bind(R.id.bottom_btn_txt2)
        TextView bottomBtnTxt2;
        @Bind(R.id.bottom_btn_txt1)
        TextView bottomBtnTxt1;
        /**
         * Let bindGoodsInfo loop over thumbnail slots 0..3. They are filled in the constructor
         * after ButterKnife.bind.
         */
        ImageView[] goodsImages = new ImageView[4];
        TextView[] preSaleTexts = new TextView[4];
        private OrderActionListener listener;

        /**
         * The holder is the one click listener for the three bottom buttons and the goods area;
         * onClick tells them apart by view id. ButterKnife.bind must run before the arrays are
         * filled, or they would hold nulls.
         */
        OrderViewHolder(View itemView, OrderActionListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            goodsImages[0] = goodsImg1;
            goodsImages[1] = goodsImg2;
            goodsImages[2] = goodsImg3;
            goodsImages[3] = goodsImg4;
            preSaleTexts[0] = preSaleTxt1;
            preSaleTexts[1] = preSaleTxt2;
            preSaleTexts[2] = preSaleTxt3;
            preSaleTexts[3] = preSaleTxt4;
            bottomBtnTxt1.setOnClickListener(this);
            bottomBtnTxt2.setOnClickListener(this);
            bottomBtnTxt3.setOnClickListener(this);
            goodsItemLayout.setOnClickListener(this);
            this.listener = listener;
        }

        /**
         * Fills amount, order number and count, then picks a layout by the number of image URLs:
         * none, more than one, or exactly one. Every branch sets the visibility of both
         * goodsInfoLayout and goodsImgLayout. The image list must be non-null.
         */
        private void bindGoodsInfo(OrderListItem item, Context context) {
            String text = StringUtils.formatMoney(context, item.getNeed_pay_amount());
            goodsAmountTxt.setText(text);
            text = context.getResources().getString(R.string.order_number_, item.getOrderNumber());
            orderNumber.setText(text);
            text = context.getResources().getString(R.string.logistics_goods_count, item.getCount());
            productCountTxt.setText(text);

            List<String> imgList = item.getGoodsImgUrl();  //订单下的商品图片
            // With no images the single-goods layout is shown with blank name and spec, a zero
            // price, a zero count and no presale tag, so nothing from a recycled row remains.
            if (imgList.size() == 0) {
                //没有图片
                goodsInfoLayout.setVisibility(View.VISIBLE);
                goodsImgLayout.setVisibility(View.GONE);
                goodsNameTxt.setText("");
                text = StringUtils.formatMoney(context, 0.0);
                goodsPriceTxt.setText(text);
                goodsSpaceTxt.setText("");
                text = StringUtils.getFormattedString(R.string.order_goods_count, context, 0);
                goodsCountTxt.setText(text);
                GlideUtils.getInstance().loadImage(context, "", goodsImg1);
                preSaleTexts[0].setVisibility(View.GONE);
            } else if (imgList.size() > 1) {
                //超过1件商品
                goodsInfoLayout.setVisibility(View.GONE);
                goodsImgLayout.setVisibility(View.VISIBLE);
                // Example: three URLs and an order list of two entries where only the second is
                // presale. Slots 0 to 2 show images, only slot 1 shows the presale tag, and slot 3
                // is hidden. With five URLs, only the first four appear.
                for (int i = 0; i < 4; i++) {
                    //最多4张图片
                    if (i >= imgList.size()) {
                        goodsImages[i].setVisibility(View.GONE);
                        preSaleTexts[i].setVisibility(View.GONE);
                    } else {
                        goodsImages[i].setVisibility(View.VISIBLE);
                        GlideUtils.getInstance().loadImage(context, imgList.get(i), goodsImages[i]);
                        List<OrderItem> orderItems = item.getOrderList();
                        if (orderItems.size() > i && orderItems.get(i).getIspresale()) {
                            preSaleTexts[i].setVisibility(View.VISIBLE);
                        } else {
                            preSaleTexts[i].setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                //只有一件商品
                String url = imgList.get(0);
                goodsInfoLayout.setVisibility(View.VISIBLE);
                goodsImgLayout.setVisibility(View.GONE);
                goodsNameTxt.setText(item.getName());
                text = StringUtils.formatMoney(context, item.getPrice());
                goodsPriceTxt.setText(text);
                goodsSpaceTxt.setText(item.getSpec());
                text = StringUtils.getFormattedString(R.string.order_goods_count, context, item.getGoodsCount());
                goodsCountTxt.setText(text);
                GlideUtils.getInstance().loadImage(context, url, goodsImg1);
                // Needs at least one order-list entry when exactly one image URL is present;
                // get(0) throws on an empty list.
                if (item.getOrderList().get(0).getIspresale()) {
                    preSaleTexts[0].setVisibility(View.VISIBLE);
                } else {
                    preSaleTexts[0].setVisibility(View.GONE);
                }
            }
        }

        /**
         * Binds the goods area, then sets the status label and the bottom bar by status. Every
         * case sets bottomLayout's visibility, and every case that shows the bar also sets the
         * pay-time views and all three buttons, so nothing from a recycled row carries over. A
         * null status throws at the switch.
         */
        void bind(OrderListItem item, Context context) {
            bindGoodsInfo(item, context);
            OrderStatus status = item.getOrderStatus();
            String text;
            switch (status) {
                case 待付款:
                    orderStatus.setText(status.getDisplayLabel());
                    bottomLayout.setVisibility(View.VISIBLE);
                    // The bar is made visible first so that the non-cash path shows it. A
                    // cash-on-delivery order hides it again and leaves the case before the timer
                    // and buttons are touched.
                    if (item.isCashDelivery()) {
                        //货到付款订单不显示底部按钮
                        bottomLayout.setVisibility(View.GONE);
                        break;
                    }
                    payTimeLabTxt.setVisibility(View.VISIBLE);
                    payTimeTxt.setVisibility(View.VISIBLE);
                    OrderAction.去支付.applyToView(bottomBtnTxt1, context);
                    OrderAction.取消订单.applyToView(bottomBtnTxt2, context);
                    long secondsPassed = DateUtils.secondsSince(item.getOrderCreateTime());
                    // The payment window is 3600 s. Past it, the row shows the timeout text,
                    // overrides the status label and hides all buttons.
                    if (secondsPassed > 60 * 60) {
                        text = "订单已超时";
                        payTimeTxt.setText(text);
                        orderStatus.setText("已取消");
                        bottomBtnTxt1.setVisibility(View.GONE);
                        bottomBtnTxt2.setVisibility(View.GONE);
                        bottomBtnTxt3.setVisibility(View.GONE);
                    } else {
                        // Uses integer minutes. With 125 s passed, 125 / 60 = 2, so 58 is shown.
                        // With 3599 s, 1 is shown. With exactly 3600 s, which is not past the
                        // limit, 0 is shown.
                        text = StringUtils.getFormattedString(R.string.order_timing, context, 60 - (int) (secondsPassed / 60));
                        payTimeTxt.setText(text);
                        bottomBtnTxt1.setVisibility(View.VISIBLE);
                        bottomBtnTxt2.setVisibility(View.VISIBLE);
                        bottomBtnTxt3.setVisibility(View.GONE);
                    }
                    break;
                case 待确认:
                    orderStatus.setText(status.getDisplayLabel());
                    bottomLayout.setVisibility(View.GONE);
                    break;
                case 待发货:
                    orderStatus.setText(status.getDisplayLabel());
                    bottomLayout.setVisibility(View.VISIBLE);
                    payTimeLabTxt.setVisibility(View.GONE);
                    payTimeTxt.setVisibility(View.GONE);
                    bottomBtnTxt1.setVisibility(View.VISIBLE);
                    OrderAction.取消订单.applyToView(bottomBtnTxt1, context);
                    bottomBtnTxt2.setVisibility(View.GONE);
                    bottomBtnTxt3.setVisibility(View.GONE);
                    break;
                case 待收货:
                    orderStatus.setText(status.getDisplayLabel());
                    bottomLayout.setVisibility(View.VISIBLE);
                    payTimeLabTxt.setVisibility(View.GONE);
                    payTimeTxt.setVisibility(View.GONE);
                    bottomBtnTxt1.setVisibility(View.VISIBLE);
                    OrderAction.确认收货.applyToView(bottomBtnTxt1, context);
                    bottomBtnTxt2.setVisibility(View.VISIBLE);
                    OrderAction.查看物流.applyToView(bottomBtnTxt2, context);
                    bottomBtnTxt3.setVisibility(View.GONE);
                    break;
                case 已完成:
                    bottomLayout.setVisibility(View.VISIBLE);
                    payTimeLabTxt.setVisibility(View.GONE);
                    payTimeTxt.setVisibility(View.GONE);
                    bottomBtnTxt3.setVisibility(View.GONE);
                    bottomBtnTxt2.setVisibility(View.VISIBLE);
                    bottomBtnTxt1.setVisibility(View.VISIBLE);
                    OrderAction.查看物流.applyToView(bottomBtnTxt2, context);
                    // Button 1 follows isCommented, the same choice GoodsItemHolder makes. The
                    // label is chosen separately: a cash-on-delivery order with payStatus 0 gets a
                    // different text but keeps the same buttons.
                    if (item.isCommented()) {
                        OrderAction.已经评价.applyToView(bottomBtnTxt1, context);
                    } else {
                        OrderAction.未评价.applyToView(bottomBtnTxt1, context);
                    }
                    if (item.isCashDelivery() && item.getPayStatus() == 0) {
                        text = "待确认付款";
                        orderStatus.setText(text);
                    } else {
                        text = "已完成";
                        orderStatus.setText(text);
                    }
                    break;
                case 已取消:
                    // Sub-orders get no bar. Other orders get only OrderAction.删除订单 on button 1.
                    // The label then comes from OrderStatusRules.isActionable(payStatus), so this
                    // case can show the 待发货 text.
                    if (!item.isSubOrder()) {
                        bottomLayout.setVisibility(View.VISIBLE);
                        payTimeLabTxt.setVisibility(View.GONE);
                        payTimeTxt.setVisibility(View.GONE);
                        bottomBtnTxt3.setVisibility(View.GONE);
                        bottomBtnTxt2.setVisibility(View.GONE);
                        bottomBtnTxt1.setVisibility(View.VISIBLE);
                        OrderAction.删除订单.applyToView(bottomBtnTxt1, context);
                    } else {
                        //子订单不显示底部按钮
                        bottomLayout.setVisibility(View.GONE);
                    }
                    if (OrderStatusRules.isActionable(item.getPayStatus())) {
                        text = "已取消";
                    } else {
                        text = "待发货";
                    }
                    orderStatus.setText(text);
                    break;
                default:
                    text = "已完成";
                    orderStatus.setText(text);
                    bottomLayout.setVisibility(View.GONE);
                    break;
            }
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.goods_item_layout:
                    // getAdapterPosition can be RecyclerView.NO_POSITION while a layout is
                    // pending; see getItem.
                    listener.onItemClick(getAdapterPosition());
                    break;
                case R.id.bottom_btn_txt1:
                case R.id.bottom_btn_txt2:
                case R.id.bottom_btn_txt3:
                    // The action comes from the tapped button's tag, not from the bound status. A
                    // null tag passes a null action, and a tag of another type throws
                    // ClassCastException.
                    OrderAction action = (OrderAction) v.getTag();
                    listener.onActionClick(getAdapterPosition(), action);
                    break;
            }
        }
    }

    public interface OrderActionListener {
        void onItemClick(int itemPosition);

        void onActionClick(int itemPosition, OrderAction action);
    }

    /**
     * onCommentClick receives an adapter position, while onGoodsClick receives the first goods id
     * of the bound item.
     */
    public interface GoodsItemListener {
        void onCommentClick(int position);

        void onGoodsClick(int goodsId);
    }
}
