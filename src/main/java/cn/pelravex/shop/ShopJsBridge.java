/*
 * Exposes methods to a WebView's JavaScript and turns page calls into native actions: opening
 * goods, list, login and main screens, sharing through the host activity, and order operations
 * handed to an OrderManager that is built on first use. JavaScript calls arrive off the UI thread,
 * so most methods post their work with runOnUiThread before showing dialogs or starting
 * activities. Comment submission and logout call the server on a worker thread and report back
 * through a Handler created on the UI thread, which dismisses a progress dialog and shows the
 * outcome. Order actions and page refresh requests both end in the optional JsCallback's
 * onRefresh.
 */
package cn.pelravex.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.melrolio.mobile.GoodsActivity;
import com.melrolio.mobile.GoodsListActivity;
import com.melrolio.mobile.LoginActivity;
import com.melrolio.mobile.MainActivity;
import com.melrolio.mobile.OrderManager;
import com.melrolio.mobile.SimpleWebViewActivity;
import com.melrolio.mobile.base.BaseActivity;
import com.melrolio.mobile.base.share.ShareListener;
import com.melrolio.mobile.ui.H5ShareActivity;
import com.melrolio.mobile.utils.HttpUtils;
import com.melrolio.mobile.utils.StringUtils;
import com.melrolio.mobile.utils.UserPrefs;

import org.json.JSONObject;

/**
 * 商城通用JSBridge类
 * 
 */
@SuppressLint("JavascriptInterface")
public class ShopJsBridge implements OrderManager.OrderListener {
	
	/**
	 * Host screen used for every dialog, toast and intent, and checked with instanceof for
	 * ShareListener and MainActivity.
	 */
	private Activity activity;
	private OrderManager orderOperator = null;
	/**
	 * May be null; every use checks it first, so a bridge without a callback ignores refresh and
	 * quantity events.
	 */
	private JsCallback callback = null;

	public ShopJsBridge(Activity activity, JsCallback callback) {
		super();
		this.activity = activity;
		this.callback = callback;
	}
	
	// 获取指定订单操作类实例
	private OrderManager getOrderOperator() {
		// Builds the OrderManager on first use with this bridge as its listener, so later order
		// calls reuse one instance and its results come back through onOrderAction.
		if (orderOperator == null) {
			orderOperator = new OrderManager(activity, this);
		}
		return orderOperator;
	}
	
	// 订单状态的操作回调
	@Override
	public void onOrderAction(byte actionId, String orderId) {
		// Ignores actionId and orderId: any finished order action just asks the page owner to
		// reload.
		if (callback != null) {
			callback.onRefresh();
		}
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Implemented by the page owner to react to page events; both methods run on whatever thread
	 * invoked the bridge method.
	 */
	public interface JsCallback {
		public void onRefresh();
		public void onGoodsNumSelected(int selectCount);
	}

	/**
	 * 设置商品数量
	 */
	@JavascriptInterface
	public void selectGoodsNum(int selectCount) {
		// Passes the count straight through on the JavaScript calling thread, with no range check
		// and no switch to the UI thread.
		if (callback != null) {
			callback.onGoodsNumSelected(selectCount);
		}
	}
	
	public void setCallback(JsCallback callback) {
		this.callback = callback;
	}

	/**
	 * 调用分享接口
	 */
	@JavascriptInterface
	public void getShareParame(String url, String image, String title, String description) {
		// Sharing works only when the host activity implements ShareListener; otherwise the call
		// does nothing.
		ShareListener listener = (activity instanceof ShareListener ? (ShareListener) activity : null);
		if (null != listener) {
			listener.onShareInfo(url, image, title, description);
		}
	}
	
	/**
	 * 分享
	 */
	@JavascriptInterface
	public void openShare(String url, String title) {
		// openShare and openShareNoIcon differ only in the boolean given to H5ShareActivity.start;
		// an empty url starts nothing.
		if (!StringUtils.isEmpty(url)) {
			H5ShareActivity.start(activity, url, title, true);
		}
	}
	
	/**
	 * 分享
	 */
	@JavascriptInterface
	public void openShareNoIcon(String url, String title) {
		if (!StringUtils.isEmpty(url)) {
			H5ShareActivity.start(activity, url, title, false);
		}
	}
	
	/**
	 * 调用分享弹窗接口
	 */
	@JavascriptInterface
	public void openSharePanel(String url, String image, String title, String description) {
		// Hands over the share data first, so the panel shown next has content to use.
		ShareListener listener = (activity instanceof ShareListener ? (ShareListener) activity : null);
		if (null != listener) {
			listener.onShareInfo(url, image, title, description);
			listener.showSharePanel();
		}
	}
	
	/**
	 * 页面跳转
	 */
	@JavascriptInterface
	public void openUrl(final String url, final String title) {
		if (!StringUtils.isEmpty(url) && url.matches("goods-\\d+.html")) {
			String goodsid = url.substring(url.indexOf("goods-") + "goods-".length(), url.lastIndexOf(".html"));
			showGoods(Integer.parseInt(goodsid));
		} else {
			// Any other url opens in SimpleWebViewActivity with request code 101, using a default
			// title when none is given.
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Intent intent = new Intent(activity, SimpleWebViewActivity.class);
					if (StringUtils.isEmpty(title)) {
						intent.putExtra("title", "示例商城");
					} else {
						intent.putExtra("title", title);
					}
					intent.putExtra("url", url);
					activity.startActivityForResult(intent, 101);
				}
			});
		}
	}

	/**
	 * @param orderId 订单支付
	 */
	@JavascriptInterface
	public void payOrder(String orderId) {
		// Unlike the other order methods, this calls OrderManager on the JavaScript thread without
		// posting to the UI thread.
		getOrderOperator().loadOrderDetail(orderId);
    }
    
	/**
	 * @param orderId 订单评论
	 */
	@JavascriptInterface
	public void addComment(final int goodsId, final String orderId, final String content) {
		// An empty comment is dropped silently, with no dialog and no request.
		if (!StringUtils.isEmpty(content)) {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					final ProgressDialog dialog = ProgressDialog.show(activity, null, "提交评论中…");
					// Created inside the UI runnable, so the Handler is bound to the main looper
					// and can dismiss the dialog and show toasts when the worker thread posts to
					// it.
					final Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							dialog.dismiss();
							// what holds the server's result: 0 shows the server's own message, 1
							// is success and closes the page with RESULT_OK, and any other value,
							// including the -1 used for local failures, shows a generic failure
							// toast.
							switch (msg.what) {
							case 0:
								String message = (String) msg.obj;
								Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
								break;
							case 1:
								Toast.makeText(activity, "提交成功,等待管理员审核！", Toast.LENGTH_SHORT).show();
								activity.setResult(Activity.RESULT_OK);
								activity.finish();
								break;
							default:
								Toast.makeText(activity, "提交失败！", Toast.LENGTH_SHORT).show();
							}
						}
					};
					
					new Thread() {
						public void run() {
							// Only content is URL-encoded; orderId is inserted into the query as
							// given.
							String response = HttpUtils.get("/api/shop/commentApi!add.do?order_id=" + orderId + "" +
									"&goods_id=" + goodsId + "&commenttype=1&content=" + Uri.encode(content));
							
							// An empty response is treated as a failure without trying to parse
							// it.
							if ("".equals(response)) {
								handler.sendEmptyMessage(-1);
							} else {
								try {
									JSONObject jsonObj = new JSONObject(response);
									if (jsonObj == null) {
										handler.sendEmptyMessage(-1);
									} else {
										Message msg = new Message();
										msg.obj = jsonObj.getString("message"); // 保存message
										msg.what = jsonObj.getInt("result"); // 保存result
										handler.sendMessage(msg);
									}
								} catch (Exception e) {
									Log.e("Logout", e.getMessage());
									handler.sendEmptyMessage(-1);
								}
							}
						};
					}.start();
				}
			});
		}
    }
    
	/**
	 * @param orderId 订单取消支付
	 */
	@JavascriptInterface
	public void cancelOrder(final String orderId, final int closeType) {
		// The OrderManager confirm methods are called on the UI thread so they can show their own
		// dialogs; its results come back through onOrderAction.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				getOrderOperator().confirmCancel(orderId, closeType);
			}
		});
    }
    
	/**
	 * @param orderId 订单收货
	 */
	@JavascriptInterface
	public void confirmOrder(final String orderId) {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				getOrderOperator().confirmReceive(orderId);
			}
		});
    }
    
	/**
	 * @param orderId 订单删除
	 */
	@JavascriptInterface
	public void deleteOrder(final String orderId) {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				getOrderOperator().confirmDelete(orderId);
			}
		});
    }
    
	/**
	 * @param orderId 查看物流
	 */
	@JavascriptInterface
	public void watchDelivery(final String orderId) {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				getOrderOperator().openLogistics(orderId);
			}
		});
    }

	@JavascriptInterface
    public void showGoods(final int goodsId) {
		// The goods id is passed as an int extra "goods_id"; showSeckill and showGroupbuy add an
		// "act_id" or "groupbuy_id" extra to the same screen.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent(activity, GoodsActivity.class);
				intent.putExtra("goods_id", goodsId);
				activity.startActivity(intent);
			}
		});
    }
    
	/**
	 * 退出登录
	 */
	@JavascriptInterface
	public void logout() {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The actual logout happens only after the positive button; cancelling just closes
				// the dialog.
				new AlertDialog.Builder(activity)
						.setTitle("退出登录")
						.setMessage("您确认要退出登录吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										doLogout();
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create().show();
			}
		});
    }
	
	/**
	 * 退出登陆
	 */
	private void doLogout() {
		// Runs from the dialog click, which is on the UI thread, so the Handler below is tied to
		// the main looper.
		final ProgressDialog dialog = ProgressDialog.show(activity, null, "退出登录中…");
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dialog.dismiss();
				// Only result 1 clears the in-memory user info and the saved prefs before
				// finishing; any other result, including -1 from an empty reply or a parse error,
				// leaves the session as it was.
				switch (msg.what) {
				case 1:
					BaseActivity.clearUserInfo();
					UserPrefs.clearUser(activity);
					Toast.makeText(activity, "退出登录成功！", Toast.LENGTH_SHORT).show();
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
					break;
				default:
					Toast.makeText(activity, "退出登录失败！", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
	
		new Thread() {
			public void run() {
				String response = HttpUtils.get("/api/mobile/member!logout.do");

				if ("".equals(response)) {
					handler.sendEmptyMessage(-1);
				} else {
					try {
						JSONObject jsonObj = new JSONObject(response);
						if (jsonObj == null) {
							handler.sendEmptyMessage(-1);
						} else {
							int result = jsonObj.getInt("result");
							// The server's result code is used directly as the message what, so
							// the handler's switch decides success.
							handler.sendEmptyMessage(result);
						}
					} catch (Exception e) {
						Log.e("Logout", e.getMessage());
						handler.sendEmptyMessage(-1);
					}
				}
			};
		}.start();
	}
    
	/**
	 * 选择品牌
	 */
	@JavascriptInterface
	public void showBrand(final int brandId) {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent(activity, GoodsListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				// Browsing by brand sends cid 0, and showList sends brand 0, so the list screen
				// always receives both extras.
				intent.putExtra("cid", 0);
				intent.putExtra("brand", brandId);
				activity.startActivity(intent);
			}
		});
    }
    
	/**
	 * @param categoryId 显示商品分类列表
	 */
	@JavascriptInterface
	public void showList(final int categoryId) {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent(activity, GoodsListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("cid", categoryId);
				intent.putExtra("brand", 0);
				activity.startActivity(intent);
			}
		});
    }
    
	/**
	 * 显示秒杀商品
	 */
	@JavascriptInterface
	public void showSeckill(final int goodsId, final int actId) {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent(activity, GoodsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("goods_id", goodsId);
				intent.putExtra("act_id", actId);
				activity.startActivity(intent);
			}
		});
    }
    
	/**
	 * 显示团购商品
	 */
	@JavascriptInterface
	public void showGroupbuy(final int goodsId, final int groupbuyId) {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent(activity, GoodsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("goods_id", goodsId);
				intent.putExtra("groupbuy_id", groupbuyId);
				activity.startActivity(intent);
			}
		});
    }

	/**
	 * 显示秒杀商品列表
	 */
	@JavascriptInterface
	public void showSeckillList() {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent(activity, GoodsListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				// Only the "seckill" extra is set here, without cid or brand.
				intent.putExtra("seckill", 1);
				activity.startActivity(intent);
			}
		});
    }
	
	/**
	 * 跳转登录界面
	 */
	@JavascriptInterface
	public void showLogin() {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Opens login for result 101 and clears the in-memory user info, then sets
				// RESULT_OK without finishing, so this screen stays under the login screen.
				Toast.makeText(activity, "登陆过期，请重新登录！", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(activity, LoginActivity.class);
				activity.startActivityForResult(intent, 101);
				BaseActivity.clearUserInfo();
				activity.setResult(Activity.RESULT_OK);
			}
		});
    }
    
	/**
	 * 显示商品列表
	 */
	@JavascriptInterface
	public void showGoodsList() {
		// Tab 2 is the index this bridge uses for the goods list; see changeTab for how it is
		// reached.
		changeTab(2);
    }
	
	/**
	 * 关闭界面
	 */
	@JavascriptInterface
	public void closeWeb() {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The result is set before finish so the calling screen receives RESULT_OK.
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}
		});
    }
	
	/**
	 * 刷新界面
	 */
	@JavascriptInterface
	public void refresh() {
		if (callback != null) {
			callback.onRefresh();
		}
	}
	
	/**
	 * @param index 直接跳转到特定板块
	 */
	@JavascriptInterface
	public void changeTab(final int index) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// In MainActivity the tab is switched in place. From any other screen,
				// MainActivity is started with action "toIndex" and the index, and the current
				// screen is finished.
				if (activity instanceof MainActivity) {
					MainActivity mainActivity = (MainActivity) activity;
					mainActivity.selectTab(index);
				} else {
					Intent intent = new Intent(activity, MainActivity.class);
					intent.putExtra("action", "toIndex");
					intent.putExtra("index", index);
					activity.startActivity(intent);
					activity.finish();
				}
			}
		});
	}
}
