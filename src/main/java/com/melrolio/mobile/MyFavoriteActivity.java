/*
 * Shows the user's favorite goods in a pull-to-refresh list, with an empty-state layout in place
 * of the list when it has no items. onCreate builds the list and the refresh frame, then asks the
 * presenter for favorites only if the network is available. The presenter answers through the
 * FavoriteView callbacks: showGoods fills the list, showEmptyState ends a running refresh, and
 * onCollectCancelled removes a row. Cancelling a favorite records the row's position in a field
 * before calling the presenter, and the later callback removes that recorded position.
 */
package com.melrolio.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import cn.pelravex.shop.R;

import com.melrolio.mobile.adapter.FavoriteProductAdapter;
import com.melrolio.mobile.base.ui.BaseMvpActivity;
import com.melrolio.mobile.model.Goods;
import com.melrolio.mobile.presenter.FavoritePresenter;
import com.melrolio.mobile.utils.NetworkUtils;
import com.melrolio.mobile.widget.ptrWidget.PtrHeaderView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * 我的收藏
 */
public class MyFavoriteActivity extends BaseMvpActivity<FavoritePresenter> implements FavoritePresenter.FavoriteView {

    @Bind(R.id.favorite_empty)
    LinearLayout favoriteEmptyLayout;
    @Bind(R.id.product_list)
    RecyclerView recyclerView;
    @Bind(R.id.ptr_frame_layout)
    PtrFrameLayout ptrFrameLayout;

    /**
     * Created in setupRecyclerView during onCreate; before that it is null, which updateEmptyView
     * checks for.
     */
    private FavoriteProductAdapter adapter;
    /**
     * 保存用户点击取消收藏操作的那一项位于列表的位置
     */
    private int position = 0;

    private void setupRecyclerView() {
        adapter = new FavoriteProductAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new FavoriteProductAdapter.OnItemActionListener() {
            @Override
            public void onCancelFavorite(int position, int goodsId) {
                // Kept so onCollectCancelled knows which row to drop once the presenter confirms;
                // a second cancel tapped before the reply overwrites it.
                MyFavoriteActivity.this.position = position;
                // 取消收藏
                presenter.cancelCollect(goodsId);
            }

            @Override
            public void onItemClick(int position, Goods goods) {
                // Only the goods id is passed on, and the detail screen is opened without
                // finishing this list.
                GoodsActivity.startGoodsDetail(MyFavoriteActivity.this, goods.getGoods_id());
            }
        });
    }

    /**
     * 设置下拉刷新框架
     */
    private void setupPtrFrame() {
        final PtrHeaderView header = new PtrHeaderView(this);
        ptrFrameLayout.setHeaderView(header);
        // The header also follows the pull as a UI handler of the frame.
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // A pull reloads the whole list through the same presenter call that onCreate
                // uses.
                presenter.loadFavorites();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The check uses recyclerView rather than the passed content view, so a pull
                // starts only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
    }

    /**
     * 更新收藏列表的显示状态
     */
    private void updateEmptyView() {
        // Guards calls made before setupRecyclerView has created the adapter.
        if (adapter == null) {
            return;
        }
        // For example, with 3 favorites the list frame shows and the empty layout hides; after the
        // last one is removed the count is 0 and the reverse happens.
        if (adapter.getItemCount() > 0) {
            favoriteEmptyLayout.setVisibility(View.GONE);
            ptrFrameLayout.setVisibility(View.VISIBLE);
        } else {
            favoriteEmptyLayout.setVisibility(View.VISIBLE);
            ptrFrameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 创建FavoritePresenter
     */
    protected FavoritePresenter newFavoritePresenter() {
        // createPresenter delegates here, so a subclass can override this to return a different
        // presenter.
        return new FavoritePresenter(this);
    }

    @Override
    protected FavoritePresenter createPresenter() {
        return newFavoritePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfavorite);

        setupRecyclerView();
        setupPtrFrame();

        // Without a network no load is started; the adapter is still empty, so the empty layout is
        // shown at once.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            updateEmptyView();
            showToast("未检测到网络连接！");
        } else {
            showLoading("加载列表...");
            presenter.loadFavorites();
        }
    }

    @Override
    public void showGoods(List<Goods> list) {
        // Replaces the whole list; visibility is then recomputed from the new item count.
        adapter.setGoods(list);
        updateEmptyView();
    }

    @Override
    public void showEmptyState() {
        // Ends the refresh animation only if a pull is in progress; after unbind the field is
        // null.
        if (ptrFrameLayout != null && ptrFrameLayout.isRefreshing()) {
            ptrFrameLayout.refreshComplete();
        }
    }

    @Override
    public void onCollectCancelled() {
        // Removes the row whose position was stored by the last onCancelFavorite call.
        adapter.removeItem(position);
        updateEmptyView();
    }

    @OnClick({R.id.title_back, R.id.favorite_index_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.favorite_index_btn:
                // MainActivity gets the "toIndex" action extra, and this screen finishes so it is
                // not left on the back stack.
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("action", "toIndex");
                startActivity(intent);
                finish();
                break;
        }
    }
}
