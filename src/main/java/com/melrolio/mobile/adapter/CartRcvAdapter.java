/*
 * Shows shopping-cart rows in a RecyclerView, where the rows of one brand sit next to each other
 * and the first row of each brand also draws a brand header with its own select-all checkbox. The
 * adapter owns a copy of the cart list: setItems loads it and derives each brand's header state.
 * The selection methods change the checked flags on CartItem and then refresh rows, while totals
 * and checked lists are read back from the same list. Each CartViewHolder draws one CartItem and
 * turns taps into CartActionListener calls that carry the adapter position or a goods id, and the
 * response is left to the listener.
 */
package com.melrolio.mobile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pelravex.shop.R;

import com.melrolio.mobile.model.CartItem;
import com.melrolio.mobile.utils.GlideUtils;
import com.melrolio.mobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车列表的适配器
 */

public class CartRcvAdapter extends RecyclerView.Adapter {


    /**
     * items is the adapter's own list: setItems copies references into it, removeItem edits it,
     * and every position argument indexes into it. listener stays null until setListener runs, and
     * it is handed to each holder when that holder is bound.
     */
    private Context context;
    private LayoutInflater inflater;
    private List<CartItem> items;

    private CartActionListener listener;


    /**
     * Starts with an empty list, so getItemCount is 0 until setItems supplies rows.
     */
    public CartRcvAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    /**
     * 判断该商品是否为该品牌最后一个商品
     */
    private boolean isLastOfBrand(int position) {
        // Relies on the rows of a brand being contiguous: a row ends its brand when it is the
        // final row or the next row has another brand id. With brand ids [5, 5, 7], position 0
        // gives false, position 1 gives true because 7 differs, and position 2 gives true as the
        // final row.
        if (position < getItemCount() - 1) {
            CartItem nextItem = items.get(position + 1);
            return items.get(position).getBrand_id() != nextItem.getBrand_id();
        } else {
            return true;
        }
    }

    /**
     * 更新品牌选择状态
     * 当品牌中，所有商品都被选中时，品牌cell上的选择框将被勾选
     */
    private void updateBrandCheckState(int brandId) {
        //品牌首个商品
        CartItem headCartItem = null;
        //默认为全选
        boolean isAllChecked = true;
        // Scans the whole list for the brand and takes the earliest row flagged isFirst as the
        // head, so a brand's header state is decided by all of its rows, wherever they are.
        for (CartItem item : items) {
            if (item.getBrand_id() == brandId) {
                if (headCartItem == null && item.isFirst()) headCartItem = item;
                //如果存在没有被选中的，则状态为未全选
                //防止已失效的商品阻断全选状态
                if (!item.isChecked() && item.itemEnable())
                    isAllChecked = false;
            }
        }

        // A brand with no row flagged isFirst gets no header state written.
        if (headCartItem != null) {
            headCartItem.setTypeChecked(isAllChecked);
        }
    }


    /**
     * 获取选中的商品总价
     */
    public double getCheckedTotal() {
        // Adds getSubtotal for every checked row, whatever its enabled state. Checked subtotals of
        // 12.5 and 7.5 give 20.0, and an empty or wholly unchecked list gives 0.0.
        double total = 0.0;

        for (CartItem item : items) {
            if (item.isChecked()) {
                total += item.getSubtotal();
            }
        }

        return total;
    }

    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same row layout; bindItem shows or hides the header part
        // for each row instead of using a separate layout.
        View itemView = inflater.inflate(R.layout.fragment_cart_list_item, parent, false);
        return new CartViewHolder(itemView);
    }

    /**
     * 删除指定位置的商品，position需在合理范围内
     */
    public void removeItem(int position) {

        // A position outside the list is ignored: nothing is removed and no notification is sent.
        if (position < items.size() && position >= 0) {
            //需要检测下一个item是否是头部item，如果不是，则需要将标记头部item的标记传递到该item中
            CartItem deleteItem = items.get(position);
            // If the deleted row carried its brand's header and the brand has more rows, the
            // header flag moves to the next row. With brands [5 head, 5, 7 head], removing 0 makes
            // row 1 the head. The change is reported at position + 1 before remove shifts the
            // indexes, so it still names that row, which then sits at position 0.
            if (deleteItem.isFirst() && !isLastOfBrand(position)) {
                items.get(position + 1).setFirst(true);
                notifyItemChanged(position + 1);
            }

            items.remove(position);
            notifyItemRemoved(position);

        }

    }

    /**
     * 设置品牌的选择状态
     */
    public void setBrandChecked(int brand_id, boolean isChecked) {
        // Sets the checked flag on every row of the brand but leaves the header's typeChecked
        // untouched. notifyDataSetChanged redraws all rows, because the brand's positions are not
        // tracked here.
        for (CartItem item : items) {
            if (item.getBrand_id() == brand_id) {
                item.setChecked(isChecked);
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public enum ItemType {
        HEAD(1), LAST(2), MIDDLE(3),BOTH(4);
        int value;

        ItemType(int i) {
            this.value = i;
        }

        public int getValue() {
            return this.value;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A position outside the list yields -1. Otherwise the type is LAST (2) for the final row
        // of a brand and MIDDLE (3) for any other row, as isLastOfBrand decides.
        if (position < 0 || position >= getItemCount()) {
            return -1;
        } else if (isLastOfBrand(position)) {
            return CartRcvAdapter.ItemType.LAST.getValue();
        } else {
            return CartRcvAdapter.ItemType.MIDDLE.getValue();
        }
    }

    /**
     * Passes the listener on every bind, so a listener set after the holders exist reaches each
     * holder the next time it is bound.
     */
    public void bindViewHolder(CartViewHolder holder, int position) {
        CartItem item = getItem(position);
        holder.setListener(listener);
        holder.bindItem(item, context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only CartViewHolder instances.
        bindViewHolder((CartViewHolder) holder, position);
    }

    /**
     * 设置购物车行为监听接口
     */
    public void setListener(CartActionListener listener) {
        this.listener = listener;
    }

    /**
     * A null list is ignored; an empty one clears the rows, so a cart emptied elsewhere shows no
     * stale items.
     */
    public void setItems(List<CartItem> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            // Header states are derived only after the whole list is copied, because each brand's
            // scan needs all of its rows. The call repeats for every row of a brand and gives the
            // same result each time.
            for (CartItem item : this.items) {
                updateBrandCheckState(item.getBrand_id());
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Disabled items stay unchecked: CartItem.setChecked leaves an item that cannot be bought
     * unselected.
     */
    public void setAllChecked(boolean isChecked) {
        // On an empty list nothing changes and no refresh is sent. Head rows also get the brand
        // flag, so every header checkbox matches the global choice.
        if (items.size() > 0) {
            for (CartItem item : items) {
                if (item.isFirst()){
                    item.setTypeChecked(isChecked);
                }
                item.setChecked(isChecked);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 单个分类选择回调
     */
    public void onItemTypeChecked(int position) {

        // Recomputes one brand's all-checked state after a row is toggled, much as
        // updateBrandCheckState does. Here the head is the last row of the brand flagged isFirst,
        // and only that one row is redrawn, instead of the whole list. getItem throws for a
        // position outside the list.
        CartItem checkedItem = getItem(position);
        CartItem headCartItem = null;

        boolean isTypeAllChecked = true;
        for (CartItem item : items) {
            if (item.getBrand_id() == checkedItem.getBrand_id()) {
                if (item.isFirst()) {
                    headCartItem = item;
                }
                //检测是否全选
                if (!item.isChecked() && item.itemEnable()) {
                    isTypeAllChecked = false;
                }
            }
        }

        //品牌全选状态发生变化时，更新头部item
        if (headCartItem != null && (isTypeAllChecked != headCartItem.isTypeChecked())) {
            headCartItem.setTypeChecked(isTypeAllChecked);
            // indexOf finds the head row's current position for the single-row refresh.
            int headPosition = items.indexOf(headCartItem);
            notifyItemChanged(headPosition);
        }

    }

    /**
     * 判断是否全选
     */
    public boolean isAllChecked() {
        // An empty cart reports false, so a select-all control stays off when there are no rows.
        // Otherwise one enabled, unchecked row is enough to return false.
        if (items.size() == 0) return false;
        for (CartItem item : items) {
            //如果存在没有被选中的，则状态为未全选
            //防止已失效的商品阻断状态
            if (!item.isChecked() && item.itemEnable()) return false;
        }
        return true;
    }

    /**
     * Indexes items directly, so a position must lie between 0 and getItemCount() - 1.
     */
    public CartItem getItem(int position) {
        return items.get(position);
    }

    /**
     * 获取已选中的商品列表
     */
    public List<CartItem> getCheckedItems() {
        // Returns a new list in adapter order on every call, so a caller can change the list
        // without touching the adapter; the CartItem objects themselves are shared.
        List<CartItem> checkItems = new ArrayList<>();
        for (CartItem item : items) {
            if (item.isChecked()) {
                checkItems.add(item);
            }
        }
        return checkItems;
    }


    /**
     * 购物车行为监听接口
     */
    public interface CartActionListener {

        /**
         * 商品选择回调
         */
        void onItemSelected(int position);

        /**
         * 商品数量变更回调
         */
        void onNumberChanged(int position, int num);

        /**
         * 商品分类选中回调
         */
        void onHeadClick(int position);

        /**
         * 商品点击回调
         */
        void onGoodsClick(int goodsId);

        /**
         * 商品删除回调
         */
        void onItemDelete(int position);

    }

    /**
     * Holds one row's views and the CartItem last bound to it. onClick reads that item, so
     * bindItem must run before any tap is handled.
     */
    static class CartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @Bind(R.id.check_all_type_cb)
        CheckBox typeCheckBox;
        @Bind(R.id.cart_cb)
        CheckBox cartCb;
        @Bind(R.id.cart_image)
        ImageView cartImage;
        @Bind(R.id.pre_sale_txt)
        TextView preSaleTxt;
        @Bind(R.id.cart_name)
        TextView cartName;
        @Bind(R.id.cart_price)
        TextView cartPrice;
        @Bind(R.id.spec_txt)
        TextView specTxt;
        @Bind(R.id.cart_single_product_name_new)
        TextView cartSingleProductNameNew;
        @Bind(R.id.cart_single_product_detail_icon)
        RelativeLayout cartSingleProductDetailIcon;

        @Bind(R.id.cart_single_product_et_num)
        TextView cartSingleProductEtNum;

        @Bind(R.id.cart_single_product_num_edit)
        RelativeLayout cartSingleProductNumEdit;

        @Bind(R.id.cart_single_product_num_add)
        ImageButton cartSingleProductNumAdd;

        @Bind(R.id.cart_single_product_num_reduce)
        ImageButton cartSingleProductNumReduce;

        @Bind(R.id.cart_single_product_select)
        RelativeLayout cartSingleProductSelect;

        @Bind(R.id.cart_single_product_detail_layout)
        RelativeLayout cartSingleProductDetailLayout;

        @Bind(R.id.goods_head_layout)
        View goodsHeadLayout;
        @Bind(R.id.goods_type_name)
        TextView goodsTypeName;
        @Bind(R.id.context_layout)
        ViewGroup contextLayout;
        @Bind(R.id.delete_txt)
        TextView deleteTxt;

        CartActionListener listener;
        private CartItem item;

        CartViewHolder(View itemView) {

            super(itemView);
            // ButterKnife.bind fills the annotated fields, which are null until then, so it must
            // come before the setOnClickListener calls. All six click targets share onClick, which
            // dispatches on the view id.
            ButterKnife.bind(this, itemView);
            contextLayout.setOnClickListener(this);
            cartSingleProductSelect.setOnClickListener(this);
            cartSingleProductNumReduce.setOnClickListener(this);
            cartSingleProductNumAdd.setOnClickListener(this);
            goodsHeadLayout.setOnClickListener(this);
            deleteTxt.setOnClickListener(this);
        }

        /**
         * Picks one status in priority order: off, then not on the market or product disabled,
         * then stock at or below zero, then presale or nothing. The three unavailable cases show a
         * label on a C10 background with a grey checkbox circle, and the available case restores
         * button_l. Every branch sets both the label and the checkbox background, because a
         * recycled holder would otherwise keep the previous row's look. A presale item with zero
         * stock shows the stock label, not the presale one.
         */
        private void updateStatusView() {
            // 商品是否已经失效
            if (item.isOff()) {
                preSaleTxt.setVisibility(View.VISIBLE);
                preSaleTxt.setText("已失效");
                preSaleTxt.setBackgroundResource(R.color.C10);
                cartCb.setBackgroundResource(R.drawable.shape_circle_dcdcdc);
            }
            //商品是否下架
            else if (!item.getMarket_enable() || !item.isProductEnable()) {
                preSaleTxt.setVisibility(View.VISIBLE);
                preSaleTxt.setText("已下架");
                preSaleTxt.setBackgroundResource(R.color.C10);
                cartCb.setBackgroundResource(R.drawable.shape_circle_dcdcdc);
            }
            //检查商品库存
            else if (item.getEnable_store() <= 0) {
                preSaleTxt.setVisibility(View.VISIBLE);
                preSaleTxt.setText("缺货");
                preSaleTxt.setBackgroundResource(R.color.C10);
                cartCb.setBackgroundResource(R.drawable.shape_circle_dcdcdc);
            } else {
                cartCb.setBackgroundResource(R.drawable.button_l);
                if (item.IsPreSale()) {
                    preSaleTxt.setVisibility(View.VISIBLE);
                    preSaleTxt.setText("预售");
                    preSaleTxt.setBackgroundResource(R.color.coupon_bg_2);
                } else {
                    preSaleTxt.setVisibility(View.GONE);
                }
            }
        }

        void setListener(CartActionListener listener) {
            this.listener = listener;
        }

        /**
         * Fills every view from the item and records the item for onClick. The header block
         * appears only on rows flagged isFirst and is hidden on the others, so a recycled header
         * row does not carry its header into a plain row.
         */
        void bindItem(CartItem item, Context context) {
            this.item = item;
            cartName.setText(item.getName());
            String priceTxt = StringUtils.formatMoney(context, item.getCoupPrice());
            cartPrice.setText(priceTxt);
            GlideUtils.getInstance().loadImage(context, item.getImage_default(), cartImage);
            updateStatusView();
            specTxt.setText(item.getSpecs());
            cartSingleProductEtNum.setText(String.valueOf(item.getNum()));

            cartCb.setChecked(item.isChecked());

            if (item.isFirst()) {
                goodsHeadLayout.setVisibility(View.VISIBLE);
                typeCheckBox.setChecked(item.isTypeChecked());

                //品牌名称-分类名称
                String brandName = StringUtils.isEmpty(item.getBrandname()) ? item.getCatename() : item.getBrandname();
                // The header title uses the brand name, falls back to the category name when that
                // is empty, and uses a fixed label when both are empty.
                if (StringUtils.isEmpty(brandName)) {
                    brandName = "其他";
                }
                goodsTypeName.setText(brandName);
            } else {
                goodsHeadLayout.setVisibility(View.GONE);
            }

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.context_layout:
                    // context_layout reports the goods id instead of the position, so this
                    // callback does not depend on where the row sits.
                    int goodsId = item.getGoods_id();
                    listener.onGoodsClick(goodsId);
                    break;
                case R.id.goods_head_layout:
                    listener.onHeadClick(getAdapterPosition());
                    break;

                case R.id.cart_single_product_select:
                    // Tapping the select area toggles the item only when itemEnable holds. The
                    // checkbox is updated at once, and the listener then receives the position.
                    if (item.itemEnable()) {
                        item.setChecked(!item.isChecked());
                        cartCb.setChecked(item.isChecked());
                        listener.onItemSelected(getAdapterPosition());
                    }
                    break;

                case R.id.cart_single_product_num_add:
                case R.id.cart_single_product_num_reduce:
                    // Quantity taps read the number shown in the text view, not the item's own
                    // count, then add or subtract one and report the result. The value is not
                    // clamped here: reducing a shown 1 reports 0, and adding to a shown 3 reports
                    // 4.
                    int num = Integer.parseInt(cartSingleProductEtNum.getText().toString());
                    if (v.getId() == R.id.cart_single_product_num_add) {
                        num++;
                    } else {
                        num--;
                    }
                    listener.onNumberChanged(getAdapterPosition(), num);

                    break;
                case R.id.delete_txt:
                    // The deletion is only reported; the row is not removed from the list here.
                    listener.onItemDelete(getAdapterPosition());
                    break;
            }


        }
    }


}
