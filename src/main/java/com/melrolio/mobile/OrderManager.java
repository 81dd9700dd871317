/*
 * Runs the order actions of the mobile client: loading an order's detail, cancelling, deleting,
 * confirming receipt, and opening the payment or logistics screens. Each network action calls
 * HttpUtils.request off the UI thread, either in a plain Thread or in an AsyncTask. The parsed
 * reply comes back through a Handler or onPostExecute, where toasts are shown and, on success, the
 * OrderListener is told. Cancel, delete and receive first show a confirm dialog, and its positive
 * button calls the private worker. Cancel and receive share the progressDialog field: the worker
 * opens it before starting its thread, and the Handler dismisses it when the reply arrives.
 */
package com.melrolio.mobile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.melrolio.mobile.model.Order;
import com.melrolio.mobile.payment.PaymentActivity;
import com.melrolio.mobile.utils.HttpUtils;

import org.json.JSONObject;

/**
 * Holds the Context used for dialogs, toasts and starting activities; the listener may be null,
 * and each of the three callers checks it before use.
 */
public class OrderManager {

    public interface OrderListener {
        /**
         * The action codes passed here are 2 for cancelled, 3 for receipt confirmed and 5 for
         * deleted. The id is null after a delete.
         */
        void onOrderAction(byte action, String orderId);
    }

    private Context context;
    /**
     * Shared by cancelOrder and receiveOrder: each assigns it before starting its thread, and its
     * Handler dismisses whatever the field holds when the reply arrives.
     */
    private ProgressDialog progressDialog;
    private OrderListener listener;

    public OrderManager(Context context, OrderListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Passes the Order as an Intent extra under "order", which compiles only because Order is
     * Serializable or Parcelable.
     */
    public void openPayment(Order order) {
        Intent intent = new Intent(context, PaymentActivity.class);
        intent.putExtra("order", order);
        context.startActivity(intent);
    }

    /**
     * Fetches the order detail and opens payment with it. The result codes follow the server: -1
     * for an empty or unreadable reply, 0 for an error message string, and any other code for data
     * holding "order".
     */
    public void loadOrderDetail(final String orderId) {
        // Built with the default constructor on the calling thread, so handleMessage runs on that
        // thread's looper; the worker thread below only posts messages to it.
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case -1://获取失败
                        Toast.makeText(context, "载入失败！", Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 1://成功
                        // msg.obj here is the "data" object the worker pulled out of the reply;
                        // its "order" member is what Order.toOrder converts.
                        JSONObject json = (JSONObject) msg.obj;
                        Order order = null;
                        try {
                            // When parsing fails, payment is not opened and the load counts as
                            // failed.
                            order = Order.toOrder(json.getJSONObject("order"));
                            openPayment(order);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, "载入失败！", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };
        new Thread() {

            public void run() {
                Message msg;
                String jsonStr = HttpUtils.request("/api/mobile/order!detail.do?orderid="
                        + orderId);
                // An empty string from HttpUtils.request is taken as a failed request and reported
                // as -1 without any parsing.
                if ("".equals(jsonStr)) {
                    handler.sendEmptyMessage(-1);
                } else {
                    try {
                        JSONObject json = new JSONObject(jsonStr);
                        if (json == null) {
                            handler.sendEmptyMessage(-1);
                        } else {
                            msg = Message.obtain();
                            // The server's result code becomes msg.what unchanged: 0 carries the
                            // "message" text for a toast, anything else carries the "data" object.
                            // Example: {"result":1,"data":{"order":{...}}} reaches case 1 with the
                            // data object.
                            msg.what = json.getInt("result");
                            if (msg.what == 0) {
                                msg.obj = json.getString("message");
                            } else {
                                msg.obj = json.getJSONObject("data");
                            }
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        // A JSON error counts as a load failure.
                        handler.sendEmptyMessage(-1);
                        Log.e("Load Order Detail:", e.getMessage());
                    }
                }
            }
        }.start();
    }

    /**
     * sn identifies the order to the server, while orderId is only handed back to the listener;
     * the negative button just dismisses the dialog.
     */
    public void confirmCancel(final String sn, final int orderId) {
        new AlertDialog.Builder(context)
                .setTitle("取消订单")
                .setMessage("您确认要取消此订单吗？")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                cancelOrder(sn, orderId);
                            }
                        }
                )
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface di, int id) {
                                di.dismiss();
                            }
                        }
                ).create().show();
    }

    /**
     * The progress dialog is dismissed first in handleMessage, so it closes on every message that
     * arrives. When the thread hits an exception, it sends -1.
     */
    private void cancelOrder(String sn, final int orderId) {
        // Shown on the UI thread before the request starts, so it stays up for the whole network
        // round trip.
        progressDialog = ProgressDialog.show(context, null, "取消中…");
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                progressDialog.dismiss();
                switch (msg.what) {
                    case 1:
                        if (listener != null) {
                            // orderId + "" turns the int into the String the listener takes, for
                            // example 42 becomes "42".
                            listener.onOrderAction((byte) 2, orderId + "");
                        }
                        Toast.makeText(context, "取消订单成功", Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;
                    case -1:
                        Toast.makeText(context, "取消失败！", Toast.LENGTH_SHORT).show();
                        break;
                }
                super.handleMessage(msg);
            }
        };
        new Thread() {
            public void run() {
                // The reason parameter is always sent empty.
                String jsonStr = HttpUtils.request("/api/mobile/order!cancel.do?sn=" + sn + "&reason=");
                Message msg;
                if ("".equals(jsonStr)) {
                    handler.sendEmptyMessage(-1);
                } else {
                    try {
                        JSONObject json = new JSONObject(jsonStr);
                        if (json == null) {
                            handler.sendEmptyMessage(-1);
                        } else {
                            msg = Message.obtain();
                            msg.what = json.getInt("result");
                            // The message is shown only on failure, so a reply without it
                            // still counts.
                            msg.obj = json.optString("message");
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(-1);
                        Log.e("Cancel Order:", e.getMessage());
                    }
                }
            }
        }.start();
    }

    /**
     * Only the positive button passes sn on to deleteOrder; declining just closes the dialog.
     */
    public void confirmDelete(final String sn) {
        new AlertDialog.Builder(context)
                .setTitle("删除订单")
                .setMessage("您确认要删除此订单吗？")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                deleteOrder(sn);
                            }
                        }
                )
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface di, int id) {
                                di.dismiss();
                            }
                        }
                ).create().show();
    }

    private void deleteOrder(String sn) {
        // A raw AsyncTask: doInBackground and onPostExecute forward to the typed helpers doDelete
        // and onDeleteResult, casting their Object arguments.
        AsyncTask task = new AsyncTask() {

            protected Boolean doDelete(Integer... params) {
                // 请求url
                String jsonStr = HttpUtils.request("/api/mobile/order!delete.do?sn="
                        + sn);
                // 转换为JSON数据
                Boolean result = null;
                // Gives true only when result is 1; an empty reply or any other code gives false,
                // and a parse error leaves null.
                if ("".equals(jsonStr)) {
                    result = false;
                } else {
                    try {
                        JSONObject json = new JSONObject(jsonStr);
                        if (json == null) {
                            result = false;
                        } else {
                            if (json.getInt("result") == 1) {// 如果加载成功
                                result = true;
                            } else {
                                result = false;
                            }
                        }
                    } catch (Exception e) {
                        // result stays null here, and onDeleteResult treats that the same as
                        // false.
                        Log.e("delete Order:", e.getMessage());
                    }
                }
                return result;
            }

            protected void onDeleteResult(Boolean result) {
                // Null and false both show the failure toast; only true notifies the listener with
                // action 5.
                if (result != null && result) {
                    if (listener != null) {
                        listener.onOrderAction((byte) 5, null);
                    }
                    Toast.makeText(context, "删除成功!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "删除失败!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected Object doInBackground(Object[] params) {
                return this.doDelete((Integer[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                this.onDeleteResult((Boolean) result);
            }
        };
        // The empty Integer array matches the cast in doInBackground; doDelete never reads its
        // params.
        task.execute(new Integer[0]);
    }

    /**
     * Takes the order id as a String, unlike confirmCancel, and passes it unchanged to
     * receiveOrder and then to the listener.
     */
    public void confirmReceive(final String orderId) {
        new AlertDialog.Builder(context)
                .setTitle("确认收货")
                .setMessage("请您确认收到货后再进行此操作，否则会有可能财货两空？")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                receiveOrder(orderId);
                            }
                        }
                )
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface di, int id) {
                                di.dismiss();
                            }
                        }
                ).create().show();
    }

    private void receiveOrder(final String orderId) {
        // Follows the cancelOrder pattern: the dialog is dismissed at the top of handleMessage,
        // whatever code the message carries.
        progressDialog = ProgressDialog.show(context, null, "操作中…");
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                progressDialog.dismiss();
                // A server code other than 1, 0 or -1 still closes the progress dialog but shows
                // no toast and does not notify the listener.
                switch (msg.what) {
                    case 1:
                        if (listener != null) {
                            listener.onOrderAction((byte) 3, orderId);
                        }
                        Toast.makeText(context, "确认收货成功", Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;
                    case -1:
                        Toast.makeText(context, "确认收货失败！", Toast.LENGTH_SHORT).show();
                        break;
                }
                super.handleMessage(msg);
            }
        };
        new Thread() {
            public void run() {
                String jsonStr = HttpUtils.request("/api/mobile/order!rogConfirm.do?orderid=" + orderId);
                Message msg;
                if ("".equals(jsonStr)) {
                    handler.sendEmptyMessage(-1);
                } else {
                    try {
                        JSONObject json = new JSONObject(jsonStr);
                        if (json == null) {
                            handler.sendEmptyMessage(-1);
                        } else {
                            msg = Message.obtain();
                            msg.what = json.getInt("result");
                            // With optString, a reply that lacks "message" still reaches the
                            // handler with its own result code instead of dropping into the -1
                            // path.
                            msg.obj = json.optString("message");
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(-1);
                        Log.e("rogConfirm Order:", e.getMessage());
                    }
                }
            }
        }.start();
    }

    /**
     * Passes a fixed title and a relative url built from the order sn as extras to the web view
     * activity.
     */
    public void openLogistics(String sn) {
        Intent intent = new Intent(context, SimpleWebViewActivity.class);
        intent.putExtra("title", "物流详情");
        intent.putExtra("url", "/chakan_wuliu.html?ordersn=" + sn);
        context.startActivity(intent);
    }
}
