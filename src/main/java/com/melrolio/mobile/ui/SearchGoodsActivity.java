/*
 * Runs the goods search screen: a search bar with a history-tag panel, a sort row, a two-column
 * goods grid inside a pull-to-refresh frame, and a category popup. onCreate sets the layout, then
 * sets up the search bar, the grid and the pull frame. Search history goes through a
 * SearchTagPresenter: the screen asks it to load or save tags, and it calls back showSearchTags,
 * which fills the history flow layout. Submitting a query or tapping a history tag saves that tag
 * with a fresh timestamp.
 */
package com.melrolio.mobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pelravex.shop.R;

import com.melrolio.mobile.adapter.GoodsSearchAdapter;
import com.melrolio.mobile.adapter.SearchTagAdapter;
import com.melrolio.mobile.base.ui.BaseMvpActivity;
import com.melrolio.mobile.base.ui.BasePresenter;
import com.melrolio.mobile.presenter.SearchTagPresenter;
import com.melrolio.mobile.model.SearchTag;
import com.melrolio.mobile.network.modle.GoodsInfo;
import com.melrolio.mobile.utils.DialogUtils;
import com.melrolio.mobile.widget.SearchView;
import com.melrolio.mobile.widget.flowlayout.FlowContainer;
import com.melrolio.mobile.widget.flowlayout.TagFlowLayout;
import com.melrolio.mobile.widget.ptrWidget.PtrHeaderView;
import com.melrolio.mobile.widget.ptrWidget.SidePtrFragmentLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：搜索页
 */

public class SearchGoodsActivity extends BaseMvpActivity implements SearchTagAdapter.SearchTagClickListener, SearchTagPresenter.SearchTagView {

    /**
     * The view fields below are filled by the matching view binder and set back to null on unbind,
     * so they must not be used outside that window.
     */
    @Bind(R.id.search_view)
    SearchView searchView;

    @Bind(R.id.search_goods_list)
    RecyclerView searchGoodsList;

    @Bind(R.id.ptr_frame_layout)
    SidePtrFragmentLayout ptrLayout;

    @Bind(R.id.search_result_layout)
    AutoLinearLayout searchResultLayout;
    @Bind(R.id.composite_sort_txt)
    TextView compositeSortTxt;
    @Bind(R.id.price_txt)
    TextView priceTxt;
    @Bind(R.id.price_sort_txt)
    AutoRelativeLayout priceSortTxt;
    @Bind(R.id.category_sort_txt)
    TextView categorySortTxt;
    @Bind(R.id.search_price_sort_icon)
    ImageView searchPriceSortIcon;
    @Bind(R.id.base_line_view)
    View baseLineView;
    @Bind(R.id.empty_layout)
    View emptyLayout;

    /**
     * Set in initSearch before the first tag load, so showSearchTags always has a holder to bind
     * the history adapter into.
     */
    private SearchTipsLayout searchTipsLayout;


    public static void start(Activity context) {
        Intent intent = new Intent(context, SearchGoodsActivity.class);
        context.startActivity(intent);
    }

    private void initGoodsList() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        searchGoodsList.setLayoutManager(gridLayoutManager);
        GoodsSearchAdapter goodsSearchAdapter = new GoodsSearchAdapter(this);
        searchGoodsList.setAdapter(goodsSearchAdapter);
        // placeholder items until real search results are loaded
        List<GoodsInfo> goods = new ArrayList<>();
        for (int i = 0; i < 14; i++) {
            GoodsInfo goodsInfo = new GoodsInfo();
            goods.add(goodsInfo);
        }
        goodsSearchAdapter.setGoods(goods);
    }

    private void initPtr() {
        PtrHeaderView ptrHeaderView = new PtrHeaderView(this);
        // The header is also registered as a UI handler, so it receives the frame's pull-progress
        // and refresh-state callbacks.
        ptrLayout.setHeaderView(ptrHeaderView);
        ptrLayout.addPtrUIHandler(ptrHeaderView);
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the goods grid can no longer scroll up; the check
                // uses searchGoodsList instead of the content view that the frame passes in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, searchGoodsList, header);
            }
        });
    }

    private void initSearch() {
        // Inflated with no parent, so the root's own layout attributes are not applied here; the
        // holder is built before the load below so that the callback can bind into it.
        View layout = LayoutInflater.from(this).inflate(R.layout.include_search_tips_layout, null, false);
        searchTipsLayout = new SearchTipsLayout(layout);
        searchView.setContextLayout(layout);
        ((SearchTagPresenter) presenter).loadSearchTags(this);
        searchView.setSearchListener(new SearchView.SearchListener() {
            @Override
            public void onTextChanged(String keyword) {

            }

            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onSearch(String keyword) {
                SearchTag searchTag = new SearchTag(null, keyword, System.currentTimeMillis());
                ((SearchTagPresenter) presenter).saveSearchTag(SearchGoodsActivity.this, searchTag);
            }

            @Override
            public void onFocusChanged(boolean isHistoryVisible) {
                // Showing history hides both the result area and the empty view; hiding history
                // shows the result area, and the empty view only when the goods list has no items.
                searchResultLayout.setVisibility(isHistoryVisible ? View.GONE : View.VISIBLE);
                // This reads the grid's adapter, so it relies on initGoodsList having set one;
                // with the 14 placeholder items the count is 14, and the empty view stays gone.
                emptyLayout.setVisibility(isHistoryVisible || searchGoodsList.getAdapter().getItemCount() > 0 ? View.GONE : View.VISIBLE);
                // Reloading each time history appears lets the panel pick up tags saved since the
                // last load.
                if (isHistoryVisible) {
                    ((SearchTagPresenter) presenter).loadSearchTags(SearchGoodsActivity.this);
                }
            }
        });
    }

    private PopupWindow popupWindow;
    private TagFlowLayout tagFlowLayout;
    private void showCategoryPopup() {
        // Built on first use and then reused, so the tag list, adapter and click listener are
        // created once per activity.
        if (popupWindow == null) {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels: 0 on the left, 40 on top, 20 on the right and 50 below the
            // tags.
            params.setMargins(0, 40, 20, 50);
            tagFlowLayout = new TagFlowLayout(this);
            tagFlowLayout.setMaxSelectCount(1);
            View view = new View(this);
            view.setBackgroundResource(R.color.address_line_v);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));

            tagFlowLayout.setLayoutParams(params);

            layout.addView(tagFlowLayout);
            layout.addView(view);

            List<String> categoryList = new ArrayList<>();
            categoryList.add("全部");
            categoryList.add("居家");
            categoryList.add("休闲饮食");
            categoryList.add("配件");
            categoryList.add("服装");
            categoryList.add("网络工具");
            categoryList.add("休闲饮食");
            categoryList.add("配件");
            categoryList.add("极品运动套装");
            categoryList.add("居家");
            tagFlowLayout.setAdapter(new com.melrolio.mobile.widget.flowlayout.TagAdapter<String>(categoryList) {
                @Override
                public View getView(FlowContainer parent, int position, String tag) {
                    TextView view = (TextView) LayoutInflater.from(SearchGoodsActivity.this).inflate(R.layout.text_view_search_tag, parent, false);
                    view.setText(getItem(position));
                    return view;
                }
            });
            tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View v, int position, FlowContainer parent) {
                    // popupWindow is assigned further down, before the popup can be shown, so it
                    // is non-null by the time any category tag can be tapped.
                    popupWindow.dismiss();
                    return false;
                }
            });
            popupWindow = DialogUtils.createPopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, ContextCompat.getDrawable(this, R.color.white), true, true);
        }
        // A second tap on the category control while the popup is open closes it; otherwise the
        // popup opens just below baseLineView.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(baseLineView);
        }
    }

    /**
     * The base class stores this as presenter; every cast to SearchTagPresenter in this class
     * depends on createPresenter returning this type.
     */
    protected SearchTagPresenter newPresenter() {
        return new SearchTagPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first because the three init calls use bound views; initSearch runs
        // before initGoodsList, so the focus listener must not fire before the goods adapter
        // exists.
        setContentView(R.layout.activity_search_goods);
        initSearch();
        initGoodsList();
        initPtr();
    }

    @Override
    public void onTagClick(int position, SearchTag searchTag) {
        // Hides the tips panel and fills the bar with the tapped tag's name, then refreshes
        // lastTime so that saving the same tag records when it was reused.
        searchView.setTipsVisible(false);
        searchView.setSearchText(searchTag.getName());
        searchTag.setLastTime(System.currentTimeMillis());
        ((SearchTagPresenter) presenter).saveSearchTag(this, searchTag);
    }

    /**
     * Wraps the inflated tips panel: the constructor binds both flow layouts, but only the history
     * layout is ever given an adapter.
     */
    static class SearchTipsLayout {
        @Bind(R.id.history_flow_layout)
        TagFlowLayout historyFlowLayout;
        @Bind(R.id.hot_flow_layout)
        TagFlowLayout hotFlowLayout;

        SearchTipsLayout(View layout) {
            ButterKnife.bind(this, layout);
        }

        void bindAdapter(SearchTagAdapter searchTagAdapter) {
            // One adapter serves as both the tag click listener and the data source;
            // notifyDataChanged then lays out the tags it was built with.
            historyFlowLayout.setOnTagClickListener(searchTagAdapter);
            historyFlowLayout.setAdapter(searchTagAdapter);
            searchTagAdapter.notifyDataChanged();

        }
    }

    @Override
    public void showSearchTags(List<SearchTag> searchTags) {
        // The first callback creates the adapter, attaches it and sets this screen as its
        // listener, so history-tag taps reach onTagClick; later callbacks only swap in the new tag
        // list, so bindAdapter runs once.
        if (searchTagAdapter == null) {
            searchTagAdapter = new SearchTagAdapter(this, searchTags);
            searchTipsLayout.bindAdapter(searchTagAdapter);
            searchTagAdapter.setListener(this);
        } else {
            searchTagAdapter.refreshTags(searchTags);
        }
}

    private SearchTagAdapter searchTagAdapter;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @OnClick({R.id.composite_sort_txt, R.id.price_sort_txt, R.id.category_sort_txt})
    public void onClick(View view) {
        // After any tap, one of the composite, price and category texts is selected; the price
        // icon shows a sort direction only in price mode and goes back to the plain sort image in
        // the others.
        switch (view.getId()) {
            case R.id.composite_sort_txt:
                compositeSortTxt.setSelected(true);
                priceTxt.setSelected(false);
                categorySortTxt.setSelected(false);
                searchPriceSortIcon.setImageResource(R.mipmap.sort_normal);
                break;
            case R.id.price_sort_txt:
                // For example, the first price tap selects the price text and the icon; a second
                // tap, with price already selected, only flips the icon to unselected, and a third
                // tap flips it back.
                searchPriceSortIcon.setImageResource(R.drawable.select_search_price_icon);
                if (priceTxt.isSelected()) {
                    searchPriceSortIcon.setSelected(!searchPriceSortIcon.isSelected());
                } else {
                    compositeSortTxt.setSelected(false);
                    priceTxt.setSelected(true);
                    categorySortTxt.setSelected(false);
                    searchPriceSortIcon.setSelected(true);
                }
                break;
            case R.id.category_sort_txt:
                compositeSortTxt.setSelected(false);
                priceTxt.setSelected(false);
                categorySortTxt.setSelected(true);
                searchPriceSortIcon.setImageResource(R.mipmap.sort_normal);
                // Category mode stays selected even when this tap closes a popup that is already
                // open.
                showCategoryPopup();
                break;
            default:
                break;
        }
    }
}
