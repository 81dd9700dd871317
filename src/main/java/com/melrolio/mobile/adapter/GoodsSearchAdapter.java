/*
 * RecyclerView adapter for goods search results. setGoods swaps in a new list and triggers a full
 * refresh, and the overridden callbacks delegate to createHolder and bindHolder with the typed
 * holder.
 */
package com.melrolio.mobile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pelravex.shop.R;

import com.melrolio.mobile.network.modle.GoodsInfo;

import java.util.List;

public class GoodsSearchAdapter extends RecyclerView.Adapter {

    static class GoodsViewHolder extends RecyclerView.ViewHolder {

        public GoodsViewHolder(View itemView) {
            super(itemView);
        }
    }

    private Context          context;
    private LayoutInflater   inflater;
    private List<GoodsInfo>  goods;

    public GoodsSearchAdapter(Context context) {
        this.context  = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Inflates against the parent with attachToRoot false, so the row gets the parent's layout
     * params while RecyclerView stays in charge of adding it.
     */
    public GoodsViewHolder createHolder(ViewGroup parent, int viewType) {
        return new GoodsViewHolder(inflater.inflate(R.layout.list_item_search_goods, parent, false));
    }

    public void bindHolder(GoodsViewHolder holder, int position) {
    }

    public void setGoods(List<GoodsInfo> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The list is null until setGoods is called, so the adapter reports zero items before
        // then.
        return this.goods != null ? this.goods.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((GoodsViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
