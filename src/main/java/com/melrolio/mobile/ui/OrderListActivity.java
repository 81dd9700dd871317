/*
 * Lists orders under five status tabs, with pull-to-refresh, paging on scroll and per-row actions
 * such as paying, confirming receipt, deleting and cancelling. The activity is the view of an
 * OrderListPresenter. loadOrders and the scroll listener set the presenter's page and call
 * refresh, and the presenter answers through showOrders, appendOrders, removeOrder,
 * onOrderCancelled and onLoadFinished. A row action first stores its adapter position in
 * selectedPosition, and the confirm dialogs and the cancel panel later act on whichever row that
 * field names.
 */
package com.melrolio.mobile.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TabLayout.Tab;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.pelravex.shop.R;

import com.melrolio.mobile.GoodsActivity;
import com.melrolio.mobile.adapter.OrderRecycleViewAdapter;
import com.melrolio.mobile.base.BaseActivity;
import com.melrolio.mobile.base.Constants;
import com.melrolio.mobile.base.ui.BaseMvpActivity;
import com.melrolio.mobile.base.ui.BasePresenter;
import com.melrolio.mobile.enums.OrderAction;
import com.melrolio.mobile.enums.OrderStatus;
import com.melrolio.mobile.enums.OrderStatusRules;
import com.melrolio.mobile.model.Order;
import com.melrolio.mobile.model.viewModel.OrderListItem;
import com.melrolio.mobile.payment.PaymentActivity;
import com.melrolio.mobile.presenter.OrderListPresenter;
import com.melrolio.mobile.utils.DialogUtils;
import com.melrolio.mobile.utils.MyBottomSheetBehavior;
import com.melrolio.mobile.utils.NetworkUtils;
import com.melrolio.mobile.utils.UiUtils;
import com.melrolio.mobile.widget.ptrWidget.PtrHeaderView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class OrderListActivity extends BaseMvpActivity implements OrderListPresenter.OrderListView {
    @Bind(R.id.title_text)
    TextView commonTitleText;
    @Bind(R.id.empty_layout)
    View emptyLayout;
    @Bind(R.id.order_list_rcv)
    RecyclerView orderListRcv;
    @Bind(R.id.head_tab_layout)
    TabLayout tabLayout;
    @Bind(R.id.ptr_frame_layout)
    PtrFrameLayout ptrFrameLayout;
    @Bind(R.id.bottom_cancel_panel)
    LinearLayout bottomCancelPanel;
    @Bind(R.id.cancel_icon)
    ImageView cancelIcon;
    @Bind(R.id.reason_rdg)
    RadioGroup reasonRdg;
    @Bind(R.id.commit_btn)
    Button commitBtn;
    @Bind(R.id.mask_view)
    View maskView;

    private OrderRecycleViewAdapter orderAdapter;

    private int selectedPosition;
    private LinearLayoutManager layoutManager;
    private MyBottomSheetBehavior bottomSheetBehavior;

    /**
     * The status travels as its code, and initData turns it back into an OrderStatus with
     * fromCode.
     */
    public static void start(Activity activity, String headTitle, OrderStatus orderStatus) {
        Intent intent = new Intent(activity, OrderListActivity.class);
        intent.putExtra("title", headTitle);
        intent.putExtra("status", orderStatus.getCode());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        // initRecycler must come before initData, because initData can start a load whose results
        // land in orderAdapter.
        initRecycler();
        initPullRefresh();
        initData();
        initBottomSheet();
    }

    /**
     * A pull reloads from page one, and it is allowed only when orderListRcv cannot scroll further
     * up. The header is also registered as a UI handler so that it can follow the pull, and
     * onLoadFinished ends the refresh.
     */
    private void initPullRefresh() {
        PtrHeaderView ptrHeaderView = new PtrHeaderView(this);
        ptrFrameLayout.setHeaderView(ptrHeaderView);
        ptrFrameLayout.addPtrUIHandler(ptrHeaderView);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                loadOrders();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, orderListRcv, header);
            }
        });
    }

    /**
     * The first tab is already selected when it is added, so select() on it only counts as a
     * reselect and the load must start here. Any other index fires the tab listener, which loads.
     * Example: getOrder() of 2 selects the third tab, whose listener sets that tab's status and
     * loads. With no tab at that index, the list loads with the status taken from the intent.
     */
    private void initData() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        commonTitleText.setText(title);
        String status = intent.getStringExtra("status");

        OrderStatus orderStatus = OrderStatus.fromCode(status);
        ((OrderListPresenter) presenter).setStatus(orderStatus);
        initTabs();
        Tab tab = tabLayout.getTabAt(orderStatus.getOrder());
        if (tab != null) {
            tab.select();
            if (tab.getPosition() == 0) {
                loadOrders();
            }
        } else {
            loadOrders();
        }
    }

    private void initBottomSheet() {
        // The cast requires the layout to give bottomCancelPanel a MyBottomSheetBehavior; any
        // other behavior type throws ClassCastException here.
        bottomSheetBehavior = (MyBottomSheetBehavior) BottomSheetBehavior.from(bottomCancelPanel);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                updateMaskAlpha(slideOffset);
            }
        });

        initReasonRadios();

    }

    /**
     * The mask's opacity is 0.6 times the slide offset, so an offset of 0.5 gives 0.3. At offset
     * 0, the collapsed position, the mask is set to GONE so that it stops catching taps.
     */
    private void updateMaskAlpha(float slideOffset) {
        if (maskView.getVisibility() != View.VISIBLE) {
            maskView.setVisibility(View.VISIBLE);
        }
        float alpha = 0.6f * slideOffset;
        maskView.setAlpha(alpha);
        if (alpha == 0) {
            maskView.setVisibility(View.GONE);
        }

    }

    /**
     * Each button's tag is its index in Constants.CANCEL_REASONS. The commit handler reads that
     * index back, so the buttons and the array must stay in the same order.
     */
    private void initReasonRadios() {
        for (int i = 0; i < Constants.CANCEL_REASONS.length; i++) {
            String reason = Constants.CANCEL_REASONS[i];
            RadioButton radioButton = UiUtils.createRadioButton(this, reason);
            radioButton.setTag(i);
            reasonRdg.addView(radioButton);

        }
    }

    /**
     * initData selects a tab by OrderStatus.getOrder(), so each status's getOrder() value must
     * equal its tab position here. The listener is attached only after all five tabs are added, so
     * the automatic selection of the first tab does not load.
     */
    private void initTabs() {
        Tab t0 = tabLayout.newTab();
        t0.setText(OrderStatus.全部.getLabel());
        t0.setTag(OrderStatus.全部);

        Tab t1 = tabLayout.newTab();
        t1.setText(OrderStatus.待付款.getLabel());
        t1.setTag(OrderStatus.待付款);

        Tab t2 = tabLayout.newTab();
        t2.setText(OrderStatus.待发货.getLabel());
        t2.setTag(OrderStatus.待发货);

        Tab t3 = tabLayout.newTab();
        t3.setText(OrderStatus.待收货.getLabel());
        t3.setTag(OrderStatus.待收货);

        Tab t4 = tabLayout.newTab();
        t4.setText(OrderStatus.已完成.getLabel());
        t4.setTag(OrderStatus.已完成);

        tabLayout.addTab(t0);
        tabLayout.addTab(t1);
        tabLayout.addTab(t2);
        tabLayout.addTab(t3);
        tabLayout.addTab(t4);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                // Reselecting the current tab does nothing; only a new selection pushes its status
                // and reloads.
                OrderStatus tabStatus = (OrderStatus) tab.getTag();
                if (tabStatus != null) {
                    ((OrderListPresenter) presenter).setStatus(tabStatus);
                    loadOrders();
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {

            }

            @Override
            public void onTabReselected(Tab tab) {

            }
        });

    }

    private void initRecycler() {
        orderAdapter = new OrderRecycleViewAdapter(this);

        orderAdapter.setActionListener(new OrderRecycleViewAdapter.OrderActionListener() {
            @Override
            public void onItemClick(int position) {
                OrderListItem orderListItem = orderAdapter.getItem(position);
                String orderSn = orderListItem.getOrderSn();
                OrderDetailsActivity.start(OrderListActivity.this, orderSn,orderListItem.getOrderNumber());
            }

            @Override
            public void onActionClick(int position, OrderAction action) {
                OrderListItem orderListItem = orderAdapter.getItem(position);
                Order order = ((OrderListPresenter) presenter).getOrder(orderListItem.getParentPosition());
                selectedPosition = position;
                switch (action) {
                    case 确认收货:
                        showReceiveConfirm();
                        break;
                    case 去支付:
                        PaymentActivity.start(OrderListActivity.this, 0, order);
                        break;
                    case 取消订单:
                        toggleBottomPanel();
                        break;
                    case 删除订单:
                        showDeleteConfirm();
                        break;
                    case 未评价:
                        openGoodsSelection(orderListItem);
                        break;
                    case 已经评价:
                        openGoodsSelection(orderListItem);
                        break;
                    case 查看物流:
                        LogisticsInfoActivity.start(OrderListActivity.this, orderListItem.getOrderNumber());
                        break;
                }

            }
        });
        orderAdapter.setGoodsListener(new OrderRecycleViewAdapter.GoodsItemListener() {
            @Override
            public void onGoodsClick(int position) {
                GoodsActivity.startGoodsDetail(OrderListActivity.this, position);
            }

            @Override
            public void onCommentClick(int position) {
                // The row's order id and its first goods id and item id are turned into strings by
                // concatenating them with an empty string.
                OrderListItem orderListItem = orderAdapter.getItem(position);
                boolean  isCommented=orderListItem.isCommented();
                String  orderInfo="" + orderListItem.getOrderId();
                String  goodsInfo = ""+ orderListItem.getGoodsId().get(0);
                String  itemInfo=""+orderListItem.getItemId().get(0);
                CommentActivity.start(OrderListActivity.this,isCommented,itemInfo,orderInfo,goodsInfo);

            }
        });

        // The layout manager is kept in a field because the scroll listener reads its last visible
        // position and item count.
        layoutManager = new LinearLayoutManager(this);
        orderListRcv.setLayoutManager(layoutManager);
        orderListRcv.setItemAnimator(new DefaultItemAnimator());
        orderListRcv.setAdapter(orderAdapter);

        //加载更多的监听
        orderListRcv.addOnScrollListener(scrollListener);
    }

    private void openGoodsSelection(OrderListItem orderListItem) {
        SelectGoodsListActivity.startCommentMode(this, orderListItem.getOrderSn(), orderListItem.getOrderNumber());
    }

    /**
     * Built on the first call and reused by every later call.
     */
    private View deleteDialogView;

    private void showDeleteConfirm() {
        if (deleteDialogView == null) {
            // 返回的视图在 tag 中保存对话框
            deleteDialogView = DialogUtils.createConfirmDialog(this, "是否删除订单", "否", "是", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dialog theDialog = (Dialog) deleteDialogView.getTag();
                    switch (v.getId()) {
                        case R.id.cancel_btn:
                            theDialog.dismiss();
                            break;
                        case R.id.confirm_btn:
                            // selectedPosition is read at click time, so the cached dialog acts on
                            // the most recently chosen row.
                            OrderListItem item = orderAdapter.getItem(selectedPosition);
                            ((OrderListPresenter) presenter).deleteOrder(item.getOrderSn(), selectedPosition);
                            theDialog.dismiss();
                            break;

                    }

                }
            });
        }
        ((Dialog) deleteDialogView.getTag()).show();
    }

    private View receiveDialogView;

    private void showReceiveConfirm() {
        if (receiveDialogView == null) {
            // Cached the same way as the delete dialog. Confirming passes the row's order number,
            // not its order sn.
            receiveDialogView = DialogUtils.createConfirmDialog(this, "您已收到订单所有商品？", "否", "是", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dialog theDialog = (Dialog) receiveDialogView.getTag();
                    switch (v.getId()) {
                        case R.id.cancel_btn:
                            theDialog.dismiss();
                            break;
                        case R.id.confirm_btn:
                            OrderListItem item = orderAdapter.getItem(selectedPosition);
                            ((OrderListPresenter) presenter).confirmReceipt(item.getOrderNumber(), selectedPosition);
                            theDialog.dismiss();
                            break;
                    }

                }
            });
        }
        ((Dialog) receiveDialogView.getTag()).show();
    }

    /**
     * With no network, the list is left as it is, the empty view is re-checked and a toast is
     * shown. Otherwise page is reset to 1 before refresh, so a reload starts from the first page
     * even after paging has advanced it.
     */
    private void loadOrders() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            updateEmptyView();
            showToast("未检测到网络连接！");
            return;
        }
        ((OrderListPresenter) presenter).page = 1;
        ((OrderListPresenter) presenter).refresh("", true);

    }

    /**
     * createPresenter only delegates here, so overriding this method changes the presenter used.
     */
    protected OrderListPresenter newPresenter() {
        return new OrderListPresenter(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @OnClick({R.id.title_back, R.id.mask_view, R.id.cancel_icon, R.id.commit_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.mask_view:
            case R.id.cancel_icon:
                toggleBottomPanel();
                break;
            case R.id.commit_btn:
                int checkedId = reasonRdg.getCheckedRadioButtonId();
                View selectedView = reasonRdg.findViewById(checkedId);
                if (selectedView == null) {
                    showToast("请选择取消原因");
                } else {
                    int which = (int) selectedView.getTag();
                    OrderListItem item = orderAdapter.getItem(selectedPosition);
                    if (item == null) {
                        showToast("订单信息异常，取消失败");
                    } else {
                        if (item.isSubOrder()) {
                            ((OrderListPresenter) presenter).cancelSubOrder(item.getSub_order_id(), which, selectedPosition);
                        } else {
                            ((OrderListPresenter) presenter).cancelOrder(item.getOrderSn(), Constants.CANCEL_REASONS[which], selectedPosition);
                        }
                    }
                }

                break;
        }
    }

    @Override
    public void showOrders(List<OrderListItem> orders) {
        orderAdapter.setItems(orders);
        updateEmptyView();
    }

    @Override
    public void appendOrders(List<OrderListItem> orders) {
        orderAdapter.addItems(orders);
    }

    @Override
    public void onOrderCancelled(int position) {
        OrderListItem orderListItem = orderAdapter.getItem(position);
        if (orderListItem.isSubOrder()) {
            if (OrderStatusRules.isRefundRelated(orderListItem.getPayStatus())) {
                OrderCancelProgActivity.start(this, orderListItem.getOrderNumber());

            }
        }
        if (((OrderListPresenter) presenter).getStatus() == OrderStatus.全部) {
            loadOrders();//直接刷新
        } else {
            orderAdapter.removeItem(position);
            updateEmptyView();
        }

        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override
    public void showEmpty() {
        // Reloads the list, then opens CommSuccessActivity for the row at selectedPosition.
        loadOrders();//直接刷新

        OrderListItem item = orderAdapter.getItem(selectedPosition);
        CommSuccessActivity.start(this, item.getOrderNumber(),item.getOrderSn());
    }

    @Override
    public void onLoginRequired(int code) {
        // Every code takes the same path, because the switch has only a default case.
        BaseActivity.clearUserInfo();
        switch (code) {
            default:
                break;
        }
    }


    @Override
    public void onLoadFinished() {
        // Ends the refresh animation only when one is running, so loads started by tabs or by
        // paging leave the header as it is.
        if (ptrFrameLayout != null) {
            if (ptrFrameLayout.isRefreshing()) {
                ptrFrameLayout.refreshComplete();
            }
        }
    }

    /**
     * The next page is requested when scrolling stops, the last visible row is within two rows of
     * the end, no load is running and the list holds at least pageSize rows. Example with a
     * pageSize of 10: 10 rows with last visible index 8 gives 8 + 2 >= 10, so page goes up by one
     * and refresh runs with false. With 7 rows, nothing more is loaded.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        int lastVisiblePosition;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && (lastVisiblePosition + 2) >= layoutManager.getItemCount() && !((OrderListPresenter) presenter).loading
                    && layoutManager.getItemCount() >= ((OrderListPresenter) presenter).pageSize) {
                //加载更多
                ((OrderListPresenter) presenter).page++;
                ((OrderListPresenter) presenter).refresh("", false);
            }
        }
    };

    @Override
    public void removeOrder(int position) {
        orderAdapter.removeItem(position);
        updateEmptyView();
    }

    /**
     * Only flips between expanded and collapsed; a toggle while the sheet is in any other state is
     * ignored.
     */
    public void toggleBottomPanel() {
        if (bottomSheetBehavior != null) {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }

    /**
     * An empty list hides the refresh container along with its pull gesture.
     */
    private void updateEmptyView() {
        if (orderAdapter.getItemCount() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            ptrFrameLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            ptrFrameLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any screen that returns RESULT_OK triggers a full reload, whatever the request code.
        if (resultCode == RESULT_OK) {
            loadOrders();
        }
    }
}
