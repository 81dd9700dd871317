/*
 * Shows exchange requests in a RecyclerView, one row per ExchangeItem. setItems replaces the whole
 * list and refreshes it. Each bind formats the item's thumbnail, name, request number, creation
 * date and status into a holder. Taps on a row's detail and progress buttons go to the
 * ExchangeActionListener with the row's adapter position, and getItem turns that position back
 * into an item. The listener must be set before rows are created, since each holder stores the
 * value passed at construction.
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

import com.melrolio.mobile.model.viewModel.ExchangeItem;
import com.melrolio.mobile.utils.DateUtils;
import com.melrolio.mobile.utils.GlideUtils;
import com.melrolio.mobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换申请列表Adapter
 */
public class ExchangeRcvAdapter extends RecyclerView.Adapter {


    private List<ExchangeItem> items;
    private LayoutInflater inflater;
    private Context context;

    public ExchangeRcvAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createExchangeViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindExchangeViewHolder((ExchangeViewHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ExchangeViewHolder createExchangeViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.list_item_exchange, parent, false);
        // The holder keeps this listener; a later setActionListener does not reach holders already
        // built.
        return new ExchangeViewHolder(v, listener);
    }

    /**
     * Returns null for any position outside 0 to size minus 1, such as -1 from a tap during an
     * update, so a caller given a click position gets null rather than an exception.
     */
    public ExchangeItem getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Unlike getItem, this indexes the list directly and expects a valid position.
     */
    public void bindExchangeViewHolder(ExchangeViewHolder holder, int position) {
        ExchangeItem item = items.get(position);
        holder.bindItem(item, context);
    }

    static class ExchangeViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.goods_img)
        ImageView goodsImg;
        @Bind(R.id.goods_name_txt)
        TextView goodsNameTxt;
        @Bind(R.id.goods_application_num_txt)
        TextView goodsNumberTxt;
        @Bind(R.id.application_date_txt)
        TextView goodsDateTxt;
        @Bind(R.id.status_txt)
        TextView statusTxt;
        @Bind(R.id.exchange_detail_btn)
        TextView exchangeDetailBtn;
        @Bind(R.id.progress_btn)
        TextView progressBtn;

        private ExchangeActionListener listener;

        ExchangeViewHolder(View itemView, ExchangeActionListener listener) {
            super(itemView);
            this.listener = listener;
            ButterKnife.bind(this, itemView);
        }

        void bindItem(ExchangeItem item, Context context) {
            GlideUtils.getInstance().loadImage(context, item.getThumbnail(), goodsImg);
            goodsNameTxt.setText(item.getGoods_name());
            // 显示申请编号
            String appNum = StringUtils.getFormattedString(R.string.app_number, context, item.getTradeno());
            goodsNumberTxt.setText(appNum);
            // 显示申请日期
            String appDate = DateUtils.formatDate(item.getOrder_create_time() * 1000l, "yyyy-MM-dd");
            // The plain date is then placed into the app_date string resource.
            appDate = StringUtils.getFormattedString(R.string.app_date, context, appDate);
            goodsDateTxt.setText(appDate);
            statusTxt.setText(item.getStatus().getLabel());
        }

        @OnClick({R.id.exchange_detail_btn, R.id.progress_btn})
        public void onClick(View view) {
            // Both buttons share this method; the view id picks the callback, and
            // getAdapterPosition may be -1 when the row has no current position.
            switch (view.getId()) {
                case R.id.exchange_detail_btn:
                    listener.onDetailClick(getAdapterPosition());
                    break;
                case R.id.progress_btn:
                    listener.onProgressClick(getAdapterPosition());
                    break;
                default:
                    break;
            }
        }
    }

    private ExchangeActionListener listener;

    public void setActionListener(ExchangeActionListener l) {
        this.listener = l;
    }

    public interface ExchangeActionListener {
        void onDetailClick(int position);

        void onProgressClick(int position);
    }

    /**
     * Null is ignored and the current rows stay; an empty list clears them.
     */
    public void setItems(List<ExchangeItem> addItems) {
        if (addItems != null) {
            items.clear();
            items.addAll(addItems);
            notifyDataSetChanged();
        }
    }
}
