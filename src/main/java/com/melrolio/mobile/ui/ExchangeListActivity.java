/*
 * Lists the return and exchange records of one order. start passes the order number as the
 * "orderSn" extra; onCreate reads it, sets up pull-to-refresh and the list, then asks
 * ReturnOrderPresenter to load. The same load runs on a pull and on a RESULT_OK for request code
 * 23, the code the detail and progress screens are started with. The presenter answers through
 * showReturnOrders, which fills the adapter and toggles the empty view, and onRequestDone, which
 * ends the refresh animation.
 */
package com.melrolio.mobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.pelravex.shop.R;

import com.melrolio.mobile.adapter.ExchangeRcvAdapter;
import com.melrolio.mobile.base.ui.BaseMvpActivity;
import com.melrolio.mobile.base.ui.BasePresenter;
import com.melrolio.mobile.presenter.ReturnOrderPresenter;
import com.melrolio.mobile.model.viewModel.ExchangeItem;
import com.melrolio.mobile.widget.ptrWidget.PtrHeaderView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * 退换货记录
 */
public class ExchangeListActivity extends BaseMvpActivity implements ReturnOrderPresenter.ReturnOrderView {

    @Bind(R.id.title_text)
    TextView titleText;
    @Bind(R.id.ptr_frame_layout)
    PtrFrameLayout ptrFrameLayout;
    @Bind(R.id.exchange_rcv)
    RecyclerView exchangeRcv;
    @Bind(R.id.empty_layout)
    View emptyView;

    private ExchangeRcvAdapter adapter;
    /**
     * Replaced in onCreate by the intent extra, which is null if the extra is absent.
     */
    private String orderSn = "";

    public static void start(Activity activity, String orderSn) {
        Intent intent = new Intent(activity, ExchangeListActivity.class);
        intent.putExtra("orderSn", orderSn);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_list);
        titleText.setText("退换记录");

        orderSn = getIntent().getStringExtra("orderSn");
        setupPtrFrame();
        // The adapter must exist before the load, because showReturnOrders writes into it.
        setupRecycler();
        ((ReturnOrderPresenter) presenter).loadReturnOrders(orderSn);
    }

    /**
     * 根据列表数据控制空态和列表显示。
     */
    private void setEmptyState(boolean empty) {
        // The whole refresh frame is hidden in the empty state, so no pull can start until the
        // list is shown again.
        ptrFrameLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * 初始化下拉刷新控件。
     */
    private void setupPtrFrame() {
        PtrHeaderView headerView = new PtrHeaderView(this);
        ptrFrameLayout.setHeaderView(headerView);
        // The header is also passed to ptrFrameLayout.addPtrUIHandler so that it receives the
        // frame's pull events as well as being shown.
        ptrFrameLayout.addPtrUIHandler(headerView);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                ((ReturnOrderPresenter) presenter).loadReturnOrders(orderSn);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Tests exchangeRcv as the content, so a pull starts only when the list is
                // scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, exchangeRcv, header);
            }
        });
    }

    /**
     * 初始化退换货列表和详情、进度入口。
     */
    private void setupRecycler() {
        adapter = new ExchangeRcvAdapter(this);
        exchangeRcv.setLayoutManager(new LinearLayoutManager(this));
        exchangeRcv.setAdapter(adapter);
        adapter.setActionListener(new ExchangeRcvAdapter.ExchangeActionListener() {
            @Override
            public void onDetailClick(int position) {
                ExchangeItem item = adapter.getItem(position);
                // The item id is turned into a string by concatenation, and request code 23 makes
                // a successful return reload the list.
                ExchangeOrderDetailsActivity.start(ExchangeListActivity.this, item.getId() + "", 23);
            }

            @Override
            public void onProgressClick(int position) {
                ExchangeItem item = adapter.getItem(position);
                ExchangeProgressActivity.start(ExchangeListActivity.this, item.getId() + "", 23);
            }
        });
    }

    protected ReturnOrderPresenter newPresenter() {
        return new ReturnOrderPresenter(this);
    }

    @Override
    public void onRequestDone() {
        // Ends the header's refreshing state once the presenter reports the request is finished.
        ptrFrameLayout.refreshComplete();
    }

    @Override
    public void showReturnOrders(List<ExchangeItem> items) {
        adapter.setItems(items);
        // A null list and an empty list both count as empty.
        setEmptyState(items == null || items.size() == 0);
    }

    @Override
    public void onLoginRequired(int code) {
        // Whatever the code, the screen simply closes.
        finish();
    }

    @OnClick(R.id.title_back)
    public void onClick() {
        finish();
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK for request code 23 reloads the same order's records.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 23:
                    ((ReturnOrderPresenter) presenter).loadReturnOrders(orderSn);
                    break;
                default:
                    break;
            }
        }
    }
}
