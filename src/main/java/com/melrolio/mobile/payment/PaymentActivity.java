/*
 * Lets the user choose a payment method for an Order passed in the "order" extra, tells the server
 * about the choice, and drives the chosen PaymentHandler plugin through payment. Methods are
 * fetched on a background thread, bound to fixed rows of the layout, and kept in paymentItems;
 * results reach the UI thread through Handlers. The pay button asks the presenter for pay
 * parameters, showPayParam hands them to selectedPlugin, the plugin reports through onResult, and
 * code 1 there leads to presenter.confirmPayment. Both showPaymentResult and failed or pending
 * results open PayResultActivity with request code 123, whose answer decides whether to show order
 * details, go home, return or stay for a retry. Orders with nothing left to pay go straight to the
 * result screen as a success.
 */
package com.melrolio.mobile.payment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelravex.shop.AppUtils;
import cn.pelravex.shop.R;

import com.melrolio.mobile.MainActivity;
import com.melrolio.mobile.base.ui.BaseMvpActivity;
import com.melrolio.mobile.presenter.PayPresenter;
import com.melrolio.mobile.payment2.AliPayment;
import com.melrolio.mobile.payment2.PaymentHandler;
import com.melrolio.mobile.payment2.UnionPayment;
import com.melrolio.mobile.payment2.WeChatPayment;
import com.melrolio.mobile.model.Order;
import com.melrolio.mobile.model.Payment;
import com.melrolio.mobile.network.modle.PayParam;
import com.melrolio.mobile.ui.OrderDetailsActivity;
import com.melrolio.mobile.utils.DialogUtils;
import com.melrolio.mobile.utils.HttpUtils;
import com.melrolio.mobile.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentActivity extends BaseMvpActivity<PayPresenter> implements PayPresenter.PayView, PaymentHandler.PaymentCallback {

    /**
     * Read in onCreate; when it is null, onCreate stops early and no listeners or payment list are
     * set up.
     */
    private Order order = null;
    /**
     * The current payment method. It is set by the first loaded row, by a row matching the order's
     * payment id, or by a tap, and it is released in onDestroy.
     */
    private PaymentHandler selectedPlugin = null;

    /**
     * An item's index here equals the tag on its row view, which the row's click listener passes
     * to selectPayment. It is cleared and filled on the loader thread and read on the UI thread.
     */
    private List<PaymentItem> paymentItems = new ArrayList<PaymentItem>();

    /**
     * Built once on first use; its tag holds the Dialog that is shown and dismissed.
     */
    private View exitDialog;
    /**
     * 加载支付方式列表
     */
    private void loadPaymentList() {

        // Every message that reaches the handler dismisses this dialog, so each branch of the
        // loader thread must send exactly one message.
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, "载入中…");
        // Created on the UI thread from onCreate, so handleMessage runs on the main thread even
        // though the loader thread sends the messages.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                progressDialog.dismiss();
                // msg.what is the server's "result" value, or -1 for a local failure; values other
                // than 0, 1 and -1 only close the progress dialog.
                switch (msg.what) {
                    case 0:
                        Toast.makeText(PaymentActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        for (PaymentItem paymentItem : paymentItems) {
                            // When no row matched the order's payment id during loading, the first
                            // item becomes the selection and its id is written back into the
                            // order.
                            if (selectedPlugin == null) {
                                selectedPlugin = paymentItem.getPlugin();
                                order.setPayment_id(selectedPlugin.getPaymentId());
                            }
                            PaymentHandler payment = paymentItem.getPlugin();
                            // A WeChat row is left untouched and a toast shown unless the WeChat
                            // app with that component is installed; every other row is made
                            // visible.
                            if (payment instanceof WeChatPayment && !AppUtils.isAppInstalled(PaymentActivity.this, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")) {
                                Toast.makeText(PaymentActivity.this, "未安装微信客户端，无法使用微信支付", Toast.LENGTH_SHORT).show();
                            } else {
                                paymentItem.getItemView().setVisibility(View.VISIBLE);
                                // Checks only the radio whose plugin id equals the order's payment
                                // id and unchecks the others.
                                paymentItem.selectIfMatches(order.getPayment_id());
                            }
                        }
                        break;
                    case -1:
                        Toast.makeText(PaymentActivity.this, "载入失败！", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;

                }
                super.handleMessage(msg);
            }
        };

        Thread t = new Thread() {

            @Override
            public void run() {
                String param = HttpUtils.get("/api/mobile/order!paymentlist.do");
                // HttpUtils.get returning an empty string is treated as a failed load.
                if ("".equals(param)) {
                    handler.sendEmptyMessage(-1);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(param);
                        // A reply without "result" also counts as a failed load.
                        if (!jsonObject.has("result")) {
                            handler.sendEmptyMessage(-1);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = jsonObject.getInt("result");
                            // Result 0 is a refusal that carries a message for the toast; any
                            // other value is treated as a list of methods under "data".
                            if (msg.what == 0) {
                                msg.obj = jsonObject.getString("message");
                            } else {
                                // Emptied first so a reload does not keep items from an earlier
                                // load.
                                paymentItems.clear();
                                JSONArray jAry = jsonObject.getJSONArray("data");

                                PaymentHandler payment = null;
                                for (int i = 0; i < jAry.length(); i++) {

                                    // Each known type maps to one fixed row and one plugin class;
                                    // for example "wechatMobilePlugin" gives the
                                    // payment_layout_wechat row and a WeChatPayment.
                                    int layoutId = 0;
                                    Payment payWay = Payment.toPayment(jAry.getJSONObject(i));
                                    String type = payWay.getType();
                                    if (type.equals("alipayMobilePlugin")) {
                                        layoutId = R.id.payment_layout_alipay;
                                        payment = new AliPayment(payWay, PaymentActivity.this);
                                    } else if (type.equals("wechatMobilePlugin")) {
                                        layoutId = R.id.payment_layout_wechat;
                                        payment = new WeChatPayment(payWay, PaymentActivity.this);
                                    } else if (type.equals("unionpayMobilePlugin")) {
                                        layoutId = R.id.payment_layout_unionpay;
                                        payment = new UnionPayment(payWay, PaymentActivity.this);
                                    } else {
                                        // a method the app has no plugin and no row for is not offered
                                        continue;
                                    }

                                    View paymentLayout = findViewById(layoutId);
                                    // The tag is the index this item gets when it is added below;
                                    // skipped types add nothing, so indices stay dense, and the
                                    // third accepted method gets tag 2.
                                    paymentLayout.setTag(paymentItems.size());
                                    if (payment != null) {
                                        // The plugin whose id equals the order's current payment
                                        // id is preselected.
                                        if (order.getPayment_id() == payment.getPaymentId()) {
                                            selectedPlugin = payment;
                                        }
                                    }
                                    paymentLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            selectPayment((int) v.getTag());
                                        }
                                    });

                                    // Each row's radio button is found by the view tag
                                    // "radio_button".
                                    RadioButton rb = (RadioButton) paymentLayout.findViewWithTag("radio_button");
                                    paymentItems.add(new PaymentItem(paymentLayout, rb, payment));
                                }
                            }
                            // Sent for both a refusal and a loaded list, with what set from the
                            // server's result.
                            handler.sendMessage(msg);
                        }

                    } catch (Exception e) {
                        // Any JSON or parsing error during loading ends as a failed load.
                        handler.sendEmptyMessage(-1);
                        Log.e("PaymentActivity", "load payment list error", e);
                    }
                }
            }
        };
        t.start();
    }

    /**
     * 切换支付方式
     *
     * @param position 支付方式索引
     */
    private void selectPayment(int position) {

        // Tags outside the current list are ignored.
        if (position < 0 || position >= paymentItems.size()) {
            return;
        }

        PaymentHandler payment = paymentItems.get(position).getPlugin();

        //选择了不同的支付方式
        if (selectedPlugin == null || payment.getPaymentId() != selectedPlugin.getPaymentId()) {
            // The local selection and radios change before the server answers; a refusal only
            // shows a toast and leaves this selection in place.
            selectedPlugin = payment;
            // Only the tapped row stays checked; with three rows and position 1 the radios become
            // false, true, false.
            for (int i = 0; i < paymentItems.size(); i++) {
                paymentItems.get(i).setChecked(i == position);
            }

            final ProgressDialog progressDialog = ProgressDialog.show(this, null, "载入中…");
            // A separate Handler created on the UI thread; every message it gets closes this
            // dialog.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    progressDialog.dismiss();
                    switch (msg.what) {
                        case -1:
                            Toast.makeText(PaymentActivity.this, "载入失败！", Toast.LENGTH_SHORT).show();
                            break;
                        case 0:
                            Toast.makeText(PaymentActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
            new Thread() {
                @Override
                public void run() {
                    // The server is told about the method chosen on the UI thread. Its refusal
                    // (result 0) shows its message, a reply that fails to parse counts as a
                    // failed load, and success is silent.
                    String param = HttpUtils.get("/api/shop/order!updatePayMethod.do?orderId=" +
                            order.getOrder_id() + "&orderSn=" +
                            order.getSn() + "&newPaymentId=" +
                            selectedPlugin.getPaymentId() + "&newPayType=" +
                            selectedPlugin.getPaymentType() + "&newPayName=" +
                            selectedPlugin.getPaymentName());

                    // An empty reply is shown as a failed load, like in loadPaymentList.
                    if ("".equals(param)) {
                        handler.sendEmptyMessage(-1);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(param);
                            Message msg = Message.obtain();
                            msg.what = jsonObject.getInt("result");
                            // The message is read for every result, so a reply without "message",
                            // even a successful one, goes to the catch and shows the load-failure
                            // toast.
                            msg.obj = jsonObject.getString("message");
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(-1);
                            Log.e("PaymentActivity", "load payment list error", e);
                        }
                    }
                }
            }.start();
        }
    }

    @Override
    protected PayPresenter createPresenter() {
        // The presenter gets this activity as its PayView, which it calls back through
        // showPayParam and showPaymentResult.
        return new PayPresenter(this);
    }

    /**
     * Called with the parameters from loadPayParams; the plugin takes the payload and later
     * answers through onResult. The pay button only asks for parameters when selectedPlugin is
     * set.
     */
    @Override
    public void showPayParam(PayParam payParam) {
        selectedPlugin.pay(payParam.getPayparam());
    }

    /**
     * Success gets a toast; either outcome opens the result screen under request code 123, which
     * onActivityResult handles.
     */
    @Override
    public void showPaymentResult(boolean succ) {
        if (succ) {
            Toast.makeText(this, "交易成功", Toast.LENGTH_SHORT).show();
        }
        PayResultActivity.start(this, getSelectedPayWayName(),order.getNeed_pay_money(), succ, 123);
    }

    /**
     * The order travels as a Parcelable under "order", which onCreate reads back; requestCode is
     * returned to the caller, which gets RESULT_OK and, after a failed payment and back, a
     * "result" of 2.
     */
    public static void start(Activity activity, int requestCode, Order order) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra("order", order);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The plugin sees every activity result but PayResultActivity's first, so SDKs that return
        // through onActivityResult can finish. Only after that are the codes from PayResultActivity
        // handled.
        if (selectedPlugin != null && requestCode != 123) {
            selectedPlugin.onActivityResult(requestCode, resultCode, data);
        }
        // Only RESULT_OK is handled, which is what PayResultActivity always sets.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 123:
                    // A missing extra gives -1, which reaches the default branch and finishes
                    // without a result.
                    int result = data.getIntExtra("result", -1);
                    switch (result) {
                        case 0:
                            OrderDetailsActivity.start(this, order.getSn(), order.getSn());
                            setResult(RESULT_OK);
                            finish();
                            break;
                        case 1:
                            //继续逛逛
                            Intent intent = new Intent(this, MainActivity.class);
                            // MainActivity is opened with action "toIndex" and index 1 before this
                            // activity closes.
                            intent.putExtra("action", "toIndex");
                            intent.putExtra("index", 1);
                            startActivity(intent);
                            setResult(RESULT_OK);
                            finish();
                            break;
                        case 2:
                            //支付失败后返回
                            Intent resultData = new Intent();
                            // The failure-and-back code 2 is passed on to this activity's caller.
                            resultData.putExtra("result", result);
                            setResult(RESULT_OK, resultData); // 返回数据到父Activity中
                            finish();
                            break;
                        // Code 4 (pay again) keeps this screen open so the user can pay again with
                        // the current selection.
                        case 4:
                            break;
                        // Code 3 finishes with RESULT_OK and no data.
                        case 3:
                            setResult(RESULT_OK);
                            finish();
                            break;
                        default:
                            finish();
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 确认退出对话框
     */
    private void showExitDialog() {
        // DialogUtils returns a view whose tag holds the Dialog; it is built only once and reused
        // on later back presses.
        if (exitDialog == null) {
            exitDialog = DialogUtils.createConfirmDialog(this, "确认要放弃付款？", "继续支付", "确认离开", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Dialog is fetched from the stored view's tag on each click.
                    Dialog exitDialog = (Dialog) PaymentActivity.this.exitDialog.getTag();
                    switch (v.getId()) {
                        // The cancel button ("continue paying") only closes the dialog and keeps
                        // the payment screen.
                        case R.id.cancel_btn:
                            exitDialog.dismiss();
                            break;
                        // The confirm button ("leave") closes the dialog and finishes with
                        // RESULT_OK and no data.
                        case R.id.confirm_btn:
                            exitDialog.dismiss();
                            setResult(RESULT_OK);
                            finish();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        ((Dialog) exitDialog.getTag()).show();
    }

    /**
     * Binds one layout row, its radio button and its plugin, so a row index in paymentItems leads
     * to all three.
     */
    class PaymentItem {

        /**
         * 支付方式以条目表现
         */
        private View itemView;

        /**
         * 支付方式单选按钮
         */
        private RadioButton radioButton;

        /**
         * 支付插件
         */
        private PaymentHandler plugin;

        PaymentItem(View itemView, RadioButton radioButton, PaymentHandler plugin) {
            this.itemView = itemView;
            this.radioButton = radioButton;
            this.plugin = plugin;
        }

        PaymentHandler getPlugin() {
            return plugin;
        }

        /**
         * Checks the radio when payWay equals the plugin's id and unchecks it otherwise.
         */
        public void selectIfMatches(int payWay) {
            setChecked(payWay == plugin.getPaymentId());
        }

        public void setChecked(boolean checked) {
            radioButton.setChecked(checked);
        }

        public View getItemView() {
            return itemView;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment);

        order = getIntent().getParcelableExtra("order");

        // With no order the screen stays as laid out: no click listeners and no payment list.
        if (order == null) {
            Logger.logError("订单信息获取异常...");
            return;
        }

        ((TextView) findViewById(R.id.order_id_text)).setText("订单号：" + order.getSn());
        ((TextView) findViewById(R.id.order_amount_money)).setText(String.format("%.2f元", order.getNeed_pay_money()));
        // Title back asks for confirmation, the same as the system back key.
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        findViewById(R.id.pay_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping pay does nothing until a payment method has been selected.
                if (selectedPlugin != null && order != null) {
                    // Order id and payment id are sent as strings built by concatenation.
                    presenter.loadPayParams(""+order.getOrder_id(), ""+selectedPlugin.getPaymentId());
                }

            }
        });

        // With zero or less to pay no methods are loaded; paymentItems is still empty, so the
        // result screen gets an empty payment-method name and a success outcome.
        if(order.getNeed_pay_money()<=0){
            PayResultActivity.start(this, getSelectedPayWayName(),order.getNeed_pay_money(), true, 123);
        }else{
            loadPaymentList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The plugin chosen last is released when the activity is destroyed.
        if (selectedPlugin != null) {
            selectedPlugin.release();
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    //获取选中付款名称
    private String getSelectedPayWayName(){
        // Returns an empty string when nothing is selected or no item holds the selected plugin.
        String text="";
        for (PaymentItem paymentItem : paymentItems) {

            if (selectedPlugin != null && paymentItem.getPlugin() == selectedPlugin) {
                // The name comes from the row's TextView tagged "pay_way_name".
                TextView payWayName=(TextView) paymentItem.getItemView().findViewWithTag("pay_way_name");
                text=payWayName.getText().toString();
                break;
            }
        }
        return text;
    }

    /**
     * Code 1 asks the presenter to confirm the payment, and the result screen then comes through
     * showPaymentResult. Code 2 shows the plugin's message, and code 3 shows a still-processing
     * notice; both open the result screen as a failure, and any other code is ignored.
     */
    @Override
    public void onResult(int resultCode, String message) {
        switch (resultCode) {
            case 1:
                presenter.confirmPayment(order.getSn(), "" + selectedPlugin.getPaymentId());
                break;
            case 2:
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                PayResultActivity.start(this,getSelectedPayWayName(), order.getNeed_pay_money(), false, 123);
                break;
            case 3:
                Toast.makeText(this, "订单正在处理中，请您稍后查询订单状态！", Toast.LENGTH_SHORT).show();
                PayResultActivity.start(this, getSelectedPayWayName(),order.getNeed_pay_money(), false, 123);
                break;
        }
    }
}
