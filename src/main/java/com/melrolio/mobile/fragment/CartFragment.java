/*
 * Shows the shopping cart as a pull-to-refresh list and acts as the view for CartPresenter. User
 * actions become presenter calls that use the server cart when the user is logged in and the local
 * cart otherwise, and the CartView callbacks update the adapter, the totals and the empty state.
 * Totals are recomputed from the adapter's checked items whenever showTotal gets -1. A logged-in
 * checkout selects the checked product ids, and onCartChanged then opens checkout. A logged-out
 * checkout keeps the ids in pendingProductIds until login returns and the local cart is synced.
 * The checkingOut flag links checkout to onPause.
 */
package com.melrolio.mobile.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.pelravex.shop.R;

import com.melrolio.mobile.CartActivity;
import com.melrolio.mobile.CheckoutActivity;
import com.melrolio.mobile.GoodsActivity;
import com.melrolio.mobile.LoginActivity;
import com.melrolio.mobile.MainActivity;
import com.melrolio.mobile.adapter.CartRcvAdapter;
import com.melrolio.mobile.base.BaseActivity;
import com.melrolio.mobile.base.ui.BaseMvpFragment;
import com.melrolio.mobile.base.ui.BasePresenter;
import com.melrolio.mobile.model.CartItem;
import com.melrolio.mobile.presenter.CartPresenter;
import com.melrolio.mobile.utils.Logger;
import com.melrolio.mobile.utils.StringUtils;
import com.melrolio.mobile.utils.UiUtils;
import com.melrolio.mobile.widget.DividerDecoration;
import com.melrolio.mobile.widget.ptrWidget.PtrHeaderView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 购物车
 */
public class CartFragment extends BaseMvpFragment implements CartPresenter.CartView {
    @Bind(R.id.ptr_frame_layout)
    PtrFrameLayout ptrFrameLayout;
    @Bind(R.id.shopping_cart_list)
    RecyclerView shoppingCartList;
    /**
     * Tapping this row toggles select-all; the binder assigns it without a cast, so any View type
     * fits.
     */
    @Bind(R.id.cart_select_all_layout)

    View selectAllCartLayout;
    @Bind(R.id.select_all_cb)
    CheckBox selectAllCb;

    /**
     * Passed to the login screen and matched again in onActivityResult.
     */
    private final int loginRequestCode = 100;
    /**
     * Set in onAttach by casting the host context, so the host must be a MainActivity; the adapter
     * and the click handlers below depend on it.
     */
    private MainActivity mainActivity;
    private RelativeLayout bottomLayout;
    private TextView totalText, checkoutText;
    private Button forwardIndexButton;
    private LinearLayout noDataLayout;
    private ImageView backButton;
    private CartRcvAdapter cartAdapter;

    /**
     * Product ids checked during a logged-out checkout, held until login returns OK.
     */
    String pendingProductIds = "";
    /**
     * Set when a checkout starts and cleared by the next onPause. onCartChanged opens checkout
     * only while it is set, and that pause skips saving the selection.
     */
    public boolean checkingOut = false;

    private void hideNoDataLayout() {
        noDataLayout.setVisibility(View.GONE);
    }

    private void initPullToRefresh() {
        PtrHeaderView headerView = new PtrHeaderView(getContext());
        ptrFrameLayout.setHeaderView(headerView);
        ptrFrameLayout.addPtrUIHandler(headerView);
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestCartData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull is allowed only when the cart list, not the content view passed in, is
                // scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, shoppingCartList, header);

            }
        });
        ptrFrameLayout.setResistance(1.7f);
        ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrameLayout.setDurationToClose(200);
        ptrFrameLayout.setDurationToCloseHeader(1000);
        // With false, the refresh starts on release rather than as soon as the pull passes 1.2
        // times the header height.
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private void initRecyclerView() {
        // The adapter needs mainActivity, so this must run after onAttach; its listener is
        // attached only after the adapter exists.
        cartAdapter = new CartRcvAdapter(mainActivity);
        shoppingCartList.setLayoutManager(new LinearLayoutManager(mainActivity));
        shoppingCartList.setHasFixedSize(true);
        shoppingCartList.setItemAnimator(new DefaultItemAnimator());
        shoppingCartList.setAdapter(cartAdapter);
        int lineColor = getResources().getColor(R.color.bg);
        DividerDecoration decoration = new DividerDecoration(activity, 1, 40, lineColor, cartAdapter);
        shoppingCartList.addItemDecoration(decoration);
        initCartActions();
    }

    private void initCartActions() {
        cartAdapter.setListener(new CartRcvAdapter.CartActionListener() {
            @Override
            public void onGoodsClick(int goodsId) {
                GoodsActivity.startGoodsDetail(activity, goodsId);
            }

            @Override
            public void onItemSelected(int pos) {
                // The adapter updates the check state at pos first, and then showTotal(-1)
                // recomputes the total from the checked items.
                cartAdapter.onItemTypeChecked(pos);
                showTotal(-1);
            }

            @Override
            public void onNumberChanged(int pos, int num) {
                CartItem item = cartAdapter.getItem(pos);
                // A count below 1 only shows a toast; nothing is sent and the adapter is not
                // changed.
                if (num < 1) {
                    showToast("抱歉，最少需要一件商品");
                } else {
                    // When logged in, the server cart is updated by cart item id; otherwise the
                    // local cart is updated by product id. pos lets the callback update that row.
                    if (((BaseActivity) activity).isLogin()) {
                        ((CartPresenter) presenter).updateCartNum(item.getId(), num, item.getProduct_id(), pos);
                    } else {
                        ((CartPresenter) presenter).updateLocalCartNum(num, item.getProduct_id(), pos);
                    }
                }
            }

            @Override
            public void onHeadClick(int pos) {
                CartItem item = cartAdapter.getItem(pos);
                int brandId = item.getBrand_id();
                boolean typeChecked = item.isTypeChecked();
                // The header's state is flipped first, and the same new value is then applied to
                // every item of that brand.
                item.setTypeChecked(!typeChecked);
                cartAdapter.setBrandChecked(brandId, !typeChecked);
                showTotal(-1);
            }

            @Override
            public void onItemDelete(int pos) {
                CartItem item = cartAdapter.getItem(pos);
                // The server delete takes the ids as a string, while the local removal uses the
                // product id instead.
                String deleteIds = item.getId() + "";
                if (((BaseActivity) activity).isLogin()) {
                    ((CartPresenter) presenter).deleteCartItem(deleteIds, pos);
                } else {
                    ((CartPresenter) presenter).removeLocalCartItem(item.getProduct_id(), pos);
                }
            }
        });
        selectAllCartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The box's current state is read before anything changes, so all items and the
                // box both take its opposite.
                boolean checked = selectAllCb.isChecked();
                cartAdapter.setAllChecked(!checked);
                selectAllCb.setChecked(!checked);
                showTotal(-1);
            }
        });
    }

    private void requestCartData() {
        if (((BaseActivity) activity).isLogin()) {
            ((CartPresenter) presenter).loadCart();
        } else {
            ((CartPresenter) presenter).loadLocalCartGoods();
        }
    }

    /**
     * Runs for events posted with tag update_cart_list and always reloads through loadCart; the
     * subscription lasts from onViewCreated to onDestroy.
     */
    @Subscriber(tag = "update_cart_list")
    private void updateCartItemList(String tag) {
        ((CartPresenter) presenter).loadCart();
    }

    @Override
    protected BasePresenter createPresenter() {
        return buildCartPresenter();
    }

    /**
     * Overridable factory. createPresenter returns whatever this builds, and the rest of the
     * fragment casts presenter to CartPresenter.
     */
    protected CartPresenter buildCartPresenter() {
        return new CartPresenter(this);
    }

    /**
     * 结算
     */
    @Override
    public void showTotal(double total) {
        // -1 is a sentinel that means recompute from the adapter. With a checked total of 59.9,
        // the text reads 合计: in #222222 followed by the formatted 59.9 in #D02020. The select-all
        // box is then synced with the adapter.
        if (total == -1) {
            total = cartAdapter.getCheckedTotal();
        }
        Spanned s = UiUtils.buildTwoColorText("合计:", "#222222", StringUtils.formatMoney(mainActivity, total), "#D02020");
        totalText.setText(s);
        selectAllCb.setChecked(cartAdapter.isAllChecked());
    }

    @Override
    public void onItemRemoved(int pos) {
        cartAdapter.removeItem(pos);
    }

    @Override
    public void onItemUpdated(int pos, int num) {
        CartItem cartItem = cartAdapter.getItem(pos);
        // Only the count changes here; the subtotal is recomputed in onItemNumChanged.
        cartItem.setNum(num);
        cartAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLocalCartSynced(String productIds) {
        // Marks a checkout as in progress before selecting, so onCartChanged opens checkout and
        // the next onPause skips saving the selection.
        checkingOut = true;
        showLoading("下单中......");
        ((CartPresenter) presenter).selectCartItems(productIds);
    }

    @Override
    public void showCartItems(List<CartItem> list) {
        showEmpty(false);
        // Items are regrouped by brand through the presenter before the adapter sees them.
        List<CartItem> cartItems = ((CartPresenter) presenter).groupByBrand(list);
        cartAdapter.setItems(cartItems);
    }

    @Override
    public void showEmpty(boolean empty) {
        bottomLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
        ptrFrameLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
        noDataLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCount(int count) {
        mainActivity.showCartCount(count);
        // Emptiness comes from the adapter's row count, not from count, which only goes to
        // mainActivity.showCartCount.
        showEmpty(cartAdapter.getItemCount() <= 0);
    }

    @Override
    public void onItemNumChanged(int pos, int num) {
        CartItem cartItem = cartAdapter.getItem(pos);
        // The subtotal is price times count, for example 12.5 × 3 = 37.5, and only that row is
        // redrawn.
        cartItem.setSubtotal(cartItem.getPrice() * num);
        cartAdapter.notifyItemChanged(pos);
    }

    @Override
    public void onCartChanged() {
        // A cart change opens checkout only when this fragment has started one.
        if (checkingOut) {
            CheckoutActivity.start(mainActivity, 0);
        }
    }

    @Override
    public void onLoginRequired(int status) {

        // Status 1 clears the stored user and reloads, passing the login check in requestCartData
        // again. Status 2 only clears the user, and other values are ignored.
        switch (status) {
            case 1:
                BaseActivity.clearUserInfo();
                requestCartData();
                break;
            case 2:
                BaseActivity.clearUserInfo();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadFinished() {
        ptrFrameLayout.refreshComplete();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result counts, and the pending ids are synced only if the user is logged in
        // by then.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case loginRequestCode:
                    if (mainActivity.isLogin()) {
                        ((CartPresenter) presenter).syncLocalCart(pendingProductIds);
                    }
                    break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        backButton = ((ImageView) view.findViewById(R.id.title_back));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        // The back button shows only when the host is a CartActivity.
        if (mainActivity instanceof CartActivity) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
        bottomLayout = (RelativeLayout) view.findViewById(R.id.shopping_cart_bottom);
        noDataLayout = (LinearLayout) view.findViewById(R.id.nodata);
        totalText = (TextView) view.findViewById(R.id.cart_total);
        forwardIndexButton = (Button) view.findViewById(R.id.cart_forward_index);
        forwardIndexButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mainActivity, MainActivity.class);
                intent.putExtra("action", "toIndex");
                startActivity(intent);
            }
        });
        checkoutText = (TextView) view.findViewById(R.id.cart_checkout);
        checkoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<CartItem> checkedItems = cartAdapter.getCheckedItems();
                // With nothing checked, only a toast shows.
                if (checkedItems.size() <= 0) {
                    showToast("您还没选择商品哦");
                    return;
                }
                if (mainActivity.isLogin()) {
                    String productIds = ((CartPresenter) presenter).joinProductIds(checkedItems);
                    // An empty id string skips checkout without a message.
                    if (!StringUtils.isEmpty(productIds)) {
                        checkingOut = true;
                        showLoading("下单中......");
                        ((CartPresenter) presenter).selectCartItems(productIds);
                    }
                } else {
                    pendingProductIds = ((CartPresenter) presenter).joinProductIds(checkedItems);
                    // Login is started for a result on this fragment, so the result arrives in its
                    // onActivityResult with loginRequestCode.
                    LoginActivity.startForResultFromFragment(CartFragment.this, getActivity(), loginRequestCode);
                    showToast("未登录或登录已过期");
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onViewCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logInfo("购物车 onPause()");
        // Once checkout starts, the next pause only clears the flag; otherwise a logged-in pause
        // saves the checked items as the server cart's selection.
        if (checkingOut) {
            checkingOut = false;
        } else {
            if (mainActivity.isLogin()) {
                List<CartItem> checkedItems = cartAdapter.getCheckedItems();
                String productIds = ((CartPresenter) presenter).joinProductIds(checkedItems);
                ((CartPresenter) presenter).selectCartItems(productIds);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cart reloads on each resume, so changes made elsewhere show on return.
        requestCartData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is built before pull-to-refresh is wired, because a refresh reaches
        // requestCartData and the callbacks that use cartAdapter.
        hideNoDataLayout();
        initRecyclerView();
        initPullToRefresh();
        registerEventBus();
    }
}
