/*
 * Renders orders as list rows, each with its goods lines, totals and action buttons chosen by
 * order status, and refreshes a single order after an action. Button taps hand the tagged Order to
 * an OrderManager that is built with this adapter as its listener. When that manager calls
 * onOrderAction, loadOrderDetail fetches the order again on a worker thread. The parsed result
 * comes back through a Handler, which replaces the matching entry in the orders list and redraws
 * only when a match was found.
 */
package com.melrolio.mobile.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelravex.shop.R;

import com.melrolio.mobile.OrderManager;
import com.melrolio.mobile.model.Order;
import com.melrolio.mobile.model.OrderItem;
import com.melrolio.mobile.utils.DateUtils;
import com.melrolio.mobile.utils.HttpUtils;

import java.util.List;

import org.json.JSONObject;

public class OrderListAdapter extends BaseAdapter
implements OrderManager.OrderListener
{

	private Activity activity;
	private List<Order> orders;
	private OrderManager orderActions;

	public OrderListAdapter(Activity activity, List<Order> list) {
		this.activity = activity;
		this.orders = list;
		// Passing this registers the adapter for onOrderAction callbacks, which is how a completed
		// action leads back to loadOrderDetail.
		orderActions = new OrderManager(activity, this);
	}

	private void loadOrderDetail(final String orderId) {
		// Handler() binds to the looper of the thread that calls loadOrderDetail, so list updates
		// and toasts run there rather than on the worker thread. msg.what carries the result code:
		// 1 means order data, 0 means a server message and -1 means a local failure. Any other
		// code is dropped.
		final Handler handler = new Handler(){
			public void handleMessage(Message msg){
				switch (msg.what) {
					case 1:{
						JSONObject json = (JSONObject) msg.obj;
						boolean refreshed = false;
						try {
							Order order = Order.toOrder(json.getJSONObject("order"));
							// Matches by order_id and replaces only the first hit. If the fetched
							// order is not in the list, or parsing throws, nothing is redrawn.
							for (int i = 0; i < orders.size(); ++i) {
								if (!order.getOrder_id().equals(orders.get(i).getOrder_id())) {
									continue;
								} else {
									orders.set(i, order);
									refreshed = true;
									break;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						if ( refreshed ) {
							notifyDataSetChanged();
						}
					};break;
					case -1:
						Toast.makeText(activity, "订单刷新失败！", Toast.LENGTH_SHORT).show();
						break;
					case 0:
						Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
						break;
				}
				super.handleMessage(msg);
			}
		};
		new Thread(){
			public void run(){
				String response = HttpUtils.request("/api/mobile/order!detail.do?orderid="+orderId);
				// An empty response is reported as a failure before any JSON parsing is attempted.
				if ("".equals(response)) {
					handler.sendEmptyMessage(-1);
					return;
				}
				try{
					JSONObject json = new JSONObject(response);
					if(json!=null){
						Message msg = Message.obtain();
						msg.what = json.getInt("result");
						// A result of 0 carries a message string. Any other result is read as a
						// data object, from which case 1 then extracts the order.
						if (msg.what == 0) {
							msg.obj = json.getString("message");
						} else {
							msg.obj  = json.getJSONObject("data");
						}
						handler.sendMessage(msg);
					}else{
						handler.sendEmptyMessage(-1);
					}
				}catch (Exception e) {
					// A parse error counts as a failed request.
					handler.sendEmptyMessage(-1);
					Log.e("Load Order Detail:", e.getMessage());
				}
			}
		}.start();
	}


	@Override
	public void onOrderAction(byte action, String orderId) {
		loadOrderDetail(orderId);
	}

	@Override
	public int getCount() {
		return this.orders.size();
	}

	@Override
	public Object getItem(int position) {
		return this.orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View orderItemView;
		if(convertView==null){ 
			LayoutInflater inflater = activity.getLayoutInflater();  
	 		orderItemView = inflater.inflate(R.layout.activity_myorder_item, null);
		}else{
			orderItemView = convertView;
		}

		Order order = (Order) this.getItem(position);
		
		// 加入完成的订单显示已领取标签
		ImageView collectedSign = (ImageView)orderItemView.findViewById(R.id.order_item_finish_singet_iv);
		// Status 7 shows the collected badge. Visibility is set in both cases because rows are
		// recycled.
		collectedSign.setVisibility((order.getStatus()==7)?View.VISIBLE:View.GONE);

		((TextView) orderItemView.findViewById(R.id.order_item_order_status_tv)).setText(order.getOrderStatus());
		
		((TextView) orderItemView.findViewById(R.id.order_item_order_number_tv)).setText(order.getSn());
		((TextView) orderItemView.findViewById(R.id.order_item_order_date_tv)).setText(DateUtils.format(order.getCreate_time(), "yyyy-MM-dd HH:mm"));
		((TextView) orderItemView.findViewById(R.id.order_item_order_payment_tv)).setText(String.format("合计: ￥%.2f", order.getNeed_pay_money()));

		LinearLayout container = (LinearLayout) orderItemView.findViewById(R.id.goods_container);
		// A recycled row still holds the previous order's goods lines, so they are cleared before
		// one row per OrderItem is added.
		container.removeAllViewsInLayout();
		
		int sumOfNum = 0;
		for (OrderItem orderItem : order.getItemList()) {
			RelativeLayout item = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.activity_checkout_goods_item, null);
			ImageView goodsImg = (ImageView)item.findViewById(R.id.product_image);
			((TextView) item.findViewById(R.id.product_name)).setText(orderItem.getName());
			((TextView) item.findViewById(R.id.product_num)).setText("x" + orderItem.getNum());
			// Counts units, not lines: two items with quantities 2 and 3 give 共 5 件商品.
			sumOfNum += orderItem.getNum();
			((TextView) item.findViewById(R.id.product_price)).setText("￥" + String.format("%.2f",orderItem.getPrice()));
			container.addView(item, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,RadioGroup.LayoutParams.WRAP_CONTENT));
		}
		((TextView) orderItemView.findViewById(R.id.order_item_counts)).setText(String.format("共 %d 件商品", sumOfNum));

		View operateLayout = orderItemView.findViewById(R.id.my_order_operate_layout);
		// Reset to visible on each bind, since an earlier status may have hidden it on this
		// recycled row. The cases below hide it again when no action applies.
		operateLayout.setVisibility(View.VISIBLE);
		TextView btn1 = (TextView) orderItemView.findViewById(R.id.order_item_btn_1);
		TextView btn2 = (TextView) orderItemView.findViewById(R.id.order_item_btn_2);
		TextView btnPay = (TextView) orderItemView.findViewById(R.id.order_item_btn_pay);
		switch (order.getStatus().intValue()) {
			case 0: {
			    // 未付款
				btn1.setVisibility(View.GONE);
				btn2.setVisibility(View.VISIBLE);
				btn2.setText("取消订单");
				// The listener reads the Order back from the tag at tap time, so a recycled button
				// acts on the order it currently shows.
				btn2.setTag(order);
				btn2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Order order = (Order) view.getTag();
						orderActions.confirmCancel(order.getSn(), order.getOrder_id());
					}
				});
				btnPay.setVisibility(View.VISIBLE);
				btnPay.setTag(order);
				btnPay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						orderActions.openPayment((Order)view.getTag());
					}
				});
				}break;
			case 1:
			case 2:
				operateLayout.setVisibility(View.GONE);
				break;
			case 3:
			case 4:
				operateLayout.setVisibility(View.GONE);
				break;
			case 5: // 已发货
				btnPay.setVisibility(View.GONE);
				btn1.setVisibility(View.VISIBLE);
				btn1.setText("确认收货");
				btn1.setTag(order);
				btn1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Order order = (Order)view.getTag();
						// The order id is concatenated with an empty string so it is passed as a
						// String.
						orderActions.confirmReceive(""+order.getOrder_id());
					}
				});
				btn2.setVisibility(View.VISIBLE);
				btn2.setText("查看物流");
				btn2.setTag(order);
				btn2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Order order = (Order)view.getTag();
						orderActions.openLogistics(order.getSn());
					}
				});
				break;
			case 6:
				operateLayout.setVisibility(View.GONE);
				break;
			case 7: // 已收货
				operateLayout.setVisibility(View.GONE);
				break;
			default:
				operateLayout.setVisibility(View.GONE);
				break;
		}
		
		return orderItemView;
	}
	
}
