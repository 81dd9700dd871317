/*
 * Lists favorited goods in a RecyclerView and lets rows be removed one at a time. setGoods
 * replaces the list with a full refresh, and removeItem drops one entry with a removal
 * notification. Each bind shows the thumbnail, name and type, and hides the bottom line on the
 * last row. Row taps go to the OnItemActionListener with the bound Goods, and cancel taps go with
 * its id.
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

import com.melrolio.mobile.model.Goods;
import com.melrolio.mobile.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏商品Adapter
 */

public class FavoriteProductAdapter extends RecyclerView.Adapter {
    private List<Goods> goods;
    private Context context;
    private LayoutInflater inflater;

    public FavoriteProductAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.goods = new ArrayList<>(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGoodsViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGoods((ViewHolder)holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Delegates to the base class, which calls the two-argument onBindViewHolder, so payloads
        // are ignored and every partial update becomes a full rebind.
        bindViewHolderWithPayloads((ViewHolder)holder, position, payloads);
    }


    @Override
    public int getItemCount() {
        return goods.size();
    }

    public ViewHolder createGoodsViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.list_item_favorite_goods, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Out-of-range positions, including -1 from a click during an update, are ignored. When the
     * last row goes, the row above it becomes the last and is rebound to hide its bottom line.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            this.goods.remove(position);
            notifyItemRemoved(position);
            if (position > 0 && position == getItemCount()) {
                notifyItemChanged(position - 1);
            }
        }
    }

    public void bindGoods(ViewHolder holder, int position) {
        // The listener is set on every bind, so a setListener call takes effect for existing rows
        // the next time they are bound.
        holder.setListener(listener);
        // With 5 items, position 4 is the last (5 == 4 + 1) and hides its line; positions 0 to 3
        // show it.
        boolean lastItem = getItemCount() == (position + 1);
        holder.bindGoods(goods.get(position), context, lastItem);
    }

    public void bindViewHolderWithPayloads(ViewHolder holder, int position, List payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.goods_img)
        ImageView goodsImg;
        @Bind(R.id.cancel_favorite)
        TextView cancelFavorite;
        @Bind(R.id.goods_name_txt)
        TextView goodsNameTxt;
        @Bind(R.id.space_txt)
        TextView spaceTxt;
        @Bind(R.id.base_line_view)
        View baseLineView;

        private OnItemActionListener listener;
        /**
         * Kept from the last bind so a click reports the item now shown in this row.
         */
        private Goods goods;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void bindGoods(Goods goods, Context context, boolean isLastItem) {
            this.goods = goods;
            GlideUtils.getInstance().loadImage(context, goods.getThumbnail(), goodsImg);
            goodsNameTxt.setText(goods.getName());
            spaceTxt.setText(goods.getGoods_type());

            // Both branches set visibility because a recycled holder may carry a hidden line from
            // an earlier last row.
            if (isLastItem) {
                baseLineView.setVisibility(View.GONE);
            } else {
                baseLineView.setVisibility(View.VISIBLE);
            }
        }

        public void setListener(OnItemActionListener l) {
            this.listener = l;
        }

        @OnClick({R.id.item_context_layout, R.id.cancel_favorite})
        public void onClick(View view) {
            // With no listener set, taps do nothing. The position comes from getAdapterPosition
            // and may be -1 while the row has no current position.
            if (listener != null) {
                switch (view.getId()) {
                    case R.id.item_context_layout:
                        listener.onItemClick(getAdapterPosition(), goods);
                        break;
                    case R.id.cancel_favorite:
                        listener.onCancelFavorite(getAdapterPosition(), goods.getGoods_id());
                        break;

                    default:
                        break;
                }
            }
        }
    }

    private OnItemActionListener listener;

    public void setListener(OnItemActionListener l) {
        this.listener = l;
    }

    public interface OnItemActionListener {
        void onItemClick(int itemPosition, Goods goods);

        void onCancelFavorite(int itemPosition, int goodsId);
    }

    /**
     * Null keeps the current rows; an empty list clears them.
     */
    public void setGoods(List<Goods> addGoods) {
        if (addGoods != null) {
            goods.clear();
            goods.addAll(addGoods);
            notifyDataSetChanged();
        }
    }
}
