/*
 * Runs the checkout screen for one cart type, taken from the launching intent. onCreate binds the
 * views and asks the presenter to load the default address, cart goods, coupons, the bmzdz bonus
 * and the freight rules; the presenter answers through the show* callbacks. Choices made on other
 * screens (address, invoice, delivery, coupon) come back through onActivityResult, and most of
 * them call onShippingSaved, which asks the presenter to compute the price again; showOrderPrice
 * displays the amounts. The bonusType field is shared by the coupon picker and the bmzdz button,
 * so only one kind of discount is active at a time. Submitting needs an address; the created order
 * opens the payment screen, and when that returns this screen closes.
 */
package com.melrolio.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.pelravex.shop.R;

import com.melrolio.mobile.base.ui.BaseMvpActivity;
import com.melrolio.mobile.presenter.CheckoutPresenter;
import com.melrolio.mobile.enums.OrderStatus;
import com.melrolio.mobile.model.Address;
import com.melrolio.mobile.model.Bonus;
import com.melrolio.mobile.model.CartItem;
import com.melrolio.mobile.model.Order;
import com.melrolio.mobile.model.Payment;
import com.melrolio.mobile.model.Receipt;
import com.melrolio.mobile.model.Shipping;
import com.melrolio.mobile.network.modle.ExpressChargeInfo;
import com.melrolio.mobile.network.modle.OrderPrice;
import com.melrolio.mobile.payment.PaymentActivity;
import com.melrolio.mobile.ui.OrderListActivity;
import com.melrolio.mobile.utils.DialogUtils;
import com.melrolio.mobile.utils.HttpUtils;
import com.melrolio.mobile.utils.GlideUtils;
import com.melrolio.mobile.utils.StringUtils;
import com.melrolio.mobile.utils.UiUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckoutActivity extends BaseMvpActivity<CheckoutPresenter> implements OnClickListener, CheckoutPresenter.CheckoutView {

    /**
     * createPresenter only forwards here, so overriding this method changes the presenter the base
     * class gets; it is built with this activity as its CheckoutView.
     */
    protected CheckoutPresenter newPresenter() {
        return new CheckoutPresenter(this);
    }

    @Override
    protected CheckoutPresenter createPresenter() {
        return this.newPresenter();
    }

    private ImageView titleBack;
    private LinearLayout goodsContainer;//订单商品列表
    private RelativeLayout addressEmptyLayout;//新建收货地址
    private RelativeLayout addressInfoLayout;
    private TextView nameText;//收货人姓名
    private TextView mobileText;//手机号码
    private TextView addressText;//收货地址


    private TextView receiptText;//发票抬头内容
    private EditText remarkEdit;//订单备注

    private TextView orderMoneyText;//订单总金额
    private TextView deliveryText;//运费
    private TextView bonusPriceText;//优惠券优惠价格
    private TextView goodsPriceText;//商品金额
    private TextView bonusText;//优惠券数量

    private View bonusAmountLayout;//优惠券布局
    /**
     * Set by the generated ViewBinder rather than in bindViews; it must not be private because
     * that binder, in the same package, assigns it directly.
     */
    @Bind(R.id.bonus_amount_base_line)
    View bonusAmountBaseLine;

    private View bmzdzLayout;//报名字打八折优惠券布局
    private EditText bmzdzEdit;//报名字文本输入框
    private TextView bmzdzButton;//报名字按钮
    /**
     * Set only by showNeedCodeBonus and cleared in loadData; applyBmzdzBonus refuses to run while
     * it is null.
     */
    private Bonus bonus;//报名字打八折优惠券

    private Button submitButton;//提交订单按钮

    private Shipping shipping;//配送方式

    private Address address;//收货地址

    private View addressDialog;

    /**
     * Category 0 is the no-invoice case, so until the invoice screen returns, submitOrder sends
     * category 0, an empty title and id 0.
     */
    private Receipt receipt = new Receipt(0, "", "");
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, so each value
     * must stay distinct.
     */
    private final int REQUEST_ADDRESS = 1;
    private final int REQUEST_ADDRESS_SELECT = 2;
    private final int REQUEST_ORDER = 3;
    private final int REQUEST_RECEIPT = 4;
    private final int REQUEST_PAYMENT = 5;
    private final int REQUEST_BONUS = 6;
    private final int REQUEST_SHIPPING = 7;

    /**
     * showShippingList copies into this ArrayList instead of replacing it, so the list stays
     * Serializable when onClick passes it to the delivery picker.
     */
    private List<Shipping> shippingList = new ArrayList<>();
    private List<Payment> paymentList = new ArrayList<>();

    /**
     * Replaced wholesale by showBonusList; onActivityResult updates each item's used flag after
     * the coupon picker returns.
     */
    private List<Bonus> bonusList = new ArrayList<>();
    private List<Bonus> disableBonusList = new ArrayList<>();

    private View expressTipsDialog;

    /**
     * Read from the "cartItems" extra (default 0) and sent with every price, coupon and order
     * request.
     */
    private int cartType = 0;
    private int bonusType;//0:未选择优惠，1：优惠券，2：优惠码，3：报名字打八折

    /**
     * Taken from the coupon picker's "content" extra; shown in bonusText and sent back to the
     * picker only while bonusType is 2.
     */
    private String bonusCode;//优惠码

    /**
     * The cart type goes under the key "cartItems", the same key readCartType reads, so the two
     * must change together.
     */
    public static void start(Activity from, int cartType) {
        Intent intent = new Intent(from, CheckoutActivity.class);
        intent.putExtra("cartItems", cartType);
        from.startActivity(intent);
    }

    /**
     * The dialog and its lines are built only on the first call; later calls show the same dialog
     * again, even if they pass a different list.
     */
    private void showExpressTips(List<String> expressList) {
        if (expressTipsDialog == null) {
            expressTipsDialog = DialogUtils.createDialog(this, "运费说明", "我知道了");
            LinearLayout contextLayout = (LinearLayout) expressTipsDialog.findViewById(R.id.context_layout);
            LayoutInflater inflater = getLayoutInflater();
            // expressList must be non-null on the first call; each entry becomes one inflated text
            // row in the dialog's context layout.
            for (String string : expressList) {
                View textView = inflater.inflate(R.layout.text_view_express_tips, null, false);
                TextView text = (TextView) textView.findViewById(R.id.text);
                text.setText(string);
                contextLayout.addView(textView);
            }
        }
        // The view's tag is read as the Dialog to show, for both this dialog and the address
        // dialog.
        Dialog dialog = (Dialog) expressTipsDialog.getTag();
        dialog.show();
    }

    private void readCartType() {
        cartType = getIntent().getIntExtra("cartItems", 0);
    }

    /**
     * Must run after setContentView. It registers this activity as click listener for the address,
     * invoice, submit and coupon layouts; the delivery layout gets its listener later, in
     * showShippingList.
     */
    private void bindViews() {
        goodsContainer = (LinearLayout) findViewById(R.id.checkout_goods_container);
        orderMoneyText = (TextView) findViewById(R.id.order_money);
        addressEmptyLayout = (RelativeLayout) findViewById(R.id.layout_address_empty);
        addressEmptyLayout.setOnClickListener(this);
        addressInfoLayout = (RelativeLayout) findViewById(R.id.layout_address_info);
        addressInfoLayout.setOnClickListener(this);
        nameText = (TextView) findViewById(R.id.textview_address_name_content);
        mobileText = (TextView) findViewById(R.id.textview_address_mobile_content);
        addressText = (TextView) findViewById(R.id.textview_address_address_content);

        findViewById(R.id.layout_receipt_info).setOnClickListener(this);
        receiptText = (TextView) findViewById(R.id.textview_receipt_content);
        remarkEdit = (EditText) findViewById(R.id.edittext_remark_content);
        submitButton = (Button) findViewById(R.id.submit_order);
        submitButton.setOnClickListener(this);

        deliveryText = (TextView) findViewById(R.id.text_view_delivery);
        bonusPriceText = (TextView) findViewById(R.id.text_view_bonus);
        goodsPriceText = (TextView) findViewById(R.id.text_view_goods_price);

        findViewById(R.id.layout_bonus).setOnClickListener(this);
        bonusText = (TextView) findViewById(R.id.textview_bonus_content);
        bonusAmountLayout = findViewById(R.id.layout_bonus_amount);

        bmzdzLayout = findViewById(R.id.layout_bmzdz);
        bmzdzEdit = (EditText) findViewById(R.id.edit_bmzdz);
        bmzdzButton = (TextView) findViewById(R.id.btn_bmzdz);
        bmzdzButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles: with a coupon or code active (1 or 2) it refuses, when bmzdz
                // is already applied (3) it cancels, and otherwise it applies.
                if (bonusType == 1 || bonusType == 2) {
                    Toast.makeText(CheckoutActivity.this, "不能同时使用多种优惠券", Toast.LENGTH_SHORT).show();
                } else if (bonusType == 3) {
                    cancelBmzdzBonus();
                } else {
                    applyBmzdzBonus();
                }
            }
        });
    }

    private void applyBmzdzBonus() {
        // The name is trimmed, so input made only of spaces counts as empty.
        final String name = bmzdzEdit.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入推荐人姓名或猜一个姓名", Toast.LENGTH_SHORT).show();
        } else if (bonus == null) {
            showToast("未获取报名字打八折优惠卷");
        } else {
            new AsyncTask<String, Integer, JSONObject>() {

                @Override
                protected JSONObject doInBackground(String... params) {
                    // The name is encoded for the query string, so '&', '=' or spaces stay in it.
                    String requestUrl = "/api/mobile/bonus!useBmzdbz.do?bmzdbzName=" + Uri.encode(name)
                            + "&bonusid=" + bonus.getBonus_id() + "&cartType=" + cartType;
                    // An empty reply, or a reply that fails to parse, leaves json null.
                    String result = HttpUtils.request(requestUrl);
                    JSONObject json = null;
                    if (!StringUtils.isEmpty(result)) {
                        try {
                            json = new JSONObject(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return json;
                }

                @Override
                protected void onPostExecute(JSONObject result) {
                    // A null result ends the task without any message to the user.
                    if (result != null) {
                        try {
                            int code = result.getInt("result");
                            // Only result 1 counts as success; any other code shows the server's
                            // message and leaves bonusType unchanged.
                            if (code == 1) {
                                Toast.makeText(CheckoutActivity.this, result.getString("message"), Toast.LENGTH_SHORT).show();
                                bonusType = 3;
                                bmzdzButton.setText("取消打折");
                                bmzdzEdit.setEnabled(false);
                                // The price is requested again so that the new discount shows in
                                // the totals.
                                onShippingSaved();
                            } else {
                                Toast.makeText(CheckoutActivity.this, result.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }.execute();
        }
    }

    /**
     * Mirrors applyBmzdzBonus but without input. A modal progress dialog covers the request; on
     * result 1 bonusType goes back to 0 and the name field is cleared and unlocked, and other
     * codes change nothing and show no message.
     */
    private void cancelBmzdzBonus() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, "使用中…");
        new AsyncTask<String, Integer, JSONObject>() {

            @Override
            protected JSONObject doInBackground(String... params) {
                String requestUrl = "/api/mobile/bonus!cancelBmzdbz.do";
                String result = HttpUtils.request(requestUrl);
                JSONObject json = null;
                if (!StringUtils.isEmpty(result)) {
                    try {
                        json = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return json;
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                // Dismissed before any check, so the progress dialog closes on every outcome,
                // including a null result.
                progressDialog.dismiss();
                if (result != null) {
                    try {
                        int code = result.getInt("result");
                        if (code == 1) {
                            Toast.makeText(CheckoutActivity.this, result.getString("message"), Toast.LENGTH_SHORT).show();
                            bonusType = 0;
                            bmzdzButton.setText("马上打折");
                            bmzdzEdit.setText("");
                            bmzdzEdit.setEnabled(true);
                            onShippingSaved();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }.execute();
    }

    private void loadData() {
        presenter.loadDefaultAddress();
        presenter.loadCartGoods(cartType);

        // showNeedCodeBonus keeps the old bonus when it gets null, so clearing it here is what
        // drops a bmzdz bonus left from an earlier load.
        bonus = null;
        presenter.loadOrderBonus(cartType);
        presenter.loadNeedCodeBonus(cartType);

        presenter.loadExpressCharge();
    }

    /**
     * Without an address it only shows the new-address dialog; the order is then created when
     * submit is tapped again.
     */
    private void submitOrder() {
        if (address == null) {
            showNewAddressDialog();
        } else {
            int category = 0;
            int receiptId = 0;
            String title = "";
            // A null receipt, for example when the invoice screen returns none, falls back to
            // category 0, an empty title and id 0.
            if (receipt != null) {
                category = receipt.getCategory();
                title = receipt.getTitle();
                receiptId = receipt.getId();
            }

            // The remark is sent as typed, without trimming.
            presenter.createOrder(address.getAddr_id(), remarkEdit.getText()
                    .toString(), cartType, category, title, receiptId);
        }
    }

    @Override
    public void showDefaultAddress(Address address) {//用户地址
        // A null address only clears and hides the info block; it does not set the address field
        // to null, so callers that need that assign the field themselves.
        if (address == null) {
            nameText.setText("");
            mobileText.setText("");
            addressText.setText("");

            addressEmptyLayout.setVisibility(View.VISIBLE);
            addressInfoLayout.setVisibility(View.GONE);
        } else {
            this.address = address;

            addressEmptyLayout.setVisibility(View.GONE);
            addressInfoLayout.setVisibility(View.VISIBLE);

            nameText.setText(address.getName());
            // The mobile number is shown when present, otherwise the landline number.
            if (!StringUtils.isEmpty(address.getMobile())) {
                mobileText.setText(address.getMobile());
            } else {
                mobileText.setText(address.getTel());
            }
            // The parts are joined with dashes, for example "Zhejiang-Hangzhou-Xihu-No. 1".
            addressText.setText(address.getProvince() + "-" + address.getCity()
                    + "-" + address.getRegion() + "-" + address.getAddr());
        }
    }

    @Override
    public void showNeedCodeBonus(Bonus bonus) {
        // The bmzdz row is visible only while a bonus is available; a null hides it but keeps any
        // earlier bonus in the field.
        if (bonus != null) {
            this.bonus = bonus;
            bmzdzLayout.setVisibility(View.VISIBLE);
        } else {
            bmzdzLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showOrder(Order order) {
        // The payment screen's result is handled by the REQUEST_PAYMENT branch of
        // onActivityResult, which leaves this screen.
        PaymentActivity.start(this, REQUEST_PAYMENT, order);
    }

    @Override
    public void showOrderPrice(OrderPrice.OrderPriceBean priceBean) {//订单金额
        final double priceShouldPay = priceBean.getGoodsPrice();
        final double deliveryAmount = priceBean.getShippingPrice();
        final double priceBonus = priceBean.getDiscountPrice();
        final double priceReallyPay = priceBean.getNeedPayMoney();

        goodsPriceText.setText(StringUtils.formatMoney(this, priceShouldPay));//商品总净价
        deliveryText.setText(StringUtils.formatMoney(this, deliveryAmount));//运费
        // The discount row and its divider appear only for a positive discount, shown negated: a
        // discount of 10.0 is formatted from -10.0.
        if (priceBonus > 0) {
            bonusAmountLayout.setVisibility(View.VISIBLE);
            bonusAmountBaseLine.setVisibility(View.VISIBLE);
            bonusPriceText.setText(StringUtils.formatMoney(this, -priceBonus));//优惠券的面额
        } else {
            bonusAmountLayout.setVisibility(View.GONE);
            bonusAmountBaseLine.setVisibility(View.GONE);
        }
        // The first part is empty, so only the amount to pay appears, in red.
        Spanned twoColorMoney = UiUtils.buildTwoColorText("", "#222222",
                StringUtils.formatMoney(this, priceReallyPay), "#D02020");
        orderMoneyText.setText(twoColorMoney);//应付款
    }

    @Override
    public void showShippingList(List<Shipping> shippingList) {
        // With an empty list, shipping keeps its previous value and the delivery layout stays
        // unclickable.
        this.shippingList.clear();
        this.shippingList.addAll(shippingList);
        if (this.shippingList.size() > 0) {
            // The first method becomes the default selection.
            shipping = this.shippingList.get(0);
            ((TextView) findViewById(R.id.textview_delivery_content)).setText(shipping.getName());
            findViewById(R.id.layout_delivery).setOnClickListener(this);
        }
    }

    @Override
    public void showBonusList(List<Bonus> usableBonusList, List<Bonus> disableBonusList) {
        this.bonusList = usableBonusList;
        this.disableBonusList = disableBonusList;
        // The label counts usable coupons only, for example 3 usable coupons give "3 张".
        bonusText.setText(bonusList.size() + " 张");
    }

    public void showNewAddressDialog() {
        // Built once and reused; confirming opens AddressModifyActivity under
        // REQUEST_ADDRESS_SELECT, so its result runs through the address branch of
        // onActivityResult.
        if (addressDialog == null) {
            addressDialog = DialogUtils.createConfirmDialog(this, "您尚未填写收货地址", "取消",
                    "新建地址", new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Dialog dialog = (Dialog) addressDialog.getTag();
                            switch (view.getId()) {
                                case R.id.cancel_btn:
                                    dialog.dismiss();
                                    break;
                                case R.id.confirm_btn:
                                    Intent intent = new Intent(CheckoutActivity.this,
                                            AddressModifyActivity.class);
                                    startActivityForResult(intent,
                                            REQUEST_ADDRESS_SELECT);
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    });
        }


        Dialog dialog = (Dialog) addressDialog.getTag();
        dialog.show();
    }

    /**
     * Rows are appended without clearing the container, so each call adds to what is there. A
     * one-pixel divider goes before every row except the first: 3 items give 3 rows and 2
     * dividers.
     */
    @Override
    public void showCartGoods(List<CartItem> cartItems) {
        for (int i = 0; i < cartItems.size(); i++) {
            CartItem cartItem = cartItems.get(i);
            if (i > 0) {
                View splitLine = new View(this);
                splitLine.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
                splitLine.setBackgroundResource(R.color.fill_order_item_split_line);
                goodsContainer.addView(splitLine);
            }

            RelativeLayout layout = (RelativeLayout) getLayoutInflater()
                    .inflate(R.layout.activity_checkout_goods_item, null);

            ImageView productImage = (ImageView) layout
                    .findViewById(R.id.product_image);
            GlideUtils.getInstance().loadImage(this, cartItem.getImage_default(), productImage);

            TextView preSaleText = (TextView) layout
                    .findViewById(R.id.pre_sale_txt);
            TextView productSpec = (TextView) layout
                    .findViewById(R.id.product_spec_txt);
            productSpec.setText(cartItem.getSpecs());

            // The pre-sale label is set on every row, visible or gone, so no row keeps a state it
            // was not given.
            if (cartItem.IsPreSale()) {
                preSaleText.setVisibility(View.VISIBLE);
            } else {
                preSaleText.setVisibility(View.GONE);
            }

            TextView productName = (TextView) layout
                    .findViewById(R.id.product_name);
            productName.setText(cartItem.getName());
            TextView productNum = (TextView) layout
                    .findViewById(R.id.product_num);
            // The quantity is formatted with the order_goods_count string resource.
            productNum.setText(StringUtils.getFormattedString(R.string.order_goods_count, this, cartItem.getNum()));
            TextView productPrice = (TextView) layout
                    .findViewById(R.id.product_price);
            // The row shows the item's coup price, not a computed line total.
            productPrice.setText(StringUtils.formatMoney(this, cartItem.getCoupPrice()));

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            goodsContainer.addView(layout, params);
        }
    }

    @Override
    public void onShippingSaved() {
        // With no address or no shipping method the request sends 0 for that value, for example
        // regionId 0 before any address is loaded.
        int regionId = 0;//地区
        int shippingId = 0;//类型
        if (address != null) {
            regionId = address.getRegion_id();
        }
        if (shipping != null) {
            shippingId = shipping.getType_id();
        }
        presenter.calculatePrice(regionId, shippingId, cartType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored everywhere, including the payment return.
        if (resultCode == RESULT_OK) {
            // Every branch except payment reads data without a null check, so those screens must
            // return an intent with RESULT_OK.
            switch (requestCode) {
                case REQUEST_ADDRESS:
                case REQUEST_ADDRESS_SELECT:
                    // A null address in the result clears the displayed block and leaves the field
                    // null.
                    address = (Address) data.getSerializableExtra("address");
                    if (address != null) {
                        showDefaultAddress(address);
                    } else {
                        showDefaultAddress(null);
                    }
                    // The freight depends on the address's region, so the price is computed again.
                    onShippingSaved();
                    break;
                case REQUEST_RECEIPT:
                    receipt = (Receipt) data.getParcelableExtra("receipt");
                    // The returned receipt must be non-null; category 0 is shown as no invoice,
                    // and any other category shows the title.
                    if (receipt.getCategory() == 0) {
                        receiptText.setText("不开发票");
                    } else {
                        receiptText.setText(receipt.getTitle());
                    }
                    break;
                case REQUEST_PAYMENT:
                    // A missing intent or extra gives -1. Every value except 2 opens the full
                    // order list, and the screen closes in all cases; for example, result 2 only
                    // closes it.
                    int payResult = data != null ? data.getIntExtra("result", -1) : -1;
                    if (payResult != 2) {
                        OrderListActivity.start(this, "全部订单", OrderStatus.全部);
                    }

                    finish();
                    break;
                case REQUEST_SHIPPING:
                    // The returned method replaces the current one, its name is shown and the
                    // price is computed again.
                    shipping = (Shipping) data.getSerializableExtra("shipping");
                    ((TextView) findViewById(R.id.textview_delivery_content)).setText(shipping.getName());
                    onShippingSaved();
                    break;
                case REQUEST_BONUS:
                    bonusType = data.getIntExtra("bonus_type", 0);
                    bonusCode = data.getStringExtra("content");
                    String bonusId = "";
                    // The coupon id is read only for type 1; for other types it stays "", so the
                    // loop below marks no coupon as used.
                    if (bonusType == 1) {
                        bonusId = data.getStringExtra("bonus_id");
                    }
                    // Exactly the coupon with the matching id is marked used, and every other
                    // coupon is cleared.
                    for (Bonus bonus : bonusList) {
                        bonus.setUsed(bonusId.equals(bonus.getBonus_id()));
                    }
                    bonusText.setText(bonusCode);
                    // The content is shown in black when no discount is chosen (0) and in red
                    // otherwise.
                    if (bonusType == 0) {
                        bonusText.setTextColor(Color.BLACK);
                    } else {
                        bonusText.setTextColor(Color.RED);
                    }

                    onShippingSaved();
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        Intent selectIntent;
        switch (view.getId()) {
            case R.id.layout_address_empty:
            case R.id.layout_address_info:
                // Without an address it goes straight to creating one; with one it opens the
                // address list in selection mode. Both use REQUEST_ADDRESS_SELECT, so their
                // results share one branch.
                if (address == null) {
                    selectIntent = new Intent(this,
                            AddressModifyActivity.class);
                    startActivityForResult(selectIntent, REQUEST_ADDRESS_SELECT);
                } else {
                    selectIntent = new Intent(this, AddressActivity.class);
                    selectIntent.putExtra("select_address", true);
                    startActivityForResult(selectIntent, REQUEST_ADDRESS_SELECT);
                }
                break;
            case R.id.layout_receipt_info:
                intent = new Intent(this, ReceiptActivity.class);
                intent.putExtra("receipt", receipt);
                startActivityForResult(intent, REQUEST_RECEIPT);
                break;
            case R.id.layout_delivery:
                intent = new Intent(this, DeliverySelectActivity.class);
                intent.putExtra("shippingList", (Serializable) shippingList);
                intent.putExtra("shipping", shipping);
                startActivityForResult(intent, REQUEST_SHIPPING);
                break;
            case R.id.layout_bonus://添加优惠券
                // The picker is blocked while bmzdz is applied; otherwise it receives both coupon
                // lists, the current type, the cart type and, for type 2, the entered code.
                if (bonusType == 3) {
                    Toast.makeText(this, "不能同时使用多种优惠方式", Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent(this, BonusSelectActivity.class);
                    intent.putExtra("bonusList", (Serializable) bonusList);
                    intent.putExtra("disableBonusList", (Serializable) disableBonusList);
                    intent.putExtra("bonus_type", bonusType);
                    intent.putExtra(BonusSelectActivity.extraType, cartType);
                    if (bonusType == 2) {
                        intent.putExtra("bonus_code", bonusCode);
                    }
                    startActivityForResult(intent, REQUEST_BONUS);
                }
                break;

            case R.id.submit_order:
                submitOrder();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        // The cart type is read before loadData because every request uses it.
        readCartType();

        titleBack = (ImageView) findViewById(R.id.title_back);
        titleBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The views are bound before loadData, so the presenter callbacks find their widgets.
        bindViews();
        loadData();
    }

    @OnClick(R.id.freight_layout)
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.freight_layout:
                // The freight rules come from the presenter's loadExpressCharge call in loadData;
                // until they arrive this shows a "try later" toast instead.
                ExpressChargeInfo chargeInfo = presenter.getExpressChargeInfo();
                if (chargeInfo != null) {
                    List<String> expressTips = chargeInfo.getExpressChargeInfo();
                    showExpressTips(expressTips);
                } else {
                    showToast("稍后尝试");
                }
                break;
        }
    }
}
