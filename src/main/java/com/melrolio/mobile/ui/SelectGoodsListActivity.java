/*
 * Shows an order's goods as rows built at runtime, so the user can either pick one returnable item
 * to start an after-sales return or open the comment screen for an item. onCreate reads the launch
 * extras, which sets returnMode, then asks the presenter to load items by sub-order in return mode
 * or to search by order and sub-order otherwise. The presenter answers through showOrderItems,
 * which inflates one ItemViewHolder per item into itemContextLayout. Each holder reports clicks to
 * the shared itemListener, which keeps one checkbox ticked and records selectedItem, or opens
 * CommentActivity; the next button reads selectedItem to start SalesReturnActivity.
 */
package com.melrolio.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pelravex.shop.R;

import com.melrolio.mobile.base.ui.BaseMvpActivity;
import com.melrolio.mobile.presenter.OrderItemSearchPresenter;
import com.melrolio.mobile.enums.OrderAction;
import com.melrolio.mobile.model.OrderItem;
import com.melrolio.mobile.utils.GlideUtils;
import com.melrolio.mobile.utils.StringUtils;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the goods of an order or sub-order in two modes chosen by the "listType" extra: true
 * picks a single item to return, false shows each item's comment action.
 */
public class SelectGoodsListActivity
		extends BaseMvpActivity<OrderItemSearchPresenter>
		implements
		OrderItemSearchPresenter.OrderItemSearchView
{

	@Bind(R.id.title_text)
	TextView commonTitleText;
	@Bind(R.id.next_button)
	TextView nextButton;

	@Bind(R.id.item_context_layout)
	LinearLayout itemContextLayout;

	/**
	 * One holder per added row, in the order they were added; onItemChecked walks it to untick
	 * every other row. It is created in onCreate before either presenter call.
	 */
	private List<ItemViewHolder> itemViewHolders;

	/**
	 * Set from the listType extra; it also decides whether the next button shows and is handed to
	 * each new holder.
	 */
	boolean returnMode = false;
	private String orderSn = "";
	private String subOrderSn = "";
	private String customerName;
	private String customerPhone;

	/**
	 * Stays null until a row is tapped while its canReturn is true; the next button refuses to
	 * continue while it is null.
	 */
	private OrderItem selectedItem;

	private ItemActionListener itemListener = new ItemActionListener() {
		@Override
		public void onItemChecked(
				ItemViewHolder itemViewHolder,
				OrderItem item)
		{
			// With three rows and the second tapped, selectedItem becomes the second row's item
			// and only that checkbox stays ticked; the first and third are unchecked.
			for (ItemViewHolder holder : itemViewHolders) {
				if (holder == itemViewHolder) {
					selectedItem = item;
					holder.setChecked(true);
				} else {
					holder.setChecked(false);
				}
			}
		}

		@Override
		public void onCommentRequested(OrderItem item)
		{
			if (item == null) {
				showToast("获取商品数据失败");
			} else {
				// Ids are turned into strings by concatenating an empty string; finishing
				// afterwards removes this list from the back stack.
				CommentActivity.start(SelectGoodsListActivity.this, item.getCommented(), item.getItem_id() + "", item.getOrder_id() + "", item.getGoods_id() + "");
				finish();
			}
		}


	};

	/**
	 * @param context    android activity
	 * @param orderSn    String 订单编号
	 * @param subOrderSn String 子订单编号
	 */
	public static void startCommentMode(
			Activity context,
			String orderSn,
			String subOrderSn)
	{
		// No name or phone extras are put, so readIntentExtras leaves customerName and
		// customerPhone null in this mode.
		Intent intent = new Intent(context, SelectGoodsListActivity.class);
		intent.putExtra("listType", false);
		intent.putExtra("orderSn", orderSn);
		intent.putExtra("subOrderSn", subOrderSn);
		context.startActivity(intent);
	}

	/**
	 * @param context           android activity
	 * @param orderSn           String 订单编号
	 * @param subOrderSn        String 子订单编号
	 * @param customerName      String 客户名字
	 * @param customerPhone     String 客户电话
	 */
	public static void startReturnMode(
			Activity context,
			String orderSn,
			String subOrderSn,
			String customerName,
			String customerPhone)
	{
		Intent intent = new Intent(context, SelectGoodsListActivity.class);
		intent.putExtra("listType", true);
		intent.putExtra("orderSn", orderSn);
		intent.putExtra("subOrderSn", subOrderSn);
		intent.putExtra("name", customerName);
		intent.putExtra("phone", customerPhone);
		context.startActivity(intent);
	}

	private void readIntentExtras()
	{
		Intent intent = getIntent();
		// A missing listType extra means comment mode, and each string extra that is absent
		// becomes null, replacing the field's empty-string default.
		returnMode = intent.getBooleanExtra("listType", false);
		orderSn = intent.getStringExtra("orderSn");
		subOrderSn = intent.getStringExtra("subOrderSn");
		customerName = intent.getStringExtra("name");
		customerPhone = intent.getStringExtra("phone");
		// nextButton must already be bound when this runs; it is shown only in return mode.
		nextButton.setVisibility(returnMode ? View.VISIBLE : View.GONE);
	}

	@Override
	protected OrderItemSearchPresenter createPresenter()
	{
		return new OrderItemSearchPresenter(this);
	}

	public void addItemView(
			OrderItem orderItem)
	{
		// Inflated with no parent, so the row's size comes from the params built below, a
		// full-width row whose height is 200 scaled by AutoUtils.
		View itemView = LayoutInflater.from(this).inflate(R.layout.include_select_goods_item, null);
		ItemViewHolder viewHolder = new ItemViewHolder(itemView, returnMode, itemListener);
		viewHolder.bindItem(orderItem, this);
		AutoLinearLayout.LayoutParams params = new AutoLinearLayout.LayoutParams(AutoLinearLayout.LayoutParams.MATCH_PARENT, AutoUtils.getPercentHeightSize(200));
		// The holder list and the container's child views grow in the same order.
		itemViewHolders.add(viewHolder);
		itemContextLayout.addView(itemView, params);
	}

	@OnClick({R.id.title_back, R.id.next_button})
	public void onClick(
			View v)
	{
		switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;

			case R.id.next_button:
				if (selectedItem == null) {
					showToast("请先选择商品");
				} else {
					//进入商品申请售后界面
					String orderId = selectedItem.getOrder_id() + "";
					String productId = selectedItem.getProduct_id() + "";
					// Returnable quantity is the ordered quantity minus what was already returned:
					// num 5 with return_num 2 gives 3.
					int appliableNum = selectedItem.getNum() - selectedItem.getReturn_num();
					// The sub-order comes from the launch extras, not from the selected item; name
					// and phone are those given to startReturnMode.
					SalesReturnActivity.start(this, orderId, this.subOrderSn, productId, appliableNum, customerName, customerPhone);
					finish();
				}
				break;
		}
	}

	@Override
	protected void onCreate(
			Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_goods_list);
		commonTitleText.setText("选择商品");
		// Needs returnMode set before choosing which presenter call to make.
		readIntentExtras();
		itemViewHolders = new ArrayList<>();

		if (returnMode) {
			//申请售后模式
			presenter.loadOrderItems(subOrderSn);
		} else {
			//查看并评价模式
			presenter.searchOrderItems(orderSn,subOrderSn);
		}

	}

	@Override
	public void showOrderItems(
			List<OrderItem> orderItemList)
	{
		/**
		 * 动态创建子列表
		 */
		if (orderItemList != null) {
			// A null list adds nothing, and rows are only appended, never cleared, so a second
			// call adds its rows after the first ones.
			for (OrderItem orderItem : orderItemList) {
				addItemView(orderItem);
			}
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Holders keep the reference they got when built, so this drops only the activity's own
		// field.
		itemListener = null;
	}

	/**
	 * Login requests from the presenter are ignored here.
	 */
	@Override
	public void onLoginRequired(
			int requestCode)
	{

	}

	/**
	 * Holds one row's views. Its own returnMode decides whether the row shows a checkbox or a
	 * comment action.
	 */
	public static class ItemViewHolder
	{
		@Bind(R.id.cart_cb)
		CheckBox cartCb;
		@Bind(R.id.goods_img)
		ImageView goodsImg;
		@Bind(R.id.goods_name_txt)
		TextView goodsNameTxt;
		@Bind(R.id.goods_application_num_txt)
		TextView goodsSpecificationTxt;
		@Bind(R.id.application_date_txt)
		TextView goodsPriceTxt;
		@Bind(R.id.comment_txt)
		TextView commentTxt;
		@Bind(R.id.return_status_txt)
		TextView returnStatusTxt;
		@Bind(R.id.goods_count_txt)
		TextView goodsCountTxt;

		ItemActionListener listener;

		OrderItem item;
		boolean returnMode = false;
		/**
		 * Starts true, so every row tap in comment mode passes the canReturn check; only bindItem
		 * in return mode can set it false.
		 */
		boolean canReturn = true;

		ItemViewHolder(
				View itemView,
				boolean returnMode,
				ItemActionListener listener)
		{
			// Fills the view fields and attaches the row and comment click listeners through the
			// holder's ViewBinder.
			ButterKnife.bind(this, itemView);
			this.returnMode = returnMode;
			this.listener = listener;
		}

		void bindItem(
				OrderItem orderItem,
				Context context)
		{
			this.item = orderItem;
			String image = orderItem.getImage();

			GlideUtils.getInstance().loadImageByTag(context, image, goodsImg, R.drawable.image_error, R.drawable.image_error, null);

			goodsNameTxt.setText(orderItem.getName());
			goodsSpecificationTxt.setText(orderItem.getSpecs());
			String priceText = StringUtils.formatMoney(context, orderItem.getPrice());
			goodsPriceTxt.setText(priceText);
			if (returnMode) {
				//申请售后模式，显示选择框，不可退货时显示退货状态
				cartCb.setVisibility(View.VISIBLE);
				commentTxt.setVisibility(View.GONE);

				// A row that cannot be returned shows its return status, and because canReturn is
				// false, its taps are ignored, so it can never become selectedItem.
				canReturn = orderItem.isCanReturn();
				returnStatusTxt.setVisibility(canReturn ? View.GONE : View.VISIBLE);
			} else {
				//查看并评价模式，显示评价按钮
				cartCb.setVisibility(View.GONE);
				commentTxt.setVisibility(View.VISIBLE);

				if (!orderItem.getCommented()) {
					//评价
					OrderAction.评价.applyToView(commentTxt, context);
				} else {
					//查看评价
					OrderAction.查看评价.applyToView(commentTxt, context);
				}
			}

			// The count text comes from the order_goods_count string resource with the item's num,
			// and it is set in both modes.
			String countText = StringUtils.getFormattedString(R.string.order_goods_count, context, orderItem.getNum());
			goodsCountTxt.setText(countText);

		}

		void setChecked(boolean checked)
		{
			cartCb.setChecked(checked);
		}

		@OnClick({R.id.goods_item_layout, R.id.comment_txt})
		public void onClick(
				View v)
		{
			if (listener != null) {
				switch (v.getId()) {
					case R.id.goods_item_layout:
						// In comment mode canReturn stays true, so a row tap still reaches
						// onItemChecked, which ticks the hidden checkbox and sets selectedItem
						// with no visible effect.
						if (canReturn) {
							listener.onItemChecked(this, item);
						}
						break;

					case R.id.comment_txt:
						// commentTxt is visible only in comment mode; the activity's listener
						// shows a toast when item is null instead of opening CommentActivity.
						listener.onCommentRequested(item);
						break;
				}
			}
		}
	}

	/**
	 * Callback from rows to the activity; itemListener is the implementation in this class.
	 */
	private interface ItemActionListener
	{
		void onItemChecked(
				ItemViewHolder viewHolder,
				OrderItem selectedItem);

		void onCommentRequested(
				OrderItem item);
	}

}
