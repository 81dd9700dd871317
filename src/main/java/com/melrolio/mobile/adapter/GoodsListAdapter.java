/*
 * Shows goods as list rows with a thumbnail, name, price, purchase count and an optional type
 * label. A row's remove button reports its position to a FavoriteRemoveListener. Images are loaded
 * through GlideUtils into the row's ImageView, and every other field is set directly in getView.
 */
package com.melrolio.mobile.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelravex.shop.R;

import com.melrolio.mobile.model.Goods;
import com.melrolio.mobile.utils.GlideUtils;

import java.util.List;

/**
 * 商品列表的Adapter
 */
public class GoodsListAdapter extends BaseAdapter {

    public interface FavoriteRemoveListener {
		public void onRemoveFavorite(int position);
	}

    private Activity activity;
    private List<Goods> goods;
    private FavoriteRemoveListener listener;

    public GoodsListAdapter(Activity activity, List<Goods> goods) {
        this.activity = activity;
        this.goods = goods;

    }

    public void setFavoriteRemoveListener(FavoriteRemoveListener listener) {
        this.listener = listener;
    }

    public Goods getGoods(int position) {
        return this.goods.get(position);
    }

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can exist before data arrives; getGoods and
		// getView still index the list directly.
		return this.goods == null ? 0 : this.goods.size();
	}

	@Override
	public Object getItem(int position) {
        return getGoods(position);
    }

    @Override
	public long getItemId(int position) {
		return position;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

		View goodsItemView;
		if(convertView==null){ 
			LayoutInflater inflater = activity.getLayoutInflater();  
			goodsItemView = inflater.inflate(R.layout.goods_list_item, null);
		}else{
			goodsItemView = convertView;
		}
		
		ImageView img  = (ImageView) goodsItemView.findViewById(R.id.goodslist_img);
		TextView name  = (TextView)  goodsItemView.findViewById(R.id.goodslist_name);
		TextView price = (TextView)  goodsItemView.findViewById(R.id.goodslist_price);
		TextView buycount = (TextView) goodsItemView.findViewById(R.id.goodslist_comments);
		TextView typeText = (TextView) goodsItemView.findViewById(R.id.goodslist_goodstype);

		Goods goods = this.goods.get(position);

		// 图片等信息在这里加载
		GlideUtils.getInstance().loadImage(activity, goods.getThumbnail(), img);

		name.setText(goods.getName());
		// The price is rounded to two decimals after the currency sign, so 12.5 shows as ￥12.50
		// and 3.456 as ￥3.46.
		price.setText("￥"+String.format("%.2f",goods.getPrice()));
		buycount.setText(goods.getBuy_count()+" 人已购买");
		
		// Both branches set visibility because a recycled row may still show the label from an
		// earlier item. A null type and an empty type both hide the label.
		if(goods.getGoods_type() != null && !goods.getGoods_type().equals("")){
			typeText.setVisibility(View.VISIBLE);
			typeText.setText(goods.getGoods_type());
		}
		else
		{
			typeText.setVisibility(View.GONE);
		}

        View remove_btn = goodsItemView.findViewById(R.id.goodslist_remove_favorite);
		// The position is re-tagged on every bind, and the handler reads the tag at tap time, so a
		// recycled button reports the row it currently shows. With no listener set, the tap is
		// ignored.
		remove_btn.setTag(position);
		remove_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if ( listener != null ) {
					listener.onRemoveFavorite((int)view.getTag());
				}
			}
		});

		return goodsItemView;
    }
}
